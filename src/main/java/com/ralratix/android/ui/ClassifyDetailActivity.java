/*
 * Lists the activities of one category, given by the cid and tag extras, with pull-to-refresh and
 * paging. Each request posts cid, city and page on a worker thread and always ends in message 2.
 * That message stops the list's refresh indicators, appends the page to allData, and binds or
 * notifies the adapter. Refresh resets paging to 1. More pages load on pull, on scrolling near the
 * end, or when scrolling stops on the second-to-last row, and loading stops at totalPage.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ClassifyDetailActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener  {

	private int page = 1;
	private int totalPage;
	private int pageSize;
	private String cid;

	private ConnectUtil connUtil;
	private ActivityAdapter activityAdapter;
	private ArrayList<ActivityBean> allData;
	private ArrayList<ActivityBean> activities;
	/**
	 * Read again on each resume, so a login made in another screen decides where the cart button
	 * leads.
	 */
	private UserInfoBean userBean;
	
	private XListView listView;
	private View shoppingCar;
	private boolean isLoading = false;
	/**
	 * Threshold used by onScroll; lists with fewer items never load more on their own.
	 */
	int mPreLoadingCount = 3;
	
	ImageView back;
	TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_detail_act);
		initview();
		initListInfo();
	}
	
	private void initview() {
		connUtil = ConnectUtil.getInstance();
		back = (ImageView) findViewById(R.id.backImg);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.titleTxt);
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setScrollTag(false);
		
		shoppingCar = findViewById(R.id.shoppingCar);
		shoppingCar.setOnClickListener(this);
		
		// tag is only the title text; cid is the category sent with every request.
		String tag = getIntent().getStringExtra("tag");
		title.setText(tag);
		
		cid = getIntent().getStringExtra("cid");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rt = true;
		// Only the first back press, not its key repeats, finishes through AndroidUtils; other
		// keys get the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			AndroidUtils.activityFinish(this);
		} else {
			rt = super.onKeyDown(keyCode, event);
		}
		return rt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.shoppingCar:
			if(userBean!=null){
				Intent toGwc = new Intent(this, ShoppingCarActivity.class);
				AndroidUtils.startActivity(this, toGwc);
			}else{
				Intent toLogin = new Intent(this, UserLoginActivity.class);
    			AndroidUtils.startActivity(this, toLogin);
			}
			break;
		}
	}
	
	/**
	 * 获取分类列表信息
	 */

	private void initListInfo() {
		if (AndroidUtils.isOnline(this)) {
			isLoading = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cid", cid);
					params.put("cityID", Constant.cityID);
					params.put("page", page + "");
					String json = ConnectUtil.post("https://wap.appserver.example/activity/filter", params);
					// Cleared first so a failed or empty reply reaches the handler as null.
					activities = null;
					if (!TextUtils.isEmpty(json)) {
						ActivityParentBean bean = JsonUtil.getActivityList(json);
						if (bean != null) {
							activities = bean.getActivities();
							totalPage = bean.getTotalPage();
							pageSize = bean.getPageSize();
						}
					}
					Message m = Message.obtain();
					m.what = 2;
					handler.sendMessage(m);
				}
			}).start();
		} else {
			// offline: the handler stops the header and footer and takes the page back
			activities = null;
			handler.sendEmptyMessage(2);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (activities == null && page > 1) {
					page--;
				}
				// The indicators stop on every reply, including failures.
				onLoad();
				if (!AndroidUtils.isListEmpty(activities)) {
					if(allData == null) {
						allData = new ArrayList<ActivityBean>();
					}
					allData.addAll(activities);
					
					if (activities.size() < 1) {
						listView.setPullLoadEnable(false);
					}
					
					// Cleared after appending, so allData is left as the only holder of the shown
					// rows.
					activities = null;
					initActivityViewData();
				} else {
					// An empty or failed page turns off pull-to-load until onRefresh turns it back
					// on.
					listView.setPullLoadEnable(false);
				} 
				// The shared progress dialog is dismissed on every reply.
				ProgressDialogUtil.dismiss();
				break;
			}
		}
	};
	
	private void initActivityViewData() {
		if (allData != null && allData.size() != 0) {
			if (activityAdapter == null) {
				activityAdapter = new ActivityAdapter(this, allData);
				listView.setAdapter(activityAdapter);
			} else {
				activityAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		userBean = AndroidUtils.getUserInfo(ClassifyDetailActivity.this);
	}
	
	@Override
	public void onRefresh() {
		// Dropping the adapter and rows makes the reply bind a new adapter; pull-to-load is turned
		// back on.
		activityAdapter = null;
		allData = null;
		page = 1;
		listView.setPullLoadEnable(true);
		initListInfo();
	}

	@Override
	public void onLoadMore() {
		// On the last page, pull-to-load is switched off instead of making a request.
		if(page == totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page = page + 1;
			initListInfo();
		}
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh time shown on the list uses a month without padding.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
		String time = sdf.format(new Date());
		listView.setRefreshTime(time);
	}
	
	/**
	 * Posted so onLoadMore runs after the scroll callback returns; an earlier post of the same
	 * scroll burst may have started the load.
	 */
	private final Runnable loadMoreIfIdle = new Runnable() {
		@Override
		public void run() {
			if (!isLoading) {
				onLoadMore();
			}
		}
	};

	private boolean isResetList(int totalItemCount) {
		return totalItemCount < mPreLoadingCount;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isLoading) {
			if (isResetList(totalItemCount)) {
				return;
			}
			int lastItem = firstVisibleItem + visibleItemCount;
			// The +2 makes this fire only when at most one item lies below the last visible one.
			// Example: with 20 items, reaching 19 gives 20 - 19 + 2 = 3, which triggers a load;
			// reaching 18 gives 4, which does not.
			int bottom = totalItemCount - lastItem + 2;
			if (bottom <= mPreLoadingCount) {
				if (AndroidUtils.isOnline(this)) {
					handler.post(loadMoreIfIdle);
				}
			}
		}
		
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// When scrolling stops with the last visible position at count minus 2, a page is
				// requested through the same runnable, which checks isLoading first.
				if (view.getLastVisiblePosition() == (view.getCount() - 2)) {
					handler.post(loadMoreIfIdle);
				}
			break;
		}
	}
}
