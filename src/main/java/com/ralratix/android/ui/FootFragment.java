/*
 * Shows a paged list of footprint records for the id given through setProductId, with both
 * pull-to-refresh and load-more. Each onResume re-reads the user and calls lazyLoad, which runs
 * onRefresh when the views are ready, resetting to page 1 with no collected items and no adapter.
 * initActivityData posts uid, aid and page on a worker thread, and handler appends the result to
 * allData, builds or refreshes footAdapter, and shows noneView in place of the list while nothing
 * has been collected. onScroll and the footer go on through onLoadMore until totalPage.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.FootAdapter;
import com.ralratix.android.bean.FootprintBean;
import com.ralratix.android.bean.FootprintParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.view.xlistview.XListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FootFragment extends BaseFragment implements XListView.IXListViewListener, AbsListView.OnScrollListener {
	private ConnectUtil connUtil;
	private FootAdapter footAdapter;
	private ArrayList<FootprintBean> data;
	private ArrayList<FootprintBean> allData;
	private XListView listView;
	private UserInfoBean userBean;
	private int pageSize;
	private boolean isLoading = false;
	// 预下载个数
	int mPreLoadingCount = 3;
	private int page = 1;
	private int totalPage;
	/**
	 * Sent as "aid" and used as the lock around starting the worker; it must be set through
	 * setProductId before the first load, since synchronizing on null throws a
	 * NullPointerException.
	 */
	private String ID;
	private View noneView;
	private boolean isPrepared;
	/**
	 * Fragments need a public no-argument constructor so the platform can recreate them; the id is
	 * given afterwards through setProductId.
	 */
	public FootFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_qzzj, container, false);
		return view;
	}

	public void setProductId(String ID) {

		this.ID = ID;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		initView();

		// Raised only after initView, so lazyLoad never reaches listView before it has been found.
		isPrepared = true;
	}
	@Override
	protected void lazyLoad() {
	  // Loads only once the views exist (isPrepared) and isVisible holds. onResume also calls
	  // this, so it starts again from page 1 rather than appending the current page once more.
	  if(isPrepared&&isVisible){
		  onRefresh();
	  }
	}
	private void initActivityData() {

		if (AndroidUtils.isOnline(getActivity())) {
			// Set before the worker starts, so a scroll while the page is in flight asks for no other.
			isLoading = true;
			synchronized (ID) {
				new Thread(new Runnable() {
					public void run() {
						isLoading = true;
						HashMap<String, String> params = new HashMap<String, String>();
						// A logged-out user sends an empty uid; a logged-in one sends getUid, or
						// getUID when that is empty.
						if (userBean != null) {
							if(!TextUtils.isEmpty(userBean.getUid())){
								params.put("uid", userBean.getUid());
							}else{
								params.put("uid", userBean.getUID());
							}
						}else{
							params.put("uid", "");
						}
						params.put("aid", ID);

						params.put("page", page + "");
						String response = ConnectUtil.post(
								"https://wap.app-service.example/foot/activity", params);
						// Cleared before parsing, so an empty response or a null parse reaches the
						// handler as a failed page.
						data = null;
						if (!TextUtils.isEmpty(response)) {
							FootprintParentBean foot = JsonUtil.getFootprint(response);
							if (foot != null) {
								data = foot.getFootprints();
								totalPage = foot.getTotalPage();
								pageSize = foot.getPageSize();
							}
						}
						Message msg = Message.obtain();
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}).start();
			}
		} else {
			// offline: the handler stops the header and footer and takes the page back
			data = null;
			handler.sendEmptyMessage(2);
		}
	}

	private void initView() {

		connUtil = ConnectUtil.getInstance();
		listView = (XListView) getView().findViewById(R.id.listView);		
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setOnScrollListener(this);
		listView.setXListViewListener(this);	
		listView.setScrollTag(false);
		noneView = getView().findViewById(R.id.noneView);
		noneView.setVisibility(View.GONE);
	}

	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			// a reply that comes after the fragment left its activity has nowhere to show
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {

			case 2:
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (data == null && page > 1) {
					page--;
				}
				listView.stopLoadMore();
				// Both the header and the footer are stopped because either a refresh or a
				// load-more may have started this fetch.
				listView.stopRefresh();
				if (!AndroidUtils.isListEmpty(data)) {
					if (allData == null)
						allData = new ArrayList<FootprintBean>();

					allData.addAll(data);

					if (data.size() < pageSize)
						listView.setPullLoadEnable(false);

					initActivityViewData();
				}
				// Visibility follows all collected items, not just this page. Example: a refresh
				// whose first page fails leaves allData null, so noneView is shown and the list
				// hidden.
				if(allData!=null&&allData.size()>0){
					noneView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}else{
					noneView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
			}
		};
	};

	/**
	 * Builds footAdapter once over allData and afterwards only notifies it; an empty or null
	 * allData changes nothing.
	 */
	private void initActivityViewData() {
		if (allData == null || allData.size() == 0) {

		} else {
			if (footAdapter == null) {
				footAdapter = new FootAdapter(getActivity(), allData);
				listView.setAdapter(footAdapter);
			} else {
				footAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if (isLoading)
			return;

		if (isResetList(totalItemCount))
			return;

		// Example: 15 items, first visible 6, 8 visible gives 15 - 6 - 8 + 2 = 3, which is within
		// 3, so the next page is requested.
		int lastVisibleItem = totalItemCount - firstVisibleItem
				- visibleItemCount + 1 + 1;

		if (lastVisibleItem <= mPreLoadingCount) {
			// 如果没有网络情况下则不去加载了
			if (AndroidUtils.isOnline(getActivity()))
				onLoadMore();
		}
	}

	@Override
	public void onResume() {

		super.onResume();
		userBean = AndroidUtils.getUserInfo(getActivity());		
		 MobclickAgent.onPageStart(this.getClass().getName());		
			lazyLoad();
	}

	@Override
	public void onPause() {

		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onRefresh() {
		// footAdapter is dropped because it still holds the old list; the next page builds a new
		// one over the new allData.
		page = 1;
		allData = null;
		footAdapter = null;
		listView.setPullLoadEnable(true);
		initActivityData();
	}

	@Override
	public void onLoadMore() {
		// At totalPage no further page is asked for, so a short list does not keep loading empty
		// pages while a refresh is in flight.
		if (page >= totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page++;
			initActivityData();
		}
	}

	/**
	 * Lists with fewer than 3 items never trigger a preload from scrolling.
	 */
	private boolean isResetList(int totalItemCount) {
		return totalItemCount < mPreLoadingCount;
	}

}
