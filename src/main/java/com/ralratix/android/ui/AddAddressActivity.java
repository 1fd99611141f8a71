/*
 * Builds the form for saving a delivery address. The form is prefilled from an optional
 * serializable "bean" extra, and tapping leftLayout toggles whether the address is the default.
 * Save checks connectivity and the three fields, then a worker thread posts them with the uid and
 * isDefault to the add endpoint. The thread reports back through handler messages: what 1 finishes
 * the screen and what 2 shows a failure toast. Even when a bean prefilled the form, the request
 * goes to the add path and carries no address id.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.ralratix.android.R;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.HashMap;

/**
 * @des 添加地址
 *
 */
public class AddAddressActivity extends BaseActivity implements View.OnClickListener{

	private View backImg;
	private View leftLayout;
	private View saveTxt;
	private EditText nameTxt;
	private EditText phoneTxt;
	private EditText despTxt;
	private ImageView defImg;
	/**
	 * Tracks the image shown in defImg; initView and the leftLayout click always change both
	 * together, and the request maps true to isDefault "1" and false to "0".
	 */
	private boolean isChecked = false;
	private UserInfoBean userBean;
	private ConnectUtil connUtil;
	private AddressBean bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addaddress);
		initView();
	}

	private void initView() {
		connUtil = ConnectUtil.getInstance();
		userBean =  AndroidUtils.getUserInfo(this);
		bean = (AddressBean) getIntent().getSerializableExtra("bean");
		backImg = findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		leftLayout = findViewById(R.id.leftLayout);
		leftLayout.setOnClickListener(this);
		saveTxt = findViewById(R.id.saveTxt);
		saveTxt.setOnClickListener(this);
		
		nameTxt = (EditText)findViewById(R.id.nameTxt);
		phoneTxt = (EditText)findViewById(R.id.phoneTxt);
		despTxt = (EditText)findViewById(R.id.despTxt);
		defImg = (ImageView)findViewById(R.id.defImg);
		
		if(bean != null) {
			// Only an isDefault of "1" starts the form checked; any other value starts it
			// unchecked.
			if(bean.getIsDefault().equals("1")) {
				defImg.setImageResource(R.drawable.checked);
				isChecked = true;
			}else {
				defImg.setImageResource(R.drawable.unchecked);
				isChecked = false;
			}
			nameTxt.setText(bean.getName());
			phoneTxt.setText(bean.getPhone());
			despTxt.setText(bean.getAddress());
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.leftLayout:
			if(isChecked) {
				defImg.setImageResource(R.drawable.unchecked);
				isChecked = false;
			}else {
				defImg.setImageResource(R.drawable.checked);
				isChecked = true;
			}
			break;

		case R.id.saveTxt:
			request();
			break;
		default:
			break;
		}
	}
	/**
	 * Created on the main thread while the activity is being built, so handleMessage runs on the
	 * UI thread for messages sent by the worker.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AndroidUtils.activityFinish(AddAddressActivity.this);
				break;
			case 2:
				ToastUtil.showToast("添加地址失败!");
				break;
			}
			
		}
	};
	private void request() {
		if(!AndroidUtils.isOnline(this)) {
			ToastUtil.showToast("网络连接断开!");
			return;
		}
		// userBean is read once in initView; when it is null, save does nothing and shows no
		// toast.
		if(userBean != null) {
			if(TextUtils.isEmpty(nameTxt.getText().toString())) {
					ToastUtil.showToast("姓名不能为空!");
					return;
			}
			if(TextUtils.isEmpty(phoneTxt.getText().toString())) {
				ToastUtil.showToast("手机号码不能为空!");
				return;
			}
			if(TextUtils.isEmpty(despTxt.getText().toString())) {
				ToastUtil.showToast("地址不能为空!");
				return;
			}
			new Thread((new Runnable(){
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					if(!TextUtils.isEmpty(userBean.getUid())) {
						params.put("uid", userBean.getUid());
					}else {
						params.put("uid",userBean.getUID());
					}
					// The field text is read on the worker thread at send time, so edits made
					// after tapping save can still be sent.
					params.put("name", AndroidUtils.encodeStr(nameTxt.getText().toString()));
					params.put("phone", AndroidUtils.encodeStr(phoneTxt.getText().toString()));
					params.put("address", AndroidUtils.encodeStr(despTxt.getText().toString()));
					if(isChecked) {
						params.put("isDefault", "1");
					}else {
						params.put("isDefault", "0");
					}
					String response = ConnectUtil.post("https://wap.shop-portal.example/useraddress/add", params);
					// An empty response sends no message, so the screen neither finishes nor shows
					// a toast.
					if(! TextUtils.isEmpty(response)) {
						BaseBean bean = JsonUtil.getBaseBean(response);
						Message msg = Message.obtain();
						// Only a parsed bean with errorCode "0" counts as success (what 1); a null
						// bean or any other code sends what 2.
						if(bean != null && bean.getErrorCode().equals("0")){
							msg.what = 1;
						}else {
							msg.what = 2;
						}
						handler.sendMessage(msg);
					}
				}})).start();
			}
	}
}
