/*
 * Supplies the pages of a banner pager. Each page is a newly inflated banner view whose image is
 * loaded from its banner entry. A tap on a page opens a web page, a special detail screen or a
 * detail screen, depending on the entry's type. Pages are added to the container when created and
 * removed when destroyed, and the page view itself serves as the page key.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralratix.android.R;
import com.ralratix.android.bean.BannerBean;
import com.ralratix.android.ui.DetailInfoActivity;
import com.ralratix.android.ui.SpecialDetailActivity;
import com.ralratix.android.ui.WebActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.view.SmartImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页广告
 */
public class HomeBannerAdapter extends PagerAdapter {

	private ImageLoader imageLoader;
	int count;
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<BannerBean> mList;

	public HomeBannerAdapter(Context context, List<BannerBean> list) {
		this.mContext = context;
		// The list must really be an ArrayList or this cast throws. It is kept by reference, not
		// copied.
		mList = (ArrayList<BannerBean>) list;
		mInflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final BannerBean bean = mList.get(position);
		// A fresh view is inflated for every page, and nothing is recycled between pages.
		View view = mInflater.inflate(R.layout.banner, null);
		SmartImageView imageView = (SmartImageView) view.findViewById(R.id.imageView1);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (bean == null) {
			// A null entry still gets a page, loaded with an empty URL and the same display
			// options.
			imageLoader.displayImage("", imageView, ImageConfig.img_shouyeguanggao);
		} else {
			imageLoader.displayImage(bean.getImg(), imageView, ImageConfig.img_shouyeguanggao);
		}

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Type "1" opens the link in a web page, "3" passes the link as a zid, and "2"
				// passes it as a detail ID. Any other type ignores the tap. mContext must be an
				// Activity because of the casts. A null banner ignores the tap too.
				if (bean == null) {
					return;
				}
				if (bean.getType().equals("1")) {
					Intent intent = new Intent(mContext, WebActivity.class);
					intent.putExtra("tag", "");
					intent.putExtra("url", bean.getLink());
					AndroidUtils.startActivity((Activity) mContext, intent);
				}  else if (bean.getType().equals("3")) {
					Intent intent = new Intent(mContext, SpecialDetailActivity.class);
					intent.putExtra("zid", bean.getLink());
					AndroidUtils.startActivity((Activity) mContext, intent);
				} else if(bean.getType().equals("2")){
	 				  Intent toDetailIntent = new Intent(mContext, DetailInfoActivity.class);
	 				  toDetailIntent.putExtra("ID", bean.getLink());
	 				  AndroidUtils.startActivity((Activity)mContext, toDetailIntent);
				}
			}
		});
		// The page must be in the container before it is returned. destroyItem later removes this
		// same view.
		container.addView(view);
		return view;
	}

	/**
	 * The cast means the container must be a ViewPager. The object removed is the view that
	 * instantiateItem returned.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}
}
