/*
 * Clips the normal image drawing to a path rebuilt on every draw: a circle for TYPE_CIRCLE,
 * otherwise a rounded rectangle. Both setters invalidate, so the next draw uses the new shape.
 */
package com.ralratix.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类功能说明： 圆形或圆角的图片控件。type 为 TYPE_CIRCLE 时画成圆形, 其他值 (如 2) 时按 roundBorderRadius 画圆角。
 */
public class XCRoundImageViewByXfermode extends ImageView {

	public static final int TYPE_CIRCLE = 0;

	private int type = TYPE_CIRCLE;
	private int roundBorderRadius = 10;
	/**
	 * Reused across draws and reset first, so shapes never pile up and no path is allocated per
	 * frame.
	 */
	private final Path path = new Path();

	public XCRoundImageViewByXfermode(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundBorderRadius(int roundBorderRadius) {
		this.roundBorderRadius = roundBorderRadius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		path.reset();
		RectF rect = new RectF(0, 0, getWidth(), getHeight());
		if (type == TYPE_CIRCLE) {
			// The circle fits the shorter side: a 100x60 view gets radius 30 centred at (50, 30),
			// and the sides are clipped away.
			path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		} else {
			path.addRoundRect(rect, roundBorderRadius, roundBorderRadius, Path.Direction.CW);
		}
		// Save and restore keep the clip from reaching anything drawn after this view.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
