/*
 * Shows the consult questions for the id passed in the "aid" extra as a paged list and lets the
 * user post a new question for it. onCreate binds the views, then initViewData fetches the current
 * page on a worker thread and hands the result to handler on the main thread, which appends it to
 * allData and creates or refreshes the adapter. onScroll and the list footer call onLoadMore,
 * which advances page until totalPage. The fields isLoading, page, totalPage, pageSize and data
 * are shared between these callbacks and the worker thread. The send button posts the typed text
 * on another worker thread, reports through mHandler, and finishes the activity on success.
 */
package com.ralratix.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ConsultAdapter;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.ConsultBean;
import com.ralratix.android.bean.ConsultParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
	AbsListView.OnScrollListener {

	Context context = this;
	// 标题
	ImageView back;
	TextView title;
	EditText feedbackTxt;
	Button btn;
	private XListView listView;
	
	private ConnectUtil connUtil;
	private ConsultAdapter adapter;
	private UserInfoBean userBean;
	/**
	 * Last page parsed by the worker thread, or null when the request or parse failed; handler
	 * reads it when message 2 arrives.
	 */
	private ArrayList<ConsultBean> data;
	/**
	 * Every page received so far, in order; the adapter is built over this same list, so later
	 * appends show after notifyDataSetChanged.
	 */
	private ArrayList<ConsultBean> allData;
	private String aid;
	/**
	 * Created with the activity on the main thread, so runnables posted from postInfo's worker
	 * thread run there.
	 */
	Handler mHandler = new Handler();
	private boolean isLoading = false;
	/**
	 * Page size reported by the server; a page shorter than this is treated as the last one.
	 */
	private int pageSize;
	// 预下载个数
	int mPreLoadingCount = 3;
	/**
	 * 1-based page to fetch next; advanced before each further load and stepped back when that
	 * load fails.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first page arrives.
	 */
	private int totalPage;
	String content,address;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_act);
		// initview must run first: it reads aid from the intent and finds listView, and both are
		// used by the fetch and its handler.
		initview();
		initViewData();
	}

	private void initview() {

		userBean = AndroidUtils.getUserInfo(this);
		connUtil = ConnectUtil.getInstance();
		back = (ImageView) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleTxt);
		btn = (Button) findViewById(R.id.btn);
		btn.setOnClickListener(this);
		feedbackTxt = (EditText) findViewById(R.id.feedbackTxt);
		// The "tag" extra only sets the title text; "aid" picks which consult list is loaded and
		// where a new question is sent.
		String tag = getIntent().getStringExtra("tag");
		title.setText(tag);
		aid = getIntent().getStringExtra("aid");

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setScrollTag(true);
	
	}

	/**
	 * Fetches the current page off the main thread, and only while online; offline, message 2
	 * comes with no data. isLoading is raised first so onScroll does not start a second request
	 * for the same page.
	 */
	private void initViewData() {

		if (AndroidUtils.isOnline(this)) {

			isLoading = true;
			new Thread(new Runnable() {
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("aid", aid);
					params.put("page", page + "");
					String response = ConnectUtil.post(
							"https://wap.app-service.example/consult/lists", params);
					// Cleared before parsing, so an empty response or a null parse leaves data
					// null and the handler treats the page as failed.
					data = null;
					if (!TextUtils.isEmpty(response)) {
						ConsultParentBean consultBean = JsonUtil.getConsultList(response);
						if (consultBean != null) {
							data=consultBean.getAsks();
							totalPage=consultBean.getTotalPage();
							pageSize=consultBean.getPageSize();
						}
					}
					// Results, a failed request's too, go through the handler so that list and
					// adapter changes run on the main thread.
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// offline: the handler stops the footer and takes the page back
			data = null;
			handler.sendEmptyMessage(2);
		}
	}

	// 刷新主线程
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (data == null && page > 1) {
					page--;
				}
				listView.stopLoadMore();
				if (!AndroidUtils.isListEmpty(data)) {
					if (allData == null)
						allData = new ArrayList<ConsultBean>();
					allData.addAll(data);
					// Example: with pageSize 10, a page of 7 items turns the footer off; a full
					// page of 10 leaves it on.
					if (data.size() < pageSize)
						listView.setPullLoadEnable(false);
					
					initData();
				}
				// The dialog is dismissed whether or not a page came back.
				ProgressDialogUtil.dismiss();
				break;
			}
		};
	};
	/**
	 * Builds the adapter once over allData and afterwards only notifies it; does nothing while
	 * allData is null or empty.
	 */
	private void initData() {
		if (allData == null || allData.size() == 0) {
		} else {
			if (adapter == null) {
				adapter = new ConsultAdapter(this, allData);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}

	}    

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a held back key finishes the activity; returning true consumes
		// it so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			AndroidUtils.activityFinish(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.backImg) {
			AndroidUtils.activityFinish(this);
		} else if (v.getId() == R.id.btn) {
			postInfo();
		}
	}

	private void postInfo() {
		// Read on the main thread and made final so the worker thread can send it.
		final String content = feedbackTxt.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast("输入内容不能为空!");
			return;
		}
		// Re-read here so a login made since the screen opened is seen; with no user the login
		// screen opens and nothing is sent.
		userBean = AndroidUtils.getUserInfo(this);
		if (userBean == null) {
			Intent toLogin = new Intent(this, UserLoginActivity.class);
			AndroidUtils.startActivity(this, toLogin);
		} else {
			new Thread(new Runnable() {
				public void run() {

					HashMap<String, String> params = new HashMap<String, String>();
					// getUid is preferred, and getUID is sent when it is empty.
					if (userBean != null) {
						if(!TextUtils.isEmpty(userBean.getUid())){
							params.put("uid", userBean.getUid());
						}else{
							params.put("uid", userBean.getUID());
						}
					}
					
					params.put("question", AndroidUtils.encodeStr(content));
					params.put("aid", aid);
					String response = ConnectUtil.post(
							"https://wap.app-service.example/consult/add", params);
					// An empty response shows no toast at all.
					if (!TextUtils.isEmpty(response)) {
						BaseBean baseBean = JsonUtil.getBaseBean(response);
						// Only errorCode "0" counts as success, which toasts and finishes the
						// activity; any other parsed reply toasts a failure.
						if (baseBean != null
								&& baseBean.getErrorCode().equals("0")) {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast("提交成功！");
									AndroidUtils.activityFinish(FeedbackActivity.this);
								}
							});
							
						} else {
							mHandler.post(new Runnable() {
								
								@Override
								public void run() {
									ToastUtil.showToast("提交失败！");
								}
							});
						}
					}
				}
			}).start();

		}
	}
	@Override
	public void onRefresh() {
	
	}
	@Override
	public void onLoadMore() {
		// Once page reaches totalPage, paging ends. Otherwise the next page is fetched and
		// appended. While a page is loading, the footer's own load (setScrollTag) asks for none.
		if (isLoading) {
			return;
		}
		// Example: totalPage 4 and page 3 fetch page 4; the next call sees 4 == 4 and turns the
		// footer off.
		if (page == totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page++;
			initViewData();
		}
		
	}
	/**
	 * Lists with fewer than mPreLoadingCount (3) items never trigger a preload from scrolling.
	 */
	private boolean isResetList(int totalItemCount) {
		return totalItemCount < mPreLoadingCount;
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		if (isLoading)
			return;

		if (isResetList(totalItemCount))
			return;

		// Counts the rows after the visible ones, plus two. Example: 20 items, first visible 12, 8
		// visible gives 20 - 12 - 8 + 2 = 2, which is within 3, so the next page is requested.
		int lastVisibleItem = totalItemCount - firstVisibleItem
				- visibleItemCount + 1 + 1;

		if (lastVisibleItem <= mPreLoadingCount) {
			// 如果没有网络情况下则不去加载了
			if (AndroidUtils.isOnline(this))
				onLoadMore();
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
