/*
 * Two shared option sets for the image loader that differ only in placeholder, each showing its
 * drawable while loading, for an empty URI and on failure.
 */
package com.ralratix.android.util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralratix.android.R;

/**
 * 类功能说明： 图片加载的显示配置: 推荐图和首页广告图, 加载中和失败时显示占位图
 */
public class ImageConfig {

	/**
	 * RGB_565 keeps two bytes a pixel and no alpha; memory and disk caching avoid refetching a
	 * reused row's image.
	 */
	public static DisplayImageOptions img_recommend = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_img).showImageForEmptyUri(R.drawable.default_img)
			.showImageOnFail(R.drawable.default_img).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public static DisplayImageOptions img_shouyeguanggao = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_banner).showImageForEmptyUri(R.drawable.default_banner)
			.showImageOnFail(R.drawable.default_banner).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
}
