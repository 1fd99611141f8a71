/*
 * Logs a user in with a phone number and an SMS code. Tapping the resend text posts the number for
 * a code and starts TimeThread. That thread counts seconds down from 30 and drives timeHandler,
 * which shows the remaining seconds and then restores the prompt. seconds is shared by the click
 * handler, requestCode, the thread and the handler. The login button checks the inputs and posts
 * phone and code on a worker thread; on a parsed user it saves the user to preferences and closes
 * the activity.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.EdtCheckEntity;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.HashMap;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener {

	
	
	// 顶部导航菜单的组件
	private View leftBtn;
	private TextView resendTxt;
	/**
	 * Zero means no countdown is running; the resend tap relies on this to ignore taps
	 * mid-countdown.
	 */
	private int seconds = 0;
	private View clickBtn;
	
	private ConnectUtil connUtil;
	
	private EditText etTxt,pwdTxt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initView();

	}


	/*
	 * 初始化基本UI
	 */
	private void initView() {
		connUtil = ConnectUtil.getInstance();
		leftBtn = findViewById(R.id.backImg);
		leftBtn.setOnClickListener(this);
		
		etTxt = (EditText) findViewById(R.id.etTxt);
	
		pwdTxt = (EditText) findViewById(R.id.pwdTxt);
	
		clickBtn = findViewById(R.id.clickBtn);
		clickBtn.setOnClickListener(this);
		
		resendTxt = (TextView) findViewById(R.id.resendTxt);
		resendTxt.setText("获取验证码");
		resendTxt.setTextColor(getResources().getColor(R.color.color_323232));
		resendTxt.setOnClickListener(this);
	}

	/*
	 * 检查用户输入数据的合法性
	 */
	private boolean checkUserDatavalidity() {

		if (TextUtils.isEmpty(etTxt.getText().toString())  || TextUtils.isEmpty(pwdTxt.getText().toString())) {
			ToastUtil.showToast(this, "用户名和验证码不能为空");
			return false;
		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.clickBtn:
			request();
			break;
		case R.id.resendTxt:
			// Both the prompt label and a zero count are required, so a tap during the countdown
			// does nothing.
			if(resendTxt.getText().toString().contains("获取验证码") && seconds == 0){
				// seconds is set before requestCode so that requestCode can reset it to 0 on an
				// empty number. TimeThread then skips its loop and restores the label at once.
				seconds = 30;
				resendTxt.setText(seconds+"S");
				resendTxt.setTextColor(getResources().getColor(R.color.color_555555));
				requestCode();
				new TimeThread().start();
			}
			break;
		}
	}

	class TimeThread extends Thread {
		public void run() {
			// Each pass shows the current value and then sleeps one second. Starting from 30, the
			// label reads 30S down to 1S before message 2 resets it, about 30 seconds in all.
			while (seconds != 0) {
				timeHandler.sendEmptyMessage(1);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				seconds--;
			}
			// Sent even when the loop never ran, so the label and its clickability are always
			// restored.
			timeHandler.sendEmptyMessage(2);
		};
	}

	/**
	 * Runs on the main thread, so TimeThread changes the label only through these messages.
	 * Message 1 shows the remaining seconds and blocks taps; message 2 restores the prompt text,
	 * its color and clickability.
	 */
	private Handler timeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == 1) {
				resendTxt.setText(seconds+"S");
				resendTxt.setClickable(false);
			} else if (msg.what == 2) {
				resendTxt.setText("获取验证码");
				resendTxt.setTextColor(getResources().getColor(R.color.color_323232));
				resendTxt.setClickable(true);
			}
		};
	};

	private void requestCode() {
		HashMap<String, String> params = new HashMap<String, String>();
		// An empty number stops here with a toast, and no request is made.
		if(TextUtils.isEmpty(etTxt.getText().toString())){
			ToastUtil.showToast("手机号码不能为空!");
			// no code was asked for, so the countdown ends at once
			seconds = 0;
			return;
		} else {
			params.put("phone", etTxt.getText().toString());
		}
		
		  // The post runs off the main thread. Its reply is ignored, so the countdown continues
		  // whether or not the send worked.
		  new Thread(new Runnable() {
			public void run() {
				ConnectUtil.post("https://wap.service.example/sms/code", params);
			  }
		  }).start();
	}

	protected void onResume() {
		super.onResume();

	};

	/**
	 * 使用手机号和验证码登录
	 */
	private void request() {
		if(!AndroidUtils.isOnline(this)){
			ToastUtil.showToast(this, R.string.offline);
		} else {
			// A number is rejected when it is empty or 12 or more characters long, so 11
			// characters pass and 12 do not.
			if (TextUtils.isEmpty(etTxt.getText().toString()) || etTxt.getText().toString().length()>=12) {
				ToastUtil.showToast(this, R.string.phonewrong);
				return;
			} else if (TextUtils.isEmpty(pwdTxt.getText().toString())) {
				ToastUtil.showToast(this, R.string.vericodeisempty);
				return;
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("phone", etTxt.getText().toString());
				params.put("code", pwdTxt.getText().toString());
				  // The call runs on a worker thread. Only a non-null parsed user is saved and
				  // closes the screen; otherwise the user sees nothing.
				  new Thread(new Runnable() {
					public void run() {
						String resultStr = ConnectUtil.post("https://wap.service.example/user/getinfo", params);
						UserInfoBean ubean = JsonUtil.getUserInfo(resultStr);
						if(ubean != null){
							saveUser(ubean);
							AndroidUtils.activityFinish(UserLoginActivity.this);
						  }
					  }
				  }).start();
			  }
		  }
	 }
	
	
	/**
	 * Stores the user as an object under the key "user" in the app's preference file. A failed
	 * save is only printed, and the login path still closes the screen afterwards.
	 */
	public void saveUser(UserInfoBean info) {
		try {
			SharedPreferencedUtil.saveObjectStream(this,
					SharedPreferencedUtil.SP_NAME,
					"user", info);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result that carries data is passed straight back to this activity's caller and the
		// screen closes; a result with null data is ignored.
		if(data != null){
			setResult(resultCode, data);
			finish();
		}
	}

	@Override
	public void finish() {
		// The keyboard is hidden for both fields on every close, including the one triggered from
		// the login worker.
		AndroidUtils.hideKeyInputMethod(this, etTxt);
		AndroidUtils.hideKeyInputMethod(this, pwdTxt);
		super.finish();
	}
	
	class NewWatcher implements TextWatcher{
		private boolean check=false,check_=true;
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (s.length()>0) {
				check=true;
			}else if(s.length()==0){
				check_=true;
				check=false;
			}
			if (check) {
				if (check_) {
					EdtCheckEntity.checkNum++;
					check_=false;
					if (EdtCheckEntity.checkNum==2) {
						if (pwdTxt.getText().toString().length()>=6
								&& pwdTxt.getText().toString().length()<=30) {
							clickBtn.setEnabled(true);
							clickBtn.setBackgroundResource(R.drawable.round_shape_blue);
						}else {
							clickBtn.setEnabled(false);
							clickBtn.setBackgroundResource(R.drawable.round_shape_gray);
						}
					}else {
						clickBtn.setEnabled(false);
						clickBtn.setBackgroundResource(R.drawable.round_shape_gray);
					}
				}else{
					if (EdtCheckEntity.checkNum==2) {
						if (pwdTxt.getText().toString().length()>=6
								&& pwdTxt.getText().toString().length()<=30) {
							clickBtn.setEnabled(true);
							clickBtn.setBackgroundResource(R.drawable.round_shape_blue);
						}else {
							clickBtn.setEnabled(false);
							clickBtn.setBackgroundResource(R.drawable.round_shape_gray);
						}
					}
				}
			}else{
				EdtCheckEntity.checkNum--;
				if (EdtCheckEntity.checkNum<2) {
					clickBtn.setEnabled(false);
					clickBtn.setBackgroundResource(R.drawable.round_shape_gray);
				}
			}
		}
		
	}
}
