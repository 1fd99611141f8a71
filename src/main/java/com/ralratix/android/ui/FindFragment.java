/*
 * Shows a discover feed for Constant.cityID as a paged list below four shortcut tiles and a
 * shopping-cart button. onActivityCreated binds the views and calls lazyLoad, which starts a fetch
 * only while isLoadData is still false. initViewData runs the request on a worker thread and hands
 * the result to handler, which appends it to allData and builds or refreshes the adapter on the
 * main thread. onScroll and the list footer advance page through onLoadMore until totalPage, and
 * update starts the feed again from page 1. Each tile opens WebActivity with its own title and URL
 * from Constant; the cart opens only for a logged-in user.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.DiscoverAdapter;
import com.ralratix.android.bean.DiscoverBean;
import com.ralratix.android.bean.DiscoverParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class FindFragment extends BaseFragment implements View.OnClickListener,
		XListView.IXListViewListener, AbsListView.OnScrollListener {
	private ImageLoader imageLoader;
	private ConnectUtil connUtil;
	private DiscoverAdapter adapter;
	private View shoppingCar;
	private ArrayList<DiscoverBean> discovers;
	private ArrayList<DiscoverBean> allData;
	private View yeghLayout, cypbLayout, tqdtLayout,tqcfLayout;
	private XListView listView;
	private UserInfoBean userBean;
	private int pageSize;
	private ScrollView scrollView;
	private int page = 1;
	private int totalPage;
	private boolean isLoading = false;
	int mPreLoadingCount = 3;
	/**
	 * isLoadData is set by the first fetch's worker thread and keeps lazyLoad from fetching again.
	 */
	private boolean isPrepared,isLoadData;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_find, container, false);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		isPrepared = true;
		lazyLoad();
	}
	 @Override
	  protected void lazyLoad() {
	    // The check of isLoadData and the start of the fetch run under the fragment's lock.
	    synchronized (this) {
	      if(!isLoadData){
	          initViewData();  
	      }
	    }
	 }

	private void initViewData() {

		if (AndroidUtils.isOnline(getActivity())) {

			isLoading = true;
			new Thread(new Runnable() {
				public void run() {
					// Set from the worker thread, so lazyLoad skips any later call once the first
					// fetch has started.
					isLoadData=true;
					HashMap<String, String> params = new HashMap<String, String>();

					params.put("cityID",Constant.cityID);
					params.put("page", page + "");

					String response = ConnectUtil.post(
							"https://wap.app-service.example/special/index", params);
					discovers = null;
					if (!TextUtils.isEmpty(response)) {
						DiscoverParentBean discoverBean = JsonUtil.getDiscoverList(response);
						if (discoverBean != null) {
							discovers = discoverBean.getDiscovers();
							// page is replaced by the page number in the server's reply rather
							// than kept as the one that was asked for.
							page = discoverBean.getPage();
							totalPage = discoverBean.getTotalPage();
							pageSize = discoverBean.getPageSize();
						}
					}
					Message msg = Message.obtain();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}).start();
		} else {
			// offline: the handler stops the footer and takes the page back
			discovers = null;
			handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Starts the feed over: drops the collected items and the adapter, returns to page 1, turns
	 * pull-to-load back on and clears the list, so the first page that arrives builds a new
	 * adapter.
	 */
	public void update() {
		allData = null;
		adapter = null;
		page = 1;
		listView.setPullLoadEnable(true);
		listView.setAdapter(null);
		initViewData();
	}

	private void initDiscoverViewData() {
		if (allData == null || allData.size() == 0) {

		} else {
			if (adapter == null) {
				adapter = new DiscoverAdapter(getActivity(), allData);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Created with the fragment; message 2 carries each fetch result, a failed or offline one too.
	 */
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
				if (discovers == null && page > 1) {
					page--;
				}
				listView.stopLoadMore();

				if (!AndroidUtils.isListEmpty(discovers)) {

					if (allData == null)
						allData = new ArrayList<DiscoverBean>();

					allData.addAll(discovers);

					// Example: with pageSize 10, a page of 6 items turns the footer off; a full
					// page of 10 leaves it on.
					if (discovers.size() < pageSize)
						listView.setPullLoadEnable(false);

					initDiscoverViewData();
				}
				ProgressDialogUtil.dismiss();
				break;

			}
		};
	};

	/**
	 * getView returns the inflated layout only after onCreateView, which is why this runs from
	 * onActivityCreated.
	 */
	public void initView() {

		connUtil = ConnectUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		yeghLayout = getView().findViewById(R.id.yeghLayout);
		yeghLayout.setOnClickListener(this);
		cypbLayout = getView().findViewById(R.id.cypbLayout);
		cypbLayout.setOnClickListener(this);
		tqdtLayout = getView().findViewById(R.id.tqdtLayout);
		tqdtLayout.setOnClickListener(this);
		tqcfLayout=getView().findViewById(R.id.tqcfLayout);
		tqcfLayout.setOnClickListener(this);
		listView = (XListView) getView().findViewById(R.id.listView);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setScrollTag(true);
		shoppingCar = getView().findViewById(R.id.shoppingCar);
		shoppingCar.setOnClickListener(this);
		scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time the fragment is shown, the list is kept from taking focus and the outer
		// ScrollView returns to its top; userBean is re-read so the cart button follows a login or
		// logout made elsewhere.
		listView.setFocusable(false);		
		scrollView.fullScroll(ScrollView.FOCUS_UP);
		userBean = AndroidUtils.getUserInfo(getActivity());
		
		 // Analytics page start and end are paired by class name between onResume and onPause.
		 MobclickAgent.onPageStart(this.getClass().getName());	
	}

	@Override
	public void onPause() {

		super.onPause();

		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// With no stored user, the cart button opens the login screen instead.
		case R.id.shoppingCar:
			if (userBean != null) {
				Intent toGwc = new Intent(getActivity(), ShoppingCarActivity.class);
				AndroidUtils.startActivity(getActivity(), toGwc);
			} else {
				Intent toLogin = new Intent(getActivity(),
						UserLoginActivity.class);
				AndroidUtils.startActivity(getActivity(), toLogin);
			}
			break;
		case R.id.yeghLayout:
			startWebActivity("育儿干货",Constant.YEGH_URL);
			break;
		case R.id.cypbLayout:
			startWebActivity("创意陪伴",Constant.CYPB_URL);
			break;
		case R.id.tqdtLayout:
			startWebActivity("童趣电台",Constant.TQDT_URL);
			break;
		case R.id.tqcfLayout:
			startWebActivity("童趣厨房",Constant.TQCF_URL);
			break;
		}

	}
	/**
	 * Passes the title as the "tag" extra and the address as the "url" extra.
	 */
	private void startWebActivity(String tag,String url) {
		Intent intent = new Intent(getActivity(), WebActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("url", url);
		AndroidUtils.startActivity(getActivity(), intent);
	}
	@Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		// At totalPage, pull-to-load is turned off. Otherwise page is advanced and the next page is
		// fetched. While a page is loading, the footer's own load (setScrollTag) asks for none.
		if (isLoading) {
			return;
		}
		if (page == totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page++;
			initViewData();
		}
	}
	/**
	 * Lists with fewer than 3 items never trigger a preload from scrolling.
	 */
	private boolean isResetList(int totalItemCount) {
		return totalItemCount < mPreLoadingCount;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (isLoading)
			return;

		if (isResetList(totalItemCount))
			return;

		// Example: 30 items, first visible 25, 6 visible gives 30 - 25 - 6 + 2 = 1, within 3, so a
		// load starts; with first visible 10 it gives 16 and nothing loads.
		int lastVisibleItem = totalItemCount - firstVisibleItem
				- visibleItemCount + 1 + 1;

		if (lastVisibleItem <= mPreLoadingCount) {
			// 如果没有网络情况下则不去加载了
			if (AndroidUtils.isOnline(getActivity()))
				onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
