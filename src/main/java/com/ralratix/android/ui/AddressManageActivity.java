/*
 * Lists the user's saved addresses in a pull-to-refresh XListView, with load-more turned off.
 * onResume and onRefresh both clear allData and the adapter and then call initActivityData. That
 * method fetches the list on a worker thread into datas and sends message 2. The handler appends
 * datas to a fresh allData and builds the adapter, passing the "bean" extra as the default, or
 * shows noneLayout when nothing loaded. isLoading blocks a pull refresh while a fetch is running.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.AddrAdapter;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @des 管理地址
 *
 */
public class AddressManageActivity extends BaseActivity implements
		View.OnClickListener, XListView.IXListViewListener {
	View back;
	private View addLayout;
	private XListView listView;
	/**
	 * Set to true before the worker starts and cleared only in handler case 2, which every fetch
	 * reaches.
	 */
	private boolean isLoading = false;
	private ConnectUtil connUtil;
	/**
	 * Holds only the latest fetch result; the worker replaces it, and the UI thread copies it into
	 * allData.
	 */
	private ArrayList<AddressBean> datas;
	private ArrayList<AddressBean> allData;
	private AddrAdapter addrAdapter;
	int mPreLoadingCount = 3;
	private UserInfoBean userBean;
	private View noneLayout;
	private TextView despTxt;
	private AddressBean defaultBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addr);
		initView();
	}

	private void initActivityData() {
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				if (!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				String response = ConnectUtil.post("https://wap.shop-portal.example/useraddress/lists", params);
				// Cleared first, so a failed or empty response leaves null and the handler falls
				// through to the empty state.
				datas = null;
				if (!TextUtils.isEmpty(response)) {
					datas = (ArrayList<AddressBean>) JsonUtil.getAddrList(response);
				}
				Message msg = Message.obtain();
				msg.what = 2;
				// Sent even when the response is empty, so isLoading is always reset and the
				// refresh indicator stopped.
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void initView() {
		userBean =  AndroidUtils.getUserInfo(this);
		back = findViewById(R.id.backImg);
		back.setOnClickListener(this);
		connUtil = ConnectUtil.getInstance();

		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setScrollTag(false);
		addLayout = findViewById(R.id.addLayout);
		addLayout.setOnClickListener(this);
		
		defaultBean = (AddressBean) getIntent().getSerializableExtra("bean");
		noneLayout = findViewById(R.id.noneLayout);
		noneLayout.setVisibility(View.GONE);
		despTxt = (TextView)findViewById(R.id.despTxt);
		despTxt.setText("收货地址为空!");
	}

	private void initActivityViewData() {
		// With no data this branch changes nothing; the handler shows the empty layout instead.
		if (allData == null || allData.size() == 0) {
		} else {
			if (addrAdapter == null) {
				// onResume and onRefresh null addrAdapter before each load, so each load builds a
				// new adapter over the new allData list.
				addrAdapter = new AddrAdapter(this, allData, defaultBean);
				listView.setAdapter(addrAdapter);
			} else {
				addrAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset on every resume, so returning from AddAddressActivity reloads the whole list
		// instead of appending to the old one.
		allData = null;
		addrAdapter = null;
		initActivityData();
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 2:
				isLoading = false;
				listView.stopRefresh();
				if(!AndroidUtils.isListEmpty(datas)){
					noneLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					if (allData == null) {
						allData = new ArrayList<AddressBean>();
					}
					allData.addAll(datas);
					initActivityViewData();
				}
				// Checked after the append, so the empty layout appears only when no addresses
				// were loaded.
				if(allData == null || allData.size() <= 0) {
					noneLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				ProgressDialogUtil.dismiss();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.addLayout:
			Intent toAddIntent = new Intent(this, AddAddressActivity.class);
			AndroidUtils.startActivity(this, toAddIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// A pull made during a load is ignored; the running load's handler stops the refresh
		// indicator.
		if (isLoading) {
			return;
		}
		allData = null;
		addrAdapter = null;
		initActivityData();
	}

	@Override
	public void onLoadMore() {
	}

}
