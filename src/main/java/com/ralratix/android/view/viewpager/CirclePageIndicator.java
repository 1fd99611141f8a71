/*
 * Follows the attached pager as its page change listener and redraws a row of dots; setCurrentItem
 * also moves the pager, whose selection callback then sets the same field.
 */
package com.ralratix.android.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类功能说明： 页码圆点: 每页一个圆点, 当前页的圆点填满
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private ViewPager viewPager;
	private int currentItem;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;
		viewPager.addOnPageChangeListener(this);
		invalidate();
	}

	public void setCurrentItem(int item) {
		currentItem = item;
		if (viewPager != null) {
			viewPager.setCurrentItem(item);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No pager or no adapter gives 0 dots.
		int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
		float radius = getHeight() / 4f;
		// Dots have radius height/4 and centres three radii apart, so the row spans (3 * count -
		// 1) radii and is centred: width 200, height 40 and 3 pages give radius 10 and centres 70,
		// 100 and 130.
		float start = (getWidth() - (count * 3 - 1) * radius) / 2f + radius;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == currentItem ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(start + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		currentItem = position;
		invalidate();
	}

	public void onPageScrollStateChanged(int state) {
	}
}
