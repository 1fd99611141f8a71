/*
 * Fetches an activity's HTML once on a worker thread and passes it to the main thread through
 * handler for display. lazyLoad runs on visibility and from onActivityCreated; isLoaded blocks
 * repeat requests, while a failed request leaves a retry open.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ralratix.android.bean.ActContentBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;

import java.util.HashMap;

/**
 * 类功能说明： 活动的图文详情页: 取 /activity/content 的内容显示在 WebView 里
 */
public class DetailFragment extends BaseFragment {

	private String ID;
	private WebView webView;
	private ActContentBean contentBean;
	private boolean isLoaded;

	public void setProductId(String id) {
		ID = id;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		webView = new WebView(getActivity());
		return webView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The visibility hint can arrive before the WebView exists, and lazyLoad then returns
		// early; this second call covers that case.
		lazyLoad();
	}

	@Override
	protected void lazyLoad() {
		if (webView == null || !isVisible || isLoaded) {
			return;
		}
		// Set before the thread starts so a second visibility change cannot start a duplicate
		// request.
		isLoaded = true;
		new Thread(new Runnable() {
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ID", AndroidUtils.getString(ID));
				contentBean = JsonUtil.getActContent(ConnectUtil.post(Constant.SPECIAL_CONTENT, params));
				handler.sendEmptyMessage(1);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (contentBean == null) {
				isLoaded = false;
			} else if (webView != null) {
				// Using Constant.HOST as the base URL lets relative links and images in the HTML
				// resolve against the server.
				webView.loadDataWithBaseURL(Constant.HOST, AndroidUtils.getString(contentBean.getContent()), "text/html", "UTF-8", null);
			}
		}
	};
}
