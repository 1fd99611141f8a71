/*
 * Binds a list of FootRecordBean items into select_item_info rows, each with a rounded image, a
 * title, a subtitle and a check mark. getView reuses a recycled row when given one and sets every
 * field from the bean at that position. The list is held by reference, so changing a bean's
 * checked flag and calling notifyDataSetChanged redraws its mark.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.FootRecordBean;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class SelectAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<FootRecordBean> beans;
	private Context ctx;
	private boolean scrollState = false;
	private ImageLoader imageLoader;

	public SelectAdapter(Context context, ArrayList<FootRecordBean> lists) {
		ctx = context;
		this.inflater = LayoutInflater.from(context);
		beans = lists;
		this.imageLoader = ImageLoader.getInstance();
	}

	public void setScrollState(boolean value) {
		scrollState = value;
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
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_item_info, null);
		}
		XCRoundImageViewByXfermode imageBtn = CommonHolder.get(convertView, R.id.img);
		TextView titleTxt = CommonHolder.get(convertView, R.id.titleTxt);
		TextView despTxt = CommonHolder.get(convertView, R.id.despTxt);
		ImageView ckImg = CommonHolder.get(convertView, R.id.ckImg);
		FootRecordBean bean = beans.get(position);

		// The shape type and corner radius are applied again on every bind, since a recycled view
		// comes back as-is.
		imageBtn.setType(2);
		imageBtn.setRoundBorderRadius(20);

		// Both branches set visibility because a recycled row may still show the previous item's
		// mark.
		if (!bean.isChecked()) {
			ckImg.setVisibility(View.GONE);
		} else {
			ckImg.setVisibility(View.VISIBLE);
		}
		titleTxt.setText(bean.getTitle());
		despTxt.setText(bean.getSubtitle());
		// The image loads asynchronously with the img_recommend options into the same rounded
		// view.
		imageLoader.displayImage(bean.getImg(), imageBtn,
				ImageConfig.img_recommend);
		return convertView;
	}
}
