/*
 * ViewPager subclass with only the inflation constructor, so paging behaves exactly as in its
 * parent.
 */
package com.ralratix.android.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 类功能说明： 引导页的 ViewPager
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
