package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the Meiqia chat SDK's conversation screen (a chat service that cannot be had here):
 * it only shows who the chat would be for ("clientId", "name").
 */
public class MQConversationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("客服 " + getIntent().getStringExtra("name") + " (" + getIntent().getStringExtra("clientId") + ")");
		setContentView(text);
	}
}
