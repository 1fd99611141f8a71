/*
 * Shows an order confirmation screen built from the ShoppingConfirmBean passed in the intent. It
 * lets the user pick a payment option, coupon, discount code and address, then commits the order
 * and hands off to payment. initData renders the goods and sums allPrice. initAddrManager and
 * preload run network calls on worker threads, store the results in addrBean or payBean, and post
 * message codes 22, 15 or 16 to handler, which updates views or starts payment on the main thread.
 * onActivityResult feeds back the coupon (request 1), address (33) and code (111) choices that
 * preload later serializes, and initView must run before initData because initData writes into the
 * views it looks up.
 */
package com.ralratix.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.CouponBean;
import com.ralratix.android.bean.GoodBean;
import com.ralratix.android.bean.OrderBean;
import com.ralratix.android.bean.PayBean;
import com.ralratix.android.bean.PayResult;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ShareUtil;
import com.ralratix.android.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class ShoppingPreloadActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText feedbackTxt;
	private TextView couponCountTxt, yhmTxt;
	private View yhqLayout, yhmLayout;
	private TextView zfBtn, allPriceTxt;
	private View zfbLayout, wxLayout, backImg, leftLayout, btLayout,
			layerLayout;
	private TextView spzeText, yfzeText, bxzeText;
	private ImageView arrowImg;

	// 微信/支付宝
	private ImageView wxckImg, zfbckImg;
	/**
	 * Selected payment option: "0" for the zfbLayout row, which initView preselects, and "1" for
	 * wxLayout. It is sent as payMethod in the order JSON.
	 */
	private String payType = "0";
	private View addrLayout;
	private ShareUtil shareUtil;
	private TextView nameTxt, phoneTxt, addrTxt;
	private CouponBean couponBean;
	/**
	 * ID of the coupon accepted in the request-1 result. It stays empty, and is sent empty, until
	 * a coupon passes its checks.
	 */
	private String couponID = "";
	private String couponCode = "";
	/**
	 * Filled from the default or chosen address when handler message 22 runs, and emptied when no
	 * address is available.
	 */
	private String addressID = "";
	private String message = "";
	/**
	 * Pre-coupon sum of price times count over the shown goods. It is computed once in initData
	 * and only read by the coupon logic.
	 */
	private Double allPrice = 0.0;
	/**
	 * Saving from the last accepted coupon. It is shown on the coupon row and subtracted from
	 * allPrice for display only.
	 */
	private Double disprice = 0.0;
	/**
	 * Discount code returned by YhmActivity, sent as couponCode in the order JSON.
	 */
	private String discountCode = "";
	private UserInfoBean userBean;
	private ConnectUtil connUtil;
	private ShoppingConfirmBean bean;
	private ImageLoader imageLoader;
	private LinearLayout container;
	private LayoutInflater layoutInflater;
	/**
	 * Order commit response, written by the preload worker thread and read by handler once message
	 * 15 arrives.
	 */
	private PayBean payBean = null;
	/**
	 * 地址
	 */
	private AddressBean addrBean;
	/**
	 * 来源
	 */
	private String from = "0";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_preload);
		initView();
		initData();
	}

	/**
	 * Loads the user's addresses on a worker thread and keeps the first entry whose isDefault is
	 * "1" in addrBean. Message 22 then shows that address, or hides the row if none matched.
	 * Nothing is posted when the response or the list is empty, so the row keeps its earlier
	 * state.
	 */
	private void initAddrManager() {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				// Uses getUid when it is non-empty, otherwise getUID; preload picks the uid the
				// same way.
				if (!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				String response = ConnectUtil.post("https://api.shop.example/useraddress/lists",
						params);
				if (!TextUtils.isEmpty(response)) {
					List<AddressBean> datas = JsonUtil.getAddrList(response);
					if (!AndroidUtils.isListEmpty(datas)) {
						for (int i = 0; i < datas.size(); i++) {
							AddressBean ab = datas.get(i);
							if (ab.getIsDefault().equals("1")) {
								addrBean = ab;
								break;
							}
						}
						Message msg = Message.obtain();
						msg.what = 22;
						handler.sendMessage(msg);
					}
				}
			}
		});
		t.start();
	}

	/**
	 * Adds a header row per order, one row per good with a non-zero count, and a gray divider
	 * after each order, while totaling allPrice. Example: goods "12.5" x "2" and "3" x "0" add 25
	 * to allPrice, and only the first good gets a row. An unparseable count is treated as 0, so
	 * that good is hidden.
	 */
	private void initData() {
		bean = (ShoppingConfirmBean) getIntent()
				.getSerializableExtra("bean");
		if (bean != null) {
			// The address row and its network load appear only when the bean marks an address as
			// needed.
			if (bean.getIsAddress().equals("1")) {
				addrLayout.setVisibility(View.VISIBLE);
				initAddrManager();
			} else {
				addrLayout.setVisibility(View.GONE);
			}
			container.removeAllViews();
			for (int i = 0; i < bean.getOrders().size(); i++) {
				ShoppingCarBean scb = bean.getOrders().get(i);
				container.addView(getTopItem(scb));
				if (scb.getGoods() != null && scb.getGoods().size() > 0) {
					for (int j = 0; j < scb.getGoods().size(); j++) {
						GoodBean gb = scb.getGoods().get(j);
						int count = 0;
						try {
							count = Integer.parseInt(gb.getCount());
						} catch (Exception ex) {
						}
						if (count != 0) {
							container.addView(getCarItemView(gb));
							// 累计总价
							try {
								float tmp = Float.parseFloat(gb.getPrice())
										* Integer.parseInt(gb.getCount());
								allPrice += tmp;
							} catch (Exception ex) {
							}
						}
					}
				}
				// 分隔条
				container.addView(getGrayView());
			}
			allPriceTxt.setText("合计: ¥"
					+ AndroidUtils.formatDouble(allPrice.doubleValue()) + "元");
			spzeText.setText("¥:"
					+ AndroidUtils.formatDouble(allPrice.doubleValue()) + "元");
			// 运费、优惠券、保险
			if (bean.getTransCost().equals("0")) {
				yfzeText.setText("无需运费");
			} else {
				yfzeText.setText("¥:" + bean.getTransCost());
			}
			// The count of valid coupons comes from the bean. A null or empty list shows zero
			// available.
			if (bean.getValidCoupons() != null
					&& bean.getValidCoupons().size() > 0) {
				couponCountTxt.setText(bean.getValidCoupons().size()
						+ "张可用优惠券");
			} else {
				couponCountTxt.setText("0张可用优惠券");
			}
			if (bean.getInsCost().equals("0")) {
				bxzeText.setText("无需保险");
			} else {
				bxzeText.setText("¥:" + bean.getInsCost());
			}
		}
	}

	private View getGrayView() {
		return layoutInflater.inflate(R.layout.item_gray, null);
	}

	/**
	 * Builds the header row for one order's activity with its title and image. Image paths not
	 * starting with http are prefixed with the API host, and tapping the row opens
	 * DetailInfoActivity with the activity ID.
	 */
	private View getTopItem(final ShoppingCarBean bean) {
		View view = layoutInflater.inflate(R.layout.act_preload_top_item, null);
		ImageView img = CommonHolder.get(view, R.id.img);
		TextView titleTxt = CommonHolder.get(view, R.id.titleTxt);
		if (bean.getActivity() != null) {
			titleTxt.setText(bean.getActivity().getTitle());
			if (bean.getActivity().getImg().startsWith("http")) {
				imageLoader.displayImage(bean.getActivity().getImg(), img);
			} else {
				imageLoader.displayImage(
						"https://api.shop.example/" + bean.getActivity().getImg(), img);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent toDetailIntent = new Intent(ShoppingPreloadActivity.this,
						DetailInfoActivity.class);
				toDetailIntent.putExtra("ID",
						bean.getActivity().getID());
				AndroidUtils.startActivity(ShoppingPreloadActivity.this,
						toDetailIntent);
			}
		});
		return view;
	}

	/**
	 * Builds the row for one good, including the line total price times count. For example, price
	 * "12.5" and count "2" show "¥:25.0", and unparseable values show ¥:0.00.
	 */
	private View getCarItemView(GoodBean bean) {
		View view = layoutInflater.inflate(R.layout.act_preload_item, null);
		TextView tcText = CommonHolder.get(view, R.id.tcText);
		TextView rqText = CommonHolder.get(view, R.id.rqText);
		TextView detailTxt = CommonHolder.get(view, R.id.detailTxt);
		TextView detailText = CommonHolder.get(view, R.id.detailText);
		TextView priceText = CommonHolder.get(view, R.id.priceText);
		tcText.setText(bean.getPackageName());
		rqText.setText(bean.getTime().getsDay() + "~"
				+ bean.getTime().geteDay());
		detailTxt.setText(bean.getTitle());
		detailText.setText("¥:" + bean.getPrice() + " / " + bean.getUnit() + "*"
				+ bean.getCount());
		try {
			priceText.setText("¥:"
					+ Float.parseFloat(bean.getPrice())
					* Integer.parseInt(bean.getCount()));
		} catch (Exception ex) {
			priceText.setText("¥:0.00");
		}
		return view;
	}

	/**
	 * Looks up views and wires their click listeners, preselects the zfb option to match payType
	 * "0", and starts with btLayout collapsed and the address row hidden.
	 */
	private void initView() {
		connUtil = ConnectUtil.getInstance();
		shareUtil = ShareUtil.getInstance(this);
		userBean = AndroidUtils.getUserInfo(this);
		imageLoader = ImageLoader.getInstance();
		backImg = findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		layoutInflater = LayoutInflater.from(this);
		container = (LinearLayout) findViewById(R.id.container);
		feedbackTxt = (EditText) findViewById(R.id.feedbackTxt);
		couponCountTxt = (TextView) findViewById(R.id.couponCountTxt);
		yhmTxt = (TextView) findViewById(R.id.yhmTxt);
		yhqLayout = findViewById(R.id.yhqLayout);
		yhmLayout = findViewById(R.id.yhmLayout);
		yhqLayout.setOnClickListener(this);
		yhmLayout.setOnClickListener(this);

		zfbLayout = findViewById(R.id.zfbLayout);
		wxLayout = findViewById(R.id.wxLayout);
		zfbLayout.setOnClickListener(this);
		wxLayout.setOnClickListener(this);

		wxckImg = (ImageView) findViewById(R.id.wxckImg);
		zfbckImg = (ImageView) findViewById(R.id.zfbckImg);
		zfbckImg.setImageResource(R.drawable.checked);
		wxckImg.setImageResource(R.drawable.unchecked);
		allPriceTxt = (TextView) findViewById(R.id.allPriceTxt);

		zfBtn = (TextView) findViewById(R.id.zfBtn);
		zfBtn.setOnClickListener(this);

		btLayout = findViewById(R.id.btLayout);
		btLayout.setVisibility(View.GONE);

		spzeText = (TextView) findViewById(R.id.spzeText);
		yfzeText = (TextView) findViewById(R.id.yfzeText);
		bxzeText = (TextView) findViewById(R.id.bxzeText);
		arrowImg = (ImageView) findViewById(R.id.arrowImg);
		leftLayout = findViewById(R.id.leftLayout);
		leftLayout.setOnClickListener(this);
		layerLayout = findViewById(R.id.layerLayout);
		layerLayout.setOnClickListener(this);

		addrLayout = findViewById(R.id.addrLayout);
		addrLayout.setVisibility(View.GONE);
		addrLayout.setOnClickListener(this);
		nameTxt = (TextView) findViewById(R.id.nameTxt);
		phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		addrTxt = (TextView) findViewById(R.id.addrTxt);

		// In the collapsed state the bottom layer wraps its content on a white background.
		// leftLayout switches it to full screen with a translucent backdrop.
		FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		btnLytp.gravity = Gravity.BOTTOM;
		layerLayout.setLayoutParams(btnLytp);
		layerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		// The value is forwarded as the "from" parameter of the order commit.
		try {
			from = getIntent().getStringExtra("from");
		} catch (Exception ex) {
			from = "0";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		// Toggles the btLayout price breakdown. When expanded, layerLayout fills the screen, so a
		// tap on it (case layerLayout) collapses the panel and restores the white, wrapped layer.
		case R.id.leftLayout:
			if (btLayout.getVisibility() == View.GONE) {
				btLayout.setVisibility(View.VISIBLE);
				arrowImg.setImageResource(R.drawable.arrow_up_gray);
				FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
				btnLytp.gravity = Gravity.BOTTOM;
				layerLayout.setLayoutParams(btnLytp);
				layerLayout.setBackgroundColor(Color.parseColor("#2f000000"));
			} else {
				btLayout.setVisibility(View.GONE);
				arrowImg.setImageResource(R.drawable.arrow_down_gray);
				FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				btnLytp.gravity = Gravity.BOTTOM;
				layerLayout.setLayoutParams(btnLytp);
				layerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			break;
		// Opens the coupon picker only when the bean lists valid coupons, passing the current
		// couponBean. The choice returns as request code 1.
		case R.id.yhqLayout:
			if (bean.getValidCoupons() != null
					&& bean.getValidCoupons().size() > 0) {
				Intent toCoupon = new Intent(this, CouponActivity.class);
				toCoupon.putExtra("tag", "fromShopping");
				toCoupon.putExtra("bean", couponBean);
				AndroidUtils.startActivityForResult(this, toCoupon,
						1);
			}
			break;
		// The chosen AddressBean comes back as request code 33.
		case R.id.addrLayout:
			Intent toDetailIntent = new Intent(this, AddressManageActivity.class);
			toDetailIntent.putExtra("bean", addrBean);
			AndroidUtils.startActivityForResult(this, toDetailIntent, 33);
			break;
		case R.id.yhmLayout:
			Intent toYhm = new Intent(this, YhmActivity.class);
			AndroidUtils.startActivityForResult(this, toYhm, 111);
			break;
		// Switching payment option updates payType and the two check images together, so exactly
		// one row shows as checked.
		case R.id.zfbLayout:
			payType = "0";
			zfbckImg.setImageResource(R.drawable.checked);
			wxckImg.setImageResource(R.drawable.unchecked);
			break;
		case R.id.wxLayout:
			payType = "1";
			zfbckImg.setImageResource(R.drawable.unchecked);
			wxckImg.setImageResource(R.drawable.checked);
			break;
		case R.id.layerLayout:
			if (btLayout.getVisibility() == View.VISIBLE) {
				FrameLayout.LayoutParams btnLytp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				btnLytp.gravity = Gravity.BOTTOM;
				layerLayout.setLayoutParams(btnLytp);
				layerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				btLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.zfBtn:
			// Flattens the goods of all orders into one list for preload. This includes goods with
			// count 0, which initData does not display.
			if (bean == null || bean.getOrders() == null || bean.getOrders().size() <= 0) {
				return ;
			}
			ArrayList<GoodBean> beans = new ArrayList<GoodBean>();
			for (int i = 0; i < bean.getOrders().size(); i++) {
				ShoppingCarBean scb = bean.getOrders().get(i);
				if (scb != null && scb.getGoods() != null) {
					beans.addAll(scb.getGoods());
				}
			}
			preload(beans);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity hides the breakdown panel.
		if (btLayout.getVisibility() == View.VISIBLE) {
			btLayout.setVisibility(View.GONE);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 订单预处理
	 * 
	 * @param beans
	 */
	private void preload(final ArrayList<GoodBean> beans) {
		if (!AndroidUtils.isOnline(this)) {
			ToastUtil.showToast("网络连接断开!");
		}
		// Builds the order JSON by hand, passing every string value through JSONObject.quote so
		// that quotes and backslashes in user text stay valid JSON. The commit then runs on a
		// worker thread.
		if (userBean != null) {
			message = feedbackTxt.getText().toString();
			final StringBuilder sb = new StringBuilder();
			sb.append("{");
			sb.append("\"couponID\":");
			sb.append(JSONObject.quote(couponID));
			sb.append(",");
			sb.append("\"addressID\":");
			sb.append(JSONObject.quote(addressID));
			sb.append(",");
			sb.append("\"payMethod\":");
			sb.append(JSONObject.quote(payType));
			sb.append(",");
			sb.append("\"couponCode\":");
			sb.append(JSONObject.quote(discountCode));
			sb.append(",");
			sb.append("\"message\":");
			// 用户输入需转义后再拼入 JSON
			sb.append(JSONObject.quote(message));
			sb.append(",");
			sb.append("\"orders\":[");

			for (int i = 0; i < beans.size(); i++) {
				sb.append("{");
				// GID comes from getId when it is non-empty, otherwise from getID.
				if (!TextUtils.isEmpty(beans.get(i).getId())) {
					sb.append("\"GID\":" + JSONObject.quote(String.valueOf(beans.get(i).getId())));
				} else {
					sb.append("\"GID\":" + JSONObject.quote(String.valueOf(beans.get(i).getID())));
				}

				sb.append(",");
				sb.append("\"count\":" + JSONObject.quote(String.valueOf(beans.get(i).getCount())));
				sb.append("}");
				sb.append(",");
			}
			// Removes the comma after the last order entry, so "[{...},{...}," becomes
			// "[{...},{...}" before the closing bracket.
			sb.replace(sb.toString().lastIndexOf(","),
					sb.toString().lastIndexOf(",") + 1, "");
			sb.append("]");
			sb.append("}");
			final String gids = sb.toString();
			// 请求
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					if (!TextUtils.isEmpty(userBean.getUid())) {
						params.put("uid", userBean.getUid());
					} else {
						params.put("uid", userBean.getUID());
					}
					params.put("from", from);
					// The whole JSON string is passed through AndroidUtils.encodeStr before it is
					// sent as the order parameter.
					params.put("order", AndroidUtils.encodeStr(gids));
					String response = ConnectUtil
							.post("https://api.shop.example/order/commit", params);
					// An errorCode of "0" posts 15 to start payment. Any other code, or a response
					// JsonUtil cannot parse, posts 16 with the server message (null if unparsed),
					// and an empty response posts nothing.
					if (!TextUtils.isEmpty(response)) {
						payBean = JsonUtil.getPayInfo(response);
						Message msg = Message.obtain();
						if (payBean != null && payBean.getErrorCode().equals("0")) {
							msg.obj = payBean.getErrorMsg();
							msg.what = 15;
						} else {
							msg.obj = payBean == null ? null : payBean.getErrorMsg();
							msg.what = 16;
						}
						handler.sendMessage(msg);
					}
				}
			});
			t.start();
		}
	}

	/**
	 * Created with the activity on the main thread, so the worker results are applied to views
	 * here. Codes: 15 means the commit succeeded, 16 the commit failed, 22 an address is ready,
	 * and 88 a payment result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 15:
				if (payBean != null) {
					// Dispatches on the payMethod the server returned, not on the local payType.
					// Methods other than "0" and "1" skip payment and open the order page with
					// type "2".
					if (payBean.getPayMethod().equals("0")) {
						shareUtil.alipay(payBean, handler);
					} else if (payBean.getPayMethod().equals("1")) {
						shareUtil.wxpay(payBean);
					} else {
						OrderBean orderBean = new OrderBean();
						orderBean.setOrderID(payBean.getOrder_sn());
						startIntent("2", orderBean);
					}
				}
				break;
			case 16:
				String s = (String) msg.obj;
				ToastUtil.showToast(ShoppingPreloadActivity.this, s);
				break;
			// Also reached from onActivityResult request 33, so the same view update serves both
			// the loaded default and a user-picked address.
			case 22:
				// 界面显示 设置
				if (addrBean != null) {
					addressID = addrBean.getID();
					nameTxt.setText("姓名:" + addrBean.getName());
					phoneTxt.setText(addrBean.getPhone());
					addrTxt.setText(addrBean.getAddress());
				} else {
					addressID = "";
					addrLayout.setVisibility(View.GONE);
				}
				break;
			case 88:
				// Expects msg.obj to be a map of result fields and the message data to hold the
				// PayBean under "bean". On failure the order list opens with type "1" rather than
				// the order page.
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				PayBean bean = (PayBean) msg.getData()
						.get("bean");
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为"9000"代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					ToastUtil.showToast(ShoppingPreloadActivity.this, "支付成功");
					OrderBean orderBean = new OrderBean();
					orderBean.setOrderID(bean.getOrder_sn());
					startIntent("2", orderBean);
				} else {
					ToastUtil.showToast(ShoppingPreloadActivity.this, "支付失败");
					Intent toOrder = new Intent(ShoppingPreloadActivity.this,
							OrderListActivity.class);
					toOrder.putExtra("type", "1");
					AndroidUtils.startActivity(ShoppingPreloadActivity.this,
							toOrder);
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Opens OrderProductActivity for the given order and type through startActivityFinish.
	 */
	public void startIntent(String type, OrderBean bean) {
		Intent toDetail = new Intent(this, OrderProductActivity.class);
		toDetail.putExtra("type", type);
		toDetail.putExtra("bean", bean);
		AndroidUtils.startActivityFinish(this, toDetail);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 111: the returned "result" becomes both couponCode and discountCode, and only
		// discountCode goes into the order JSON.
		if (requestCode == 111) {
			if (data != null) {
				couponCode = data.getStringExtra("result");
				discountCode = couponCode;
				yhmTxt.setText(couponCode);
			}
		} else if (requestCode == 33) {
			// Request 33: stores the chosen address and reuses message 22 to show it and set
			// addressID.
			if (data != null) {
				addrBean = (AddressBean) data
						.getSerializableExtra("bean");
				handler.sendEmptyMessage(22);
			}
		} else if (requestCode == 1) {
			if (data == null) {
				return;
			}
			couponBean = (CouponBean) data
					.getSerializableExtra("bean");
			// Posted through handler so that the coupon math and view updates run on the main
			// thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (couponBean != null) {
						// Type "1" is handled as a discount, and every other type is treated as a
						// fixed amount subject to a minimum spend.
						if (couponBean.getType().equals("1")) {
							// 折扣
							double dis = 0.0;
							try {
								dis = Double.parseDouble(couponBean
										.getDiscount());
							} catch (Exception ex) {
								dis = 0.0;
							}
							// 上限
							double ceiling = 0.0;
							try {
								ceiling = Double.parseDouble(couponBean
										.getAmountCeiling());
							} catch (Exception ex) {
								ceiling = 0.0;
							}
							// The discount is in tenths. For example, dis 8 on allPrice 200 gives
							// (10-8)*200*0.1 = 40, and a ceiling of 30 caps it at 30. An
							// unparseable ceiling becomes 0, which caps any positive saving to 0.
							disprice = (10 - dis) * allPrice * 0.1;
							if (disprice > ceiling) {
								disprice = ceiling;
							}
							couponCountTxt.setText("立省: "
									+ AndroidUtils.formatDouble(disprice
											.doubleValue()) + "元");
						} else {
							// 满减券和现金券
							double condition = 0.0;
							try {
								condition = Double.parseDouble(couponBean
										.getUseCondition());
							} catch (Exception ex) {
								condition = 0.0;
							}

							// Example: condition 100 with allPrice 80 shows the toast and returns,
							// leaving couponID, disprice and the displayed totals unchanged.
							if (allPrice < condition) {
								// 提示
								ToastUtil.showToast(
										ShoppingPreloadActivity.this,
										"商品金额小于"
												+ couponBean.getUseCondition()
												+ "元,不能使用此优惠券!");
								return;
							}
							// 满减券和现金券都减去它的面额
							try {
								disprice = Double.parseDouble(couponBean.getAmount());
							} catch (Exception ex) {
								disprice = 0.0;
							}
							couponCountTxt.setText("立省: "
									+ AndroidUtils.formatDouble(disprice
											.doubleValue()) + "元");
						}
						// allPrice 一直是用券前的总价, 再选一张券不会叠加
						double tmp = allPrice - disprice;
						// couponID is set only after the coupon has passed its checks, so a
						// rejected coupon never reaches the order JSON.
						couponID = couponBean.getID();
						allPriceTxt.setText("合计: ¥"
								+ AndroidUtils.formatDouble(tmp) + "元");
						// spzeText shows the unformatted double here, while allPriceTxt uses
						// formatDouble.
						spzeText.setText("¥:" + String.valueOf(tmp) + "元");
					}
				}
			});
		}
	};
}
