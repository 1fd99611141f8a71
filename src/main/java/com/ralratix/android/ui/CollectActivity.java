/*
 * Shows the user's favorited activities as a paged list with pull-to-refresh and load-more. Each
 * load runs initActivityData on a new thread. That thread posts the user id and page number,
 * parses the reply into activities and the paging fields, then sends message 2 to the handler on
 * the main thread. The handler adds the page to allData, which is the list the adapter wraps, and
 * switches between the list and the empty layout. Scrolling near the end calls onLoadMore, which
 * advances page, and onRefresh clears everything and starts again from page 1.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AbsListView.OnScrollListener {
	
	/**
	 * Holds only the latest page's items, and is null when the last request failed or gave
	 * nothing; allData collects every page and is the list the adapter shows.
	 */
	private ArrayList<ActivityBean> activities;
	private ArrayList<ActivityBean> allData;
	
	View back;
	private TextView despTxt;
	private XListView listView;
	private View noneLayout;
	private ActivityAdapter activityAdapter;
	private UserInfoBean userBean;
	private ConnectUtil connUtil;
	
	/**
	 * Set before a request thread starts and cleared in the handler, so onScroll never starts a
	 * second load while one is running.
	 */
	private boolean isLoading = false;
	
	int mPreLoadingCount = 3;
	
	/**
	 * The reply overwrites page, and totalPage and pageSize stay 0 until a reply parses.
	 */
	private int page = 1;
	private int totalPage;
	private int pageSize;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_collect);
		
		// initView must run first, because the request thread reads userBean and the handler uses
		// listView.
		initView();
		initActivityData();
	}
	
	private void initActivityData() {
		isLoading = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				if(!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				}
				else {
					params.put("uid", userBean.getUID());
				}
				params.put("page",page+"");
				String result = ConnectUtil.post("https://wap.app-service.example/userfavorite/lists", params);
				activities = null;
				if(!TextUtils.isEmpty(result)) {
					ActivityParentBean parentBean=JsonUtil.getActivityList(result);
					if(parentBean!=null){
						activities=parentBean.getActivitys();
						page=parentBean.getPage();
						totalPage=parentBean.getTotalPage();
						pageSize=parentBean.getPageSize();
					}
				}
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
				
			}
		}).start();
	}
	
	private void initView() {
		userBean=AndroidUtils.getUserInfo(this);
		back=findViewById(R.id.backImg);
		back.setOnClickListener(this);
		connUtil = ConnectUtil.getInstance();
		listView=(XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(this);
		listView.setXListViewListener(this);
		listView.setScrollTag(false);
		
		noneLayout=findViewById(R.id.noneLayout);
		noneLayout.setVisibility(View.GONE);
		despTxt=(TextView) findViewById(R.id.despTxt);
		despTxt.setText("还没有收藏的活动!");
	}
	
	private void initActivityViewData() {
		// The adapter is built once around allData, and later pages are added into that same list,
		// so notifyDataSetChanged is enough for them.
		if(allData!=null&&allData.size()!=0) {
			if(activityAdapter == null) {
				activityAdapter = new ActivityAdapter(this ,allData);
				listView.setAdapter(activityAdapter);
			}
			else {
				activityAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (activities == null && page > 1) {
					page--;
				}
				listView.stopRefresh();
				listView.stopLoadMore();
				if(!AndroidUtils.isListEmpty(activities)) {
					noneLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if(allData == null) {
						allData = new ArrayList<ActivityBean>();
					}
					allData.addAll(activities);
					// A page shorter than pageSize counts as the last one; for example, 7 items
					// with pageSize 10 turns off pull-to-load.
					if(activities.size()<pageSize)
					{
						listView.setPullLoadEnable(false);
					}
					initActivityViewData();
				}
				// This check comes after the add, so the empty layout shows only when no page has
				// ever brought items.
				if(allData==null||allData.size()<=0) {
					noneLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		}
	};

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(isLoading) return;// 判断是否需要重置List
        if (isResetList(totalItemCount)) { 
        	return; 
        }
        // 判断滚动到底部
        int lastInScreen=totalItemCount-firstVisibleItem-visibleItemCount+2;
        if(lastInScreen <= mPreLoadingCount) {
        	if(AndroidUtils.isOnline(this)) {
        		onLoadMore();
        	}
        }
	}

	public void onRefresh() {
		// Dropping allData and the adapter makes the next reply build a new list and adapter
		// instead of adding to the old ones.
		page = 1;
		allData=null;
		activityAdapter=null;
		listView.setPullLoadEnable(true);
		initActivityData();
	}

	public void onLoadMore() {
		// At totalPage no further page is asked for.
		if (page >= totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page++;
			initActivityData();
		}
	}
	
	/**
	 * With fewer than mPreLoadingCount items the list is too short to page, so onScroll skips the
	 * load check.
	 */
	private boolean isResetList(int totalItemCount) { 
        if(totalItemCount < mPreLoadingCount) {
            return true; 
        }
        return false; 
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		default:
			break;
		}
	}
}
