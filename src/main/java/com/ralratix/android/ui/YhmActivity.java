/*
 * Lets the user redeem a promo code. The typed code is posted to SHOPPING_PCODE on a background
 * thread, and the parsed reply comes back to the main thread through handler, which shows the
 * server's message and, on success, closes the screen. Both the back button and a successful
 * redemption return the field's current text as the "result" extra with result code 112, so the
 * caller gets that text either way.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralratix.android.R;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.HashMap;

/** 
 *
 * Description: 优惠码兑换
 *
 */
public class YhmActivity extends BaseActivity implements View.OnClickListener {

	private View backImg;
	private View clickBtn;
	private EditText yhmTxt;
	
	
	/**
	 * Network request helper.
	 */
	private ConnectUtil connUtil;// 网络请求类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_yhm);

		initView();
	}

	/*
	 * View初始化
	 */
	private void initView() {
		connUtil = ConnectUtil.getInstance();

		// Both clickable views share this activity as listener, and onClick tells them apart by
		// view id.
		backImg = findViewById(R.id.backImg);
		backImg.setOnClickListener(this);

		yhmTxt = (EditText) findViewById(R.id.yhmTxt);
		
		clickBtn = findViewById(R.id.clickBtn);
		clickBtn.setOnClickListener(this);
	}

	/*
	 * 控件点击响应
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			Intent intent = new Intent();
			// The text is returned whether or not it was redeemed, so the caller sees whatever the
			// field holds at that moment.
			intent.putExtra("result", yhmTxt.getText().toString());
			this.setResult(112, intent);
			AndroidUtils.activityFinish(this);
			break;
		case R.id.clickBtn:
			initData();
			break;
		}
	}
	

	/**
	 * 
	 * 获取数据
	 */
	private void initData() {
		final String code = yhmTxt.getText().toString();
		// Only an empty field is rejected here; a code of spaces still goes to the server.
		if (TextUtils.isEmpty(code)) {
			ToastUtil.showToast(this, "优惠码不能为空!");
		} else {
			// The post runs off the main thread because Android forbids network I/O there, and the
			// result is posted to handler because views may only be touched on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("promoCode", AndroidUtils.encodeStr(code));
					String str = ConnectUtil.post(Constant.SHOPPING_PCODE, params);
					// An empty or null reply sends no message, so the user sees nothing and the
					// screen stays open.
					if (!TextUtils.isEmpty(str)) {
						BaseBean bb = JsonUtil.getBaseBean(str);
						Message msg = Message.obtain();
						// Success means a parsed bean whose errorCode is "0"; a failed parse or
						// any other code takes the failure branch.
						if (bb != null && bb.getErrorCode().equals("0")) {
							msg.what = 1;
						} else {
							msg.what = 2;
						}
						// Both outcomes carry the server's errorMsg as the toast text, or null if
						// the reply could not be parsed.
						msg.obj = bb == null ? null : bb.getErrorMsg();
						handler.sendMessage(msg);
					}
				}

			}).start();
		}
	}

	/*
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Success toasts the message, then finishes with the same result the back button
			// gives.
			case 1:
				String message = (String) msg.obj;
				ToastUtil.showToast(YhmActivity.this, message);
				Intent intent = new Intent();
				intent.putExtra("result", yhmTxt.getText().toString());
				YhmActivity.this.setResult(112, intent);
				AndroidUtils.activityFinish(YhmActivity.this);
				break;
			case 2:
				String msgInfo = (String) msg.obj;
				ToastUtil.showToast(YhmActivity.this, msgInfo);
				break;
			}
		}
	};
	
	
}
