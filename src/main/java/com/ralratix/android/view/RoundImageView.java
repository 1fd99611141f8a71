/*
 * Inherits everything, so it draws as a circle through the parent's default type.
 */
package com.ralratix.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 类功能说明： 圆形头像
 */
public class RoundImageView extends XCRoundImageViewByXfermode {

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
