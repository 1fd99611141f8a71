/*
 * Shows a full-screen, black-backed pager of images: the adapter builds one ImageView per page on
 * demand, loads its address through the shared ImageLoader, and removes the view when the pager
 * discards the page.
 */
package com.ralratix.android.thirdpart.photoview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralratix.android.util.ImageConfig;

import java.util.ArrayList;

/**
 * 类功能说明： 看大图: 按页显示 "image_urls" 的图片, 从第 "image_index" 张开始; 点图片关闭
 */
public class ImagePagerActivity extends Activity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be present and non-null, since getCount reads its size.
		final ArrayList<String> urls = getIntent().getStringArrayListExtra("image_urls");
		pager = new ViewPager(this);
		pager.setBackgroundColor(Color.BLACK);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's key is its own ImageView, the one returned from instantiateItem.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView image = new ImageView(ImagePagerActivity.this);
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
				ImageLoader.getInstance().displayImage(urls.get(position), image, ImageConfig.img_recommend);
				image.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						finish();
					}
				});
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Set after the adapter so the index can be checked against its count; an index past the
		// end is clamped by ViewPager to the last page.
		pager.setCurrentItem(getIntent().getIntExtra("image_index", 0));
		setContentView(pager);
	}
}
