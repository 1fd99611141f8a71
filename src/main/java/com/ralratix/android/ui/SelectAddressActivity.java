/*
 * Shows the signed-in user's saved addresses. defaultBean comes from the intent extra "bean" and
 * is handed to the adapter. Each onResume and each pull-to-refresh drops allData and the adapter,
 * then refetches on a worker thread, so a return from AddAddressActivity shows a freshly loaded
 * list. The worker stores the parsed list in datas and posts message 2 only for a non-empty
 * response. The handler appends datas to allData and builds or refreshes the adapter.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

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

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener {
	private ArrayList<AddressBean> datas;
	private AddressBean defaultBean;
	private ConnectUtil connUtil;
	private XListView listView; 
	private ArrayList<AddressBean> allData;
	private AddrAdapter addrAdapter;
	private UserInfoBean userBean;
	View back;
	private View addLayout;
	private boolean isLoading = false;
	int mPreLoadingCount = 3;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_addr);
		initView();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 2:
				isLoading = false;
				// Ends the pull-to-refresh indicator that onRefresh started.
				listView.stopRefresh();
				// An empty list leaves allData null, so initActivityViewData creates no adapter
				// and the earlier contents stay in the view.
				if(!AndroidUtils.isListEmpty(datas)){
					if(allData == null){
						allData = new ArrayList<AddressBean>(); 
					}
					allData.addAll(datas);
					initActivityViewData();
				}
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	private void initActivityData(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// isLoading is set inside the worker and cleared by the handler.
				isLoading = true;
				HashMap<String, String> params = new HashMap<String, String>();
				// The id is sent from getUid when it is non-empty, and otherwise from getUID.
				if(!TextUtils.isEmpty(userBean.getUid())){
					params.put("uid", userBean.getUid());
				}else{
					params.put("uid", userBean.getUID());
				}
				String str = ConnectUtil.post("https://api.appserver.example/useraddress/lists",params);
				// Only a non-empty response posts message 2; otherwise the handler never runs for
				// this request.
				if(!TextUtils.isEmpty(str)){
					datas = (ArrayList<AddressBean>) JsonUtil.getAddrList(str);
					Message msg = Message.obtain();
		  			msg.what = 2;
		  			handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	private void initView(){
		userBean = AndroidUtils.getUserInfo(this);
		back = findViewById(R.id.backImg);
		back.setOnClickListener(this);
		connUtil = ConnectUtil.getInstance();
		listView = (XListView) findViewById(R.id.listView);
		listView.setPullLoadEnable(false);
		// Only pull-to-refresh is enabled, because the whole address list comes back in one
		// response.
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setScrollTag(false);
		addLayout = findViewById(R.id.addLayout);
		addLayout.setOnClickListener(this);
		defaultBean = (AddressBean) getIntent().getSerializableExtra("bean");
	}

	private void initActivityViewData(){
		if(allData==null || allData.size()==0)
			return;
		if(addrAdapter==null){
			 addrAdapter = new AddrAdapter(this,allData,defaultBean);
			 listView.setAdapter(addrAdapter);
		}else{
			addrAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // Resetting both fields on every resume means the refetched list builds a new adapter
        // instead of being appended to the old rows.
        allData = null;
        addrAdapter = null;
        initActivityData();
    }
	
	@Override
	public void onRefresh() {
		// Same reset as onResume, so a pull replaces the list rather than duplicating it.
		allData = null;
        addrAdapter = null;
        initActivityData();
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.addLayout:
			Intent toAddIntent = new Intent(SelectAddressActivity.this,AddAddressActivity.class);
			AndroidUtils.startActivity(SelectAddressActivity.this, toAddIntent);
			break;
		}
	}
}
