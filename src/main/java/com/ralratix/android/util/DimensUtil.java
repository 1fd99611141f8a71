package com.ralratix.android.util;

import android.content.Context;

/**
 * 类功能说明： 单位转换类
 */
public class DimensUtil {

	/**
	 * 把dp转换为像素
	 * @param dpValue
	 */
	public static int dip2px(Context ctx, float dpValue) {
		// density is the dp-to-px scale factor; adding 0.5f rounds to the nearest pixel.
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 把像素转化为dp
	 * @param pxValue
	 */
	public static int px2dip(Context ctx, float pxValue) {
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
}
