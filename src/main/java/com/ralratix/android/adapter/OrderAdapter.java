/*
 * Lists orders of one category, fixed by the type string given at construction, with a single-item
 * layout or a scrolling strip of images per order and a button whose label and action depend on
 * that type. Every click target in a row goes through the same type switch: customer conversation,
 * footprint recording, or the order detail screen via startIntent. Deletion and payment each run a
 * network request on a new thread and post the outcome to the handler field. The handler then
 * edits the shared list, or starts a payment and reacts to its result. The logged-in user is read
 * once, in the constructor.
 */
package com.ralratix.android.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.ActBean;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.OrderBean;
import com.ralratix.android.bean.PayBean;
import com.ralratix.android.bean.PayResult;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.ui.OrderListActivity;
import com.ralratix.android.ui.OrderProductActivity;
import com.ralratix.android.ui.RecordFootActivity;
import com.ralratix.android.ui.UserLoginActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ShareUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 我的订单的Adapter
 */
@SuppressLint("InflateParams")
public class OrderAdapter extends BaseAdapter {

	/**
	 * Backing list shared with the caller; the handler removes deleted orders from it in place
	 * before notifying.
	 */
	private ArrayList<OrderBean> beans;
	/**
	 * Order category code compared against "0" to "5" throughout; it is the same for every row, so
	 * a button hidden on a recycled view stays correct.
	 */
	private String type;
	private LayoutInflater inflater;

	private ConnectUtil connUtil;
	private ImageLoader imageLoader;
	private ShareUtil shareUtil;
	/**
	 * Snapshot taken in the constructor; a login after that is not seen here, so a null value
	 * keeps sending clicks to the login screen.
	 */
	private UserInfoBean userBean;
	private Context ctx;

	public OrderAdapter(Context context, ArrayList<OrderBean> lists, String type) {
		this.ctx = context;
		this.inflater = LayoutInflater.from(context);
		this.beans = lists;
		this.type = type;

		shareUtil = ShareUtil.getInstance(ctx);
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
			convertView = inflater.inflate(R.layout.order_item_info, null);
		}

		final OrderBean bean = beans.get(position);
		View delImg = (View) CommonHolder.get(convertView, R.id.delImg);
		final XCRoundImageViewByXfermode itemImg = (XCRoundImageViewByXfermode) CommonHolder
				.get(convertView, R.id.itemImg);
		itemImg.setType(2);
		itemImg.setRoundBorderRadius(20);
		final TextView despTxt = (TextView) CommonHolder.get(convertView,
				R.id.despTxt);
		final TextView priceTxt = (TextView) CommonHolder.get(convertView,
				R.id.priceTxt);
		final TextView btnTxt = (TextView) CommonHolder.get(convertView,
				R.id.btnTxt);
		View singleLayout = (View) CommonHolder.get(convertView,
				R.id.singleLayout);

		final HorizontalScrollView containerLayout = (HorizontalScrollView) CommonHolder
				.get(convertView, R.id.containerLayout);
		LinearLayout container = (LinearLayout) CommonHolder.get(convertView,
				R.id.container);

		// Both layouts are hidden first because convertView may be recycled from another order; if
		// the order has no activity list they stay hidden.
		containerLayout.setVisibility(View.GONE);
		singleLayout.setVisibility(View.GONE);

		// Button label by type: "0" hides the button, "1" to "5" set a label matching the click
		// action below, and any other value keeps the layout's own text.
		if (type.equals("0")) {
			btnTxt.setVisibility(View.GONE);
		} else if (type.equals("1")) {
			btnTxt.setText("去付款");
		} else if (type.equals("2")) {
			btnTxt.setText("去使用");
		} else if (type.equals("3")) {
			btnTxt.setText("联系客服");
		} else if (type.equals("4")) {
			btnTxt.setText("联系客服");
		} else if (type.equals("5")) {
			btnTxt.setText("记录足迹");
		}

		final ArrayList<ActBean> acts = bean.getActivitys();
		priceTxt.setText("¥" + bean.getTotalPrice());

		// Exactly one activity uses the text-and-image layout; any other size, including zero,
		// shows the scroll strip with one image per activity.
		if (acts != null) {
			if (acts.size() == 1) {
				singleLayout.setVisibility(View.VISIBLE);
				containerLayout.setVisibility(View.GONE);

				despTxt.setText(acts.get(0).getName());
				imageLoader.displayImage(acts.get(0).getIcon(), itemImg,
						ImageConfig.img_recommend);

			} else {
				singleLayout.setVisibility(View.GONE);
				containerLayout.setVisibility(View.VISIBLE);

				// Clearing is needed because a recycled row still holds the previous order's
				// images.
				container.removeAllViews();
				for (int i = 0; i < acts.size(); i++) {
					ActBean abean = acts.get(i);
					container.addView(getView(bean, abean));
				}

			}
		}

		delImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteOrder(bean);
			}
		});

		// The strip, the whole row and each strip image share one dispatch: types "3" and "4" open
		// the customer conversation; "5" opens footprint recording for this order (ID plus type
		// "2"), or the login screen when no user is known; any other type opens the order detail.
		container.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (type.equals("3") || type.equals("4")) {
					AndroidUtils.conversationWrapper(ctx, userBean);
				} else {
					if (type.equals("5")) {
						if (userBean == null) {
							Intent toLogin = new Intent(ctx,
									UserLoginActivity.class);
							AndroidUtils.startActivity((Activity) ctx, toLogin);
						} else {
							Intent toFoot = new Intent(ctx,
									RecordFootActivity.class);
							toFoot.putExtra("ID", bean.getOrderID());
							toFoot.putExtra("type", "2");
							AndroidUtils.startActivity((Activity) ctx, toFoot);
						}
					} else {
						startIntent(type, bean);
					}
				}
			}
		});

		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("3") || type.equals("4")) {
					AndroidUtils.conversationWrapper(ctx, userBean);
				} else {
					if (type.equals("5")) {
						if (userBean == null) {
							Intent toLogin = new Intent(ctx,
									UserLoginActivity.class);
							AndroidUtils.startActivity((Activity) ctx, toLogin);
						} else {
							Intent toFoot = new Intent(ctx,
									RecordFootActivity.class);
							toFoot.putExtra("ID", bean.getOrderID());
							toFoot.putExtra("type", "2");
							AndroidUtils.startActivity((Activity) ctx, toFoot);
						}
					} else {
						startIntent(type, bean);
					}
				}
			}
		});

		// The button adds one case to that dispatch: for type "1" it starts payment when a user is
		// known, otherwise the login screen.
		btnTxt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					if (userBean == null) {
						Intent toLogin = new Intent(ctx,
								UserLoginActivity.class);
						AndroidUtils.startActivity((Activity) ctx, toLogin);
					} else {
						pay(bean);
					}
				} else if (type.equals("3") || type.equals("4")) {
					AndroidUtils.conversationWrapper(ctx, userBean);
				} else {
					if (type.equals("5")) {
						if (userBean == null) {
							Intent toLogin = new Intent(ctx,
									UserLoginActivity.class);
							AndroidUtils.startActivity((Activity) ctx, toLogin);
						} else {
							Intent toFoot = new Intent(ctx,
									RecordFootActivity.class);
							toFoot.putExtra("ID", bean.getOrderID());
							toFoot.putExtra("type", "2");
							AndroidUtils.startActivity((Activity) ctx, toFoot);
						}
					} else {
						startIntent(type, bean);
					}
				}
			}
		});

		return convertView;
	}

	/**
	 * 
	 * 套餐显示
	 * 
	 * @return 套餐图片视图
	 */
	public View getView(final OrderBean bean, final ActBean pbean) {
		// Builds one 50 dp square strip image for an activity; the row's getView adds one per
		// activity to the strip.
		View v = LayoutInflater.from(ctx).inflate(R.layout.item_img, null);
		XCRoundImageViewByXfermode img = (XCRoundImageViewByXfermode) v
				.findViewById(R.id.itemImg);
		img.setType(2);
		img.setRoundBorderRadius(20);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				AndroidUtils.dip2pxInt(ctx, 50), AndroidUtils.dip2pxInt(ctx,
						50));
		// Margins are raw pixels, not converted from dp like the size.
		lp.leftMargin = 4;
		lp.rightMargin = 4;
		img.setLayoutParams(lp);

		imageLoader.displayImage(pbean.getIcon(), img,
				ImageConfig.img_recommend);

		v.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("3") || type.equals("4")) {
					AndroidUtils.conversationWrapper(ctx, userBean);
				} else {
					if (type.equals("5")) {
						if (userBean == null) {
							Intent toLogin = new Intent(ctx,
									UserLoginActivity.class);
							AndroidUtils.startActivity((Activity) ctx, toLogin);
						} else {
							Intent toFoot = new Intent(ctx,
									RecordFootActivity.class);
							toFoot.putExtra("ID", bean.getOrderID());
							toFoot.putExtra("type", "2");
							AndroidUtils.startActivity((Activity) ctx, toFoot);
						}
					} else {
						startIntent(type, bean);
					}
				}
			}
		});

		return v;
	}

	/**
	 * 
	 * 去结算
	 */
	private void pay(final OrderBean oBean) {
		// The request runs off the calling thread. uid prefers getUid and falls back to getUID
		// when that is empty. An empty response sends no message, so the tap shows nothing.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				if (!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				params.put("orderID", oBean.getOrderID());

				String str = connUtil.post(Constant.ORDER_PAY, params);
				if (!TextUtils.isEmpty(str)) {
					PayBean pbean = JsonUtil.getPayInfo(str);
					Message msg = Message.obtain();
					Bundle bd = new Bundle();
					bd.putSerializable("order", oBean);
					msg.setData(bd);
					msg.obj = pbean;
					// what 22 hands the parsed payment info and the order to the handler.
					msg.what = 22;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 
	 * 跳转订单详情
	 */
	public void startIntent(String type, OrderBean bean) {
		// Called by the click dispatch with the adapter's type, and by the payment result with
		// type "2" and an order holding only its ID.
		Intent toDetail = new Intent(ctx, OrderProductActivity.class);
		toDetail.putExtra("type", type);
		toDetail.putExtra("bean", bean);
		AndroidUtils.startActivity((Activity) ctx, toDetail);
	}

	/**
	 * 
	 * 删除订单
	 */
	private void deleteOrder(final OrderBean bean) {
		if (!AndroidUtils.isOnline(ctx)) {
			ToastUtil.showToast("网络连接断开!");
		}
		// Without a known user nothing is sent. The order ID goes through encodeStr here, unlike
		// in pay.
		if (userBean != null) {

			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					if (!TextUtils.isEmpty(userBean.getUid())) {
						params.put("uid", userBean.getUid());
					} else {
						params.put("uid", userBean.getUID());
					}
					params.put("orderID",
							AndroidUtils.encodeStr(bean.getOrderID()));

					String str = connUtil.post(Constant.ORDER_DEL, params);
					if (!TextUtils.isEmpty(str)) {
						BaseBean bean2 = JsonUtil.getBaseBean(str);
						Message msg = Message.obtain();
						Bundle bd = new Bundle();
						bd.putSerializable("bean", bean);
						msg.setData(bd);

						// what 1 means the server returned error code "0". A null parse or any
						// other code gives 2, and an empty response gives no message at all.
						if (bean2 != null && bean2.getErrorCode().equals("0")) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();

		}
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter. Worker threads post here so that list changes and navigation happen on that
	 * thread. It is also passed to shareUtil.alipay; case 88 reads a result map from msg.obj and a
	 * PayBean from the data bundle.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 删除订单
				OrderBean bean = (OrderBean) msg.getData().getSerializable(
						"bean");
				// remove(Object) matches by equals, so this relies on the message's OrderBean
				// matching the list element.
				beans.remove(bean);
				notifyDataSetChanged();
				break;
			case 2:
				// 删除订单失败
				ToastUtil.showToast("删除订单失败!");
				break;
			case 22:
				// 获取支付信息
				PayBean payBean = (PayBean) msg.obj;
				OrderBean bean2 = (OrderBean) msg.getData().get("order");
				if (payBean != null) {
					// Pay method "0" goes to alipay with this handler and "1" to wxpay. Other
					// values, or a null PayBean, do nothing.
					if (payBean.getPayMethod().equals("0")) {
						shareUtil.alipay(payBean, handler);
					} else if (payBean.getPayMethod().equals("1")) {
						shareUtil.wxpay(payBean);
					}
				}
				break;
			case 88:
				// 支付宝支付结果
				PayBean pbBean = (PayBean) msg.getData().get("bean");
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				@SuppressWarnings("unused")
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast(ctx, "支付成功");
					// The new OrderBean carries only the order number from the payment info, taken
					// from getOrder_sn.
					OrderBean orderBean = new OrderBean();
					orderBean.setOrderID(pbBean.getOrder_sn());
					startIntent("2", orderBean);
				} else {
					ToastUtil.showToast(ctx, "支付失败");
					// On failure the order list opens with type "1".
					Intent toOrder = new Intent(ctx, OrderListActivity.class);
					toOrder.putExtra("type", "1");
					AndroidUtils.startActivity((Activity) ctx, toOrder);
				}
				break;
			default:
				break;
			}
		}
	};
}
