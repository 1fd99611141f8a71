/*
 * Collects a name, phone number and note for a booking request and posts them, with the user's uid
 * and the intent's "aid" extra, to a server endpoint on a background thread. At setup, the "tag"
 * extra picks one of two titles and description texts. Submitting needs a stored user; if there is
 * none, the login screen opens instead. Results come back to the UI thread through mHandler:
 * success shows a toast and finishes the screen, and failure shows a toast and leaves it open.
 */
package com.ralratix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.HashMap;

public class ActPackageActivity extends BaseActivity implements View.OnClickListener{

	Context context = this;
	EditText nameTxt;
	EditText phoneTxt;
	EditText despTxt;
	String content;
	String address;
	private String tag;
	ImageView back;
	TextView title;
	/**
	 * Created while the activity is being built on the main thread, so the runnables posted from
	 * the request thread run on the UI thread.
	 */
	Handler mHandler = new Handler();
	private UserInfoBean userBean;
	private String uid;
	private TextView dfTxt;
	private ConnectUtil connUtil;
	View btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actpackage_act);
		initview();
	}
	private void initview() {
		userBean = AndroidUtils.getUserInfo(this);
		connUtil = ConnectUtil.getInstance();
		back = (ImageView) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleTxt);
		
		btn = findViewById(R.id.btn);
		btn.setOnClickListener(this);
		nameTxt = (EditText)findViewById(R.id.nameTxt);
		phoneTxt = (EditText)findViewById(R.id.phoneTxt);
		despTxt = (EditText)findViewById(R.id.despTxt);
		
		tag = getIntent().getStringExtra("tag");
		dfTxt = (TextView) findViewById(R.id.dfTxt) ;
		// Only the value "1" selects the first title and dzStr; any other value selects the second
		// title and bcStr.
		if(tag.equals("1")) {
			title.setText("私人定制");
			dfTxt.setText(getString(R.string.dzStr));
		}else {
			title.setText("活动包场");
			dfTxt.setText(getString(R.string.bcStr));
		}
		if(userBean != null) {
			// Prefers getUid and falls back to getUID when it is empty; the request thread makes
			// the same choice on its own.
			uid = TextUtils.isEmpty(userBean.getUid())?userBean.getUID():userBean.getUid();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes the screen; key repeats and other keys go to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AndroidUtils.activityFinish(this);
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.backImg) {
			AndroidUtils.activityFinish(this);
		}else if(v.getId() == R.id.btn){
			postInfo();
		}
	}
	private void postInfo() {
		final String name = nameTxt.getText().toString();
		if(TextUtils.isEmpty(name)) {
			ToastUtil.showToast("输入名称不能为空!");
			return;
		}
		final String phone = phoneTxt.getText().toString();
		if(TextUtils.isEmpty(phone)) {
			ToastUtil.showToast("手机号码不能为空!");
			return;
		}
		// User info is read again at submit time, so a login completed after onCreate is picked
		// up.
		userBean = AndroidUtils.getUserInfo(this);
		if (userBean == null) {
			Intent toLogin = new Intent(this, UserLoginActivity.class);
			AndroidUtils.startActivity(this, toLogin);

		}else {
			// Read on the UI thread before the worker starts; unlike name and phone, the note may
			// be empty.
			final String desp = despTxt.getText().toString();
			new Thread((new Runnable(){
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					
					if (userBean != null) {
						if (!TextUtils.isEmpty(userBean.getUid())) {
							params.put("uid", userBean.getUid());
						} else {
							params.put("uid", userBean.getUID());
						}
					}
					params.put("name", AndroidUtils.encodeStr(name));
					params.put("phone", AndroidUtils.encodeStr(phone));
					params.put("note", AndroidUtils.encodeStr(desp));
					params.put("aid", AndroidUtils.getString(getIntent().getStringExtra("aid")));
					String response = ConnectUtil.post("https://wap.shop-portal.example/activitybook/add", params);
					// An empty response posts nothing, so no toast appears and the screen stays
					// open.
					if(!TextUtils.isEmpty(response)) {
						BaseBean bean = JsonUtil.getBaseBean(response);
						// Success requires a parsed bean whose errorCode equals "0"; a null bean
						// or any other code shows the failure toast.
						if(bean!= null && bean.getErrorCode().equals("0")) {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("提交成功！");
									AndroidUtils.activityFinish(ActPackageActivity.this);
								}
							});
						}else {
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									ToastUtil.showToast("提交失败！");
								}
							});
						}
					}
				}})).start();
		}
	}
}
