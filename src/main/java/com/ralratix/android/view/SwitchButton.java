/*
 * Switch subclass with only the inflation constructor, adding no behaviour.
 */
package com.ralratix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 类功能说明： 开关按钮
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
