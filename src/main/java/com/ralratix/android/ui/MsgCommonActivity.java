/*
 * Shows a title and an empty-state text chosen by the "tag" string extra that MsgActivity sends,
 * with a back button that closes the screen.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.util.AndroidUtils;

public class MsgCommonActivity extends BaseActivity implements View.OnClickListener  {
	
    View back;
    TextView titleTxt;
    TextView despTxt;
    String tag;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_common);
		initView();
	}

	private void initView() {
	    back = findViewById(R.id.backImg);
	    back.setOnClickListener(this);
	    titleTxt = (TextView)findViewById(R.id.titleTxt);
	    despTxt = (TextView)findViewById(R.id.despTxt);
	    
	    // Tags "1" to "5" match MsgActivity's rows; any other value leaves the layout's own texts.
	    tag = getIntent().getStringExtra("tag");
	    if(tag.equals("1")){
	    	titleTxt.setText("活动推荐");
	    	despTxt.setText("暂无活动推荐");
	    }else if(tag.equals("2")){
	    	titleTxt.setText("通知消息");
	    	despTxt.setText("暂无通知消息");
	    }else if(tag.equals("3")){
	    	titleTxt.setText("卡券消息");
	    	despTxt.setText("暂无卡券消息");
	    }else if(tag.equals("4")){
	    	titleTxt.setText("收藏消息");
	    	despTxt.setText("暂无收藏消息");
	    }else if(tag.equals("5")){
	    	titleTxt.setText("足迹消息");
	    	despTxt.setText("暂无足迹消息");
	    }
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			// Back is the only clickable view here.
			AndroidUtils.activityFinish(MsgCommonActivity.this);
			break;
		}
	}
}
