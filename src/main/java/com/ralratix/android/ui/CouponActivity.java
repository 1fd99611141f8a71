/*
 * Lists the user's coupons with the same paged load, refresh and scroll-triggered load-more flow
 * as the favorites screen, and lets the user pick one when opened with tag "fromShopping". A
 * coupon passed in as the extra "bean" is the first selection cb, and its matching item is checked
 * when the adapter is first built. Tapping a row makes that coupon cb and rechecks the list so
 * only items with its ID stay checked. In picking mode, leaving by the back image or the back key
 * returns cb to the caller with result code 1.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.CouponListAdapter;
import com.ralratix.android.bean.CouponBean;
import com.ralratix.android.bean.CouponParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class CouponActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener,AbsListView.OnScrollListener {
	
	private ArrayList<CouponBean> coupons;
	private ArrayList<CouponBean> allData;
	
	View back;
	private TextView despTxt;
	private XListView listView;
	private View noneLayout;
	private CouponListAdapter couponAdapter;
	private UserInfoBean userBean;
	private ConnectUtil connUtil;
	/**
	 * The selected coupon, handed back to the caller; it is null when none was passed in and none
	 * was tapped.
	 */
	private CouponBean cb;
	/**
	 * Guards onScroll so no second request starts while one runs; the handler clears it when the
	 * reply arrives.
	 */
	private boolean isLoading = false;
	
	int mPreLoadingCount = 3;
	
	private int page = 1;
	private int totalPage;
	private int pageSize;
	
	/**
	 * Intent extra that turns on picking mode when it equals "fromShopping".
	 */
	private String tag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_coupon);
		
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
				String result = ConnectUtil.post("https://wap.app-service.example/usercoupon/lists", params);
				// Cleared before parsing, so a failed or empty reply reaches the handler as null
				// and adds nothing.
				coupons = null;
				if(!TextUtils.isEmpty(result)) {
					CouponParentBean parentBean=JsonUtil.getCoupons(result);
					if(parentBean!=null){
						coupons=parentBean.getOrders();
						// page and the paging totals come from the reply, so the next load-more
						// counts on from the server's page.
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
		tag= getIntent().getStringExtra("tag");
		cb =(CouponBean) getIntent().getSerializableExtra("bean");
		
		noneLayout=findViewById(R.id.noneLayout);
		noneLayout.setVisibility(View.GONE);
		despTxt=(TextView) findViewById(R.id.despTxt);
		despTxt.setText("暂时没有可用的优惠劵!");
	}
	
	private void initActivityViewData() {
		if(allData!=null && allData.size()!=0) {
			if(couponAdapter == null) {
				// The pre-check runs only when the adapter is created, which is on the first
				// non-empty page after start or refresh; later pages are not compared with cb.
				if(cb !=null){
					for (int i = 0; i < allData.size(); i++) {
						CouponBean   bean=allData.get(i);
						if(cb.getID().equals(bean.getID())){
							
							bean.setChecked(true);
						}
					}
				}
				couponAdapter = new CouponListAdapter(this ,allData);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int pos, long arg3) {
						// The listener is always set, but a tap changes the selection only in
						// picking mode.
						if(!TextUtils.isEmpty(tag) && tag.equals("fromShopping")) {
							// position counts the list header
							cb=allData.get(pos-1);
							changeDataCheck();
						}
					
					}
					
				});
				listView.setAdapter(couponAdapter);
			}
			else {
				
				couponAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Compares each item's ID with cb and sets every flag, so an earlier pick is cleared; cb and
	 * couponAdapter must both be set before this is called.
	 */
	private void changeDataCheck(){
		if(allData!=null && allData.size()>0 ){
			for (int i = 0; i < allData.size(); i++) {
				CouponBean   cbb=allData.get(i);
				if(cb.getID().equals(cbb.getID())){
					cbb.setChecked(true);
				}else{
					cbb.setChecked(false);
				}
			}
		}
		couponAdapter.notifyDataSetChanged();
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
				if (coupons == null && page > 1) {
					page--;
				}
				listView.stopLoadMore();
				listView.stopRefresh();
				if(!AndroidUtils.isListEmpty(coupons)) {
					noneLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if(allData == null) {
						allData = new ArrayList<CouponBean>();
					}
					allData.addAll(coupons);
					// A short page, for example 4 coupons with pageSize 10, counts as the last one
					// and stops pull-to-load.
					if(coupons.size()<pageSize)
					{
						listView.setPullLoadEnable(false);
					}
					initActivityViewData();
				}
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
		// Resetting allData and couponAdapter makes the next reply build a new adapter, which also
		// applies the cb pre-check again.
		page = 1;
		allData=null;
		couponAdapter=null;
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
			// setResult has to come before finishing for the caller to receive the chosen coupon.
			if(!TextUtils.isEmpty(tag) && tag.equals("fromShopping")) {
				Intent intent=new Intent();
				intent.putExtra("bean", cb);
				setResult(1, intent);
			}
			AndroidUtils.activityFinish(this);
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Follows the same path as the back image, so the hardware back key also hands cb back in
		// picking mode.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!TextUtils.isEmpty(tag) && tag.equals("fromShopping")) {
				Intent intent=new Intent();
				intent.putExtra("bean", cb);
				setResult(1, intent);
			}
			AndroidUtils.activityFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
