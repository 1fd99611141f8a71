/*
 * Shows the purchased items of one order, one row each: image, title, a "·"-joined summary, a
 * state label chosen from the item's state code, and the price. Tapping a row opens the activity
 * detail screen by activity ID when the state code is "10". Any other state opens the purchase
 * detail screen with the whole item. The list belongs to the caller and is only read here.
 */
package com.ralratix.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.ui.DetailInfoActivity;
import com.ralratix.android.ui.OrderBuyDetailActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 我的订单项目的Adapter
 */
@SuppressLint("InflateParams")
public class OrderProductAdapter extends BaseAdapter {

	/**
	 * Caller's list, read by position; after changing it the caller must call
	 * notifyDataSetChanged.
	 */
	private ArrayList<ProductGoodBean> beans;
	private LayoutInflater inflater;

	private ConnectUtil connUtil;
	private ImageLoader imageLoader;
	private UserInfoBean userBean;
	private Context ctx;

	public OrderProductAdapter(Context context, ArrayList<ProductGoodBean> lists) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.beans = lists;

		connUtil = ConnectUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		userBean = AndroidUtils.getUserInfo(ctx);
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
			convertView = inflater.inflate(R.layout.product_order_item_info,
					null);
		}

		final ProductGoodBean bean = beans.get(position);
		XCRoundImageViewByXfermode itemImg = (XCRoundImageViewByXfermode) CommonHolder
				.get(convertView, R.id.itemImg);
		TextView titleTxt = (TextView) CommonHolder.get(convertView,
				R.id.titleTxt);
		TextView despTxt = (TextView) CommonHolder.get(convertView,
				R.id.despTxt);
		TextView stateTxt = (TextView) CommonHolder.get(convertView,
				R.id.stateTxt);
		TextView priceTxt = (TextView) CommonHolder.get(convertView,
				R.id.priceTxt);

		// Recycled rows are fully overwritten below, including an empty state text, so no value
		// from a previous item remains.
		itemImg.setType(2);
		itemImg.setRoundBorderRadius(20);

		imageLoader.displayImage(bean.getAImg(), itemImg);
		titleTxt.setText(bean.getAName());
		// Count and unit join with no separator: time T, names P and G, count "2" and unit "kg"
		// give "T·P·G·2kg".
		despTxt.setText(bean.getPTime() + "·" + bean.getPName() + "·"
				+ bean.getGName() + "·" + bean.getGCount() + bean.getGUnit());
		// A state code not listed here shows no state.
		if (bean.getRState().equals("10")) {
			stateTxt.setText("未付款");
		} else if (bean.getRState().equals("20")) {
			stateTxt.setText("可使用");
		} else if (bean.getRState().equals("21")) {
			stateTxt.setText("待发货");
		} else if (bean.getRState().equals("30")) {
			stateTxt.setText("已发货");
		} else if (bean.getRState().equals("31")) {
			stateTxt.setText("部分发货");
		} else if (bean.getRState().equals("40")) {
			stateTxt.setText("已收货");
		} else if (bean.getRState().equals("50")) {
			stateTxt.setText("已核销");
		} else if (bean.getRState().equals("51")) {
			stateTxt.setText("部分核销");
		} else if (bean.getRState().equals("60")) {
			stateTxt.setText("已过期");
		} else if (bean.getRState().equals("90")) {
			stateTxt.setText("已退款");
		} else if (bean.getRState().equals("91")) {
			stateTxt.setText("部分退款");
		} else if (bean.getRState().equals("61")) {
			stateTxt.setText("部分过期");
		} else {
			stateTxt.setText("");
		}
		// The price is shown exactly as getGPrice returns it, prefixed with ¥ and not reformatted.
		priceTxt.setText("¥" + bean.getGPrice());

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// State "10" is the one labelled unpaid above; that item goes to the activity
				// detail by AID instead of the purchase detail.
				if (bean.getRState().equals("10")) {
					Intent toDetailIntent = new Intent(ctx,
							DetailInfoActivity.class);
					toDetailIntent.putExtra("ID", bean.getAID());
					AndroidUtils.startActivity((Activity) ctx, toDetailIntent);
				} else {
					Intent toDetail = new Intent(ctx,
							OrderBuyDetailActivity.class);
					toDetail.putExtra("bean", bean);
					AndroidUtils.startActivity((Activity) ctx, toDetail);
				}

			}
		});
		return convertView;
	}
}
