/*
 * Shows SelectImgBean items as square grid cells. A bean tagged "default" draws the albumadd
 * drawable, and any other bean draws its bitmap with rounded corners. The cell size picwh is
 * computed once in the constructor from the screen width and written into each icon's layout
 * params on every bind. Rows are recycled through an ItemViewTag stored as the view's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralratix.android.R;
import com.ralratix.android.bean.SelectImgBean;
import com.ralratix.android.util.AndroidUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectImgAdapter extends BaseAdapter {

	private Context ctx;
	private LayoutInflater mInflater;
	private ArrayList<SelectImgBean> beans;
	LinearLayout.LayoutParams params;
	private ImageLoader imageLoader;
	private int picwh;

	public SelectImgAdapter(Context context, ArrayList<SelectImgBean> list) {
		ctx = context;
		mInflater = LayoutInflater.from(context);
		beans = list;
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(context);
		int dimen_10 = (int) AndroidUtils.dip2px(context, 10);
		// Three columns with four gaps of dip2px(10): with a 1080-pixel screen and a 30-pixel gap,
		// (1080 - 120) / 3 = 320.
		picwh = (dm.widthPixels - 4 * dimen_10) / 3;
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int pos) {
		return beans.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewTag viewTag;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.selectpic_item, null);
			viewTag = new ItemViewTag((ImageView) convertView
					.findViewById(R.id.grid_icon));
			convertView.setTag(viewTag);
		} else {
			// A recycled row carries the ItemViewTag set when it was inflated, so the icon lookup
			// is skipped.
			viewTag = (ItemViewTag) convertView.getTag();
		}
		SelectImgBean bean = beans.get(position);
		// The shared params object is mutated here, and each branch below passes it back through
		// setLayoutParams so the new size takes effect.
		ViewGroup.LayoutParams lp = viewTag.mIcon.getLayoutParams();
		lp.width = picwh;
		lp.height = picwh;

		// getTag must not be null, because equals is called on it. Only the exact string "default"
		// selects the placeholder.
		if (bean.getTag().equals("default")) {
			viewTag.mIcon.setImageResource(R.drawable.albumadd);
			viewTag.mIcon.setLayoutParams(lp);
		} else {
			viewTag.mIcon.setLayoutParams(lp);
			// getRoundedCornerBitmap is called on every bind of the row, using the bean's current
			// bitmap.
			viewTag.mIcon.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(bean
					.getBmp()));
		}
		return convertView;
	}

	/**
	 * Holds the row's icon so that binding a recycled row needs no view lookup.
	 */
	class ItemViewTag {
		protected ImageView mIcon;

		public ItemViewTag(ImageView icon) {
			this.mIcon = icon;
		}
	}
}
