/*
 * Runs a keyword search for activities with paged loading, and shows server-supplied hot words
 * when there are no results. On create, a worker thread fetches the hot words and posts message 1
 * to the main-thread handler, which lays them out as rows of tappable tags. A search is started by
 * the search text, a tag tap, or scrolling near the end of the list. Each search posts the
 * keyword, page and city from a worker thread, stores the parsed batch in activities along with
 * totalPage and pageSize, and posts message 2. The handler appends the batch to allData and
 * refreshes the adapter. page, allData, activityAdapter and isLoading are shared by these paths,
 * and every new search resets page to 1 before calling search().
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener {

	private EditText searchKeyTxt;
	private TextView searchTxt;
	private ConnectUtil connUtil;
	private XListView listView; 
	private ArrayList<ActivityBean> activities;
	private ArrayList<ActivityBean> allData;
	private ActivityAdapter activityAdapter;
	private DisplayMetrics dm;
	private LayoutInflater mInflater;
	private ArrayList<String> hotWords;
	private LinearLayout hotLayout;
	private ImageView backImg;
	private View closeImg;
	private int page = 1;
	private int totalPage;
	private int pageSize; //每页条数
	private boolean isLoading = false;
	/**
	 * Prefetch threshold for onScroll: loading starts once this many rows or fewer remain below
	 * the visible window.
	 */
	int mPreLoadingCount = 3;
	private ImageLoader imageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_search);
		initView();
		initHotWords();
	}
	
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
			case 1:
				if(!AndroidUtils.isListEmpty(hotWords)){
					hotLayout.setVisibility(View.VISIBLE);
					initHotLayoutData();
				}else{
					hotLayout.setVisibility(View.GONE);
				}
				break;
			case 2:
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (activities == null && page > 1) {
					page--;
				}
				listView.stopLoadMore();
				if(!AndroidUtils.isListEmpty(activities)){
					listView.setVisibility(View.VISIBLE);
					hotLayout.setVisibility(View.GONE);
					// allData stays null until the first non-empty batch of a search arrives.
					if(allData == null){
						allData = new ArrayList<ActivityBean>(); 
					}
					allData.addAll(activities);
					// A batch shorter than pageSize means the server has no further page, so
					// pull-to-load is switched off; with pageSize 10, a batch of 7 ends paging.
					if(activities.size() < pageSize){
						listView.setPullLoadEnable(false);
					}
					// Clearing the batch makes sure it is appended only once; the next worker run
					// fills activities again.
					activities = null;
					initActivityViewData();
				}
				// This is checked after the append, so the toast only appears when the search as a
				// whole has nothing, not when a later page comes back empty; the hot words are
				// shown in place of the list.
				if(allData==null||allData.size()<=0){
					ToastUtil.showToast(SearchActivity.this, "暂无活动,换个姿势再试一试!");
					listView.setVisibility(View.GONE);
					hotLayout.setVisibility(View.VISIBLE);
				}
				ProgressDialogUtil.dismiss();
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Packs hot words into horizontal rows by estimating each tag's width rather than measuring
	 * it. For example, with fontsize 28 px, space_5 10 px and space_8 20 px, a four-character word
	 * adds 4*28+2*10+20 = 152 px. When the running sum reaches dm.widthPixels, the current row is
	 * attached to hotLayout, and the word that did not fit starts a new row whose width restarts
	 * from that word alone. The final row is attached after the last word, so the caller must
	 * ensure hotWords is non-empty.
	 */
	private void initHotLayoutData(){
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.leftMargin=15;lp.rightMargin=15;
		lp.topMargin=8;lp.bottomMargin=8;
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		float space_5 = AndroidUtils.dip2px(this, 5);
		float space_8 = AndroidUtils.dip2px(this, 10);
		float fontsize = AndroidUtils.dip2px(this, 14);
		float width = 0;
		layout.removeAllViews();
		for(int i=0;i<hotWords.size();i++){
			String str = hotWords.get(i);
			width = width + str.length()*fontsize + 2*space_5 + space_8;
			if(width < dm.widthPixels){
				layout.addView(getView(str),lp);
			}else{
				hotLayout.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(getView(str),lp);
				width = str.length()*fontsize + 2*space_5 + space_8;
			}
			if(i == hotWords.size()-1){
				hotLayout.addView(layout);
				width = 0;
			}
		}
	}
	
	/**
	 * Builds one tappable tag. A tap drops allData and the adapter, so the first page of the new
	 * search creates a fresh adapter instead of appending to the old results.
	 */
	public View getView(final String str) {
		View v = mInflater.inflate(R.layout.item_keywords, null);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		titleTxt.setText(str);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchKeyTxt.setText(str);
				page = 1;
				allData = null;
				activityAdapter = null;
				listView.setPullLoadEnable(true);
				AndroidUtils.hideKeyInputMethod(SearchActivity.this, searchKeyTxt);
				search();
			}
		});
		return v;
	}
	
	/**
	 * The adapter is created from the first non-empty batch; later pages only notify it, since the
	 * rows are appended to the same allData list.
	 */
	private void initActivityViewData(){
		if(allData==null || allData.size()==0)
			return;
		if(activityAdapter==null){
			 activityAdapter = new ActivityAdapter(this,allData);
			 listView.setAdapter(activityAdapter);
			 listView.stopLoadMore();
		}else{
			activityAdapter.notifyDataSetChanged();
			listView.stopLoadMore();
		}
	}
	
	public void initView(){
		connUtil = ConnectUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		mInflater = LayoutInflater.from(this);
		dm = AndroidUtils.getDisplayMetrics(this);
		searchKeyTxt = (EditText) findViewById(R.id.filter_edit);
		searchTxt = (TextView) findViewById(R.id.searchTxt);
		searchTxt.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView); 
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		listView.setScrollTag(false);
		hotLayout = (LinearLayout) findViewById(R.id.hotLayout);
		hotLayout.setVisibility(View.GONE);
		backImg = (ImageView) findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		closeImg = findViewById(R.id.closeImg);
		closeImg.setOnClickListener(this);
	}
	
	public void onResume(){
		super.onResume();
	}
	
	public void onPause(){
		super.onPause();
	}
	
	private void initHotWords(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = ConnectUtil.post("https://api.appserver.example/search/hot",null);
				if(!TextUtils.isEmpty(str)){
					hotWords = JsonUtil.getHotWordsList(str);
					Message msg = Message.obtain();
		  			msg.what = 1;
		  			handler.sendMessage(msg);
				}
			}
		}).start();
	}
	
	/**
	 * An empty keyword returns before isLoading is set, so no request is made and scrolling stays
	 * free to trigger loads.
	 */
	public void search(){
		final String keyWords = searchKeyTxt.getText().toString();
		if(TextUtils.isEmpty(keyWords))
			return;
		// Set before the thread starts, so onScroll cannot start a second request until handler
		// message 2 clears it.
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("searchKey", AndroidUtils.encodeStr(keyWords));
				params.put("page", page+"");
				params.put("cityID", Constant.cityID); 
				String str = ConnectUtil.post("https://api.appserver.example/activity/search",params);
				// Reset first, so an empty or unparsable response leaves activities null; the
				// handler treats that as a failure.
				activities = null;
				if(!TextUtils.isEmpty(str)){
					ActivityParentBean parentBean = JsonUtil.getSearchList(str);
					if(parentBean != null){
						activities = parentBean.getSearchData();
						totalPage = parentBean.getTotalPage();
						pageSize = parentBean.getPageSize();
					}
				}
				Message msg = Message.obtain();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.searchTxt:
			// allData is emptied in place and the adapter is kept, so new results are appended to
			// the same list the adapter already shows.
			page = 1;
			listView.setPullLoadEnable(true);
			if (allData != null) {
				allData.clear();
			}
			search();
			AndroidUtils.hideKeyInputMethod(this, searchKeyTxt);
			break;
		case R.id.closeImg:
			searchKeyTxt.setText("");
			break;
		} 
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// At totalPage no further page is asked for.
		if (page >= totalPage) {
			listView.setPullLoadEnable(false);
		} else {
			page++;
			search();
		}
	}
	
	private boolean isResetList(int total) {
		// Lists with fewer than mPreLoadingCount rows never trigger a load from scrolling.
		return total < mPreLoadingCount;
	}

	// Loads the next page once the user scrolls close to the end of the list
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isLoading && !isResetList(totalItemCount)) {
			// Counts the rows left below the visible window, plus 2. For example, with 20 rows,
			// the first visible at 11 and 8 visible: 20-11-8+2 = 3, which is at most 3, so the
			// next page loads; with the first visible at 10 the count is 4 and nothing happens.
			final int loadingItemIndex = totalItemCount - firstVisibleItem - visibleItemCount + 2;
			if (loadingItemIndex <= mPreLoadingCount) {
				if(AndroidUtils.isOnline(this)){
					onLoadMore();
				}
			}
		}
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}
}
