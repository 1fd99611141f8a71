/*
 * Plain ImageView subclass with only the inflation constructor, so it adds no behaviour of its
 * own.
 */
package com.ralratix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类功能说明： 广告和封面的图片控件, 图片由 ImageLoader 加载
 */
public class SmartImageView extends ImageView {

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
