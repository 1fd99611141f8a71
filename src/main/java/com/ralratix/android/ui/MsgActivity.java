/*
 * Shows a menu of message categories. The chat row opens a conversation for the user read at
 * creation, and each other row opens MsgCommonActivity with a tag string from "1" to "5". If
 * storage permission is granted under request code 1, the chat is opened again from the permission
 * callback; a refusal shows a message.
 */
package com.ralratix.android.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.ralratix.android.R;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.meiqia.meiqiasdk.util.MQUtils;

public class MsgActivity extends BaseActivity implements View.OnClickListener  {
    View back, kcLayout, hdLayout, tzLayout, kqLayout, scLayout, zjLayout;
    /**
     * Matched in onRequestPermissionsResult to reopen the chat.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    
    private UserInfoBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		initView();
	}

	private void initView() {
		// Read once in onCreate, so the chat uses the user info from the moment this activity
		// opened.
		userBean = AndroidUtils.getUserInfo(this);
		
	    back = findViewById(R.id.backImg);
	    back.setOnClickListener(this);
	    kcLayout = findViewById(R.id.kcLayout);
	    kcLayout.setOnClickListener(this);
	    hdLayout = findViewById(R.id.hdLayout);
	    hdLayout.setOnClickListener(this);
	    tzLayout = findViewById(R.id.tzLayout);
	    tzLayout.setOnClickListener(this);
	    kqLayout = findViewById(R.id.kqLayout);
	    kqLayout.setOnClickListener(this);
	    scLayout = findViewById(R.id.scLayout);
	    scLayout.setOnClickListener(this);
	    zjLayout = findViewById(R.id.zjLayout);
	    zjLayout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(MsgActivity.this);
			break;
		case R.id.scLayout:
			// Row tags: hdLayout 1, tzLayout 2, kqLayout 3, scLayout 4, zjLayout 5.
			startCommonActivity(4);
			break;
		case R.id.kcLayout:
			AndroidUtils.conversationWrapper(MsgActivity.this, userBean);
			break;
		case R.id.hdLayout:
			startCommonActivity(1);
			break;
		case R.id.tzLayout:
			startCommonActivity(2);
			break;
		case R.id.kqLayout:
			startCommonActivity(3);
			break;
		case R.id.zjLayout:
			startCommonActivity(5);
			break;
		}
	}
	
	@Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                // An empty result, as when the request is cancelled, is handled the same way as a
                // refusal.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                	AndroidUtils.conversationWrapper(MsgActivity.this, userBean);
                } else {
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;
        }
    }
	
	public void startCommonActivity(int tag){
		Intent intent = new Intent(this, MsgCommonActivity.class);
		// Sent as a string because MsgCommonActivity reads it with getStringExtra, which returns
		// null for an int extra.
		intent.putExtra("tag", tag+"");
		AndroidUtils.startActivity(this, intent);
	}
}
