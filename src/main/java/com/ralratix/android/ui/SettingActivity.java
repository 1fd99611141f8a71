/*
 * Settings screen with two actions: back closes it, and quit deletes the user stored under the key
 * AndroidUtils.getUserInfo reads, so later calls return null, then opens HomeActivity and closes
 * this screen.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralratix.android.R;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.SharedPreferencedUtil;

/**
 * 类功能说明： 设置: 退出登录时删掉保存的用户, 带 "flag" 回到首页
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_setting);
		findViewById(R.id.backImg).setOnClickListener(this);
		findViewById(R.id.quitLayout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.quitLayout:
			// Removed before HomeActivity starts, so the home screen already sees no signed-in
			// user.
			SharedPreferencedUtil.removeFromSharedPreferences(this, SharedPreferencedUtil.SP_NAME, "user");
			Intent toHome = new Intent(this, HomeActivity.class);
			toHome.putExtra("flag", "quit");
			AndroidUtils.startActivityFinish(this, toHome);
			break;
		}
	}
}
