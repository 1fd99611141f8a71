/*
 * Shows one web page in an in-app WebView; the back control steps back through the page's history
 * before it closes the screen.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.util.AndroidUtils;

/**
 * 类功能说明： 网页: 标题取 "tag", 在 WebView 里打开 "url"
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_web);
		findViewById(R.id.backImg).setOnClickListener(this);
		((TextView) findViewById(R.id.titleTxt)).setText(getIntent().getStringExtra("tag"));
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(AndroidUtils.getString(getIntent().getStringExtra("url")));
	}

	@Override
	public void onClick(View v) {
		// Only backImg has this listener, so no view check is needed.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			AndroidUtils.activityFinish(this);
		}
	}
}
