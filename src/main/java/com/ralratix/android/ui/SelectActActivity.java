/*
 * Lets the user pick one record from a list passed in through the intent extra "list". Tapping a
 * row stores that record as selectBean, and changeDataCheck marks as checked only the records
 * whose record ID equals the chosen one. Leaving by the back image or the back key returns
 * selectBean under "bean" with result code 1. selectBean may be null if nothing was tapped. No
 * network paging happens here: load and refresh are disabled and their callbacks are empty.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.SelectAdapter;
import com.ralratix.android.bean.FootRecordBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;

public class SelectActActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ConnectUtil connUtil;
	private XListView listView; 
	private ArrayList<FootRecordBean> allData;
	private SelectAdapter adapter;
	private UserInfoBean userBean;
	View back;
	private View noneView;
	private boolean isLoading = false;
	int mPreLoadingCount = 3;
	private int page = 1;
	private int totalPage;
	private int pageSize; //每页条数
	private FootRecordBean selectBean;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_selectact);
		initView();
	}
	
	private void initView(){
		userBean = AndroidUtils.getUserInfo(this);
		back = findViewById(R.id.backImg);
		back.setOnClickListener(this);
		noneView = findViewById(R.id.noneView);
		noneView.setVisibility(View.GONE);
		connUtil = ConnectUtil.getInstance();
		listView = (XListView) findViewById(R.id.listView);
		// Pull-to-load and pull-to-refresh are both off, because the whole list arrives with the
		// intent.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setScrollTag(false);
		listView.setVisibility(View.VISIBLE);
		allData = (ArrayList<FootRecordBean>) getIntent().getSerializableExtra("list");
		// A missing extra shows noneView. An empty but non-null list keeps the list visible and
		// creates no adapter, because initActivityViewData returns early.
		if (allData == null) {
			noneView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else{
			initActivityViewData();
		}
	}

	private void initActivityViewData(){
		if(allData == null || allData.size()==0)
			return;
		if (adapter == null) {
			adapter = new SelectAdapter(this,allData);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
				@Override
				public void onItemClick(AdapterView<?> arg0, View view,
						int pos, long arg3) {
					// Positions are shifted by one for the list header
					selectBean = allData.get(pos-1);
					changeDataCheck();
				}
			});
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
		
	}
	
	/**
	 * Records are matched by getRecordID equality rather than by position, so every record sharing
	 * the selected ID ends up checked. selectBean is always set here, because this method only
	 * runs from the row click.
	 */
	private void changeDataCheck(){
		if (allData != null && allData.size() > 0) {
			for (int i = 0; i < allData.size(); i++) {
				FootRecordBean record = allData.get(i);
				if (selectBean.getRecordID().equals(record.getRecordID())) {
					record.setChecked(true);
				} else {
					record.setChecked(false);
				}
			}
		}
		adapter.notifyDataSetChanged();
	}
	
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImg:
			Intent intent = new Intent();
			intent.putExtra("bean",selectBean);
			setResult(1,intent);
			AndroidUtils.activityFinish(this);
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before the key reaches super, so the standard back handling finishes
		// the activity with "bean" already attached.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra("bean",selectBean);
			setResult(1,intent);
			AndroidUtils.activityFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
