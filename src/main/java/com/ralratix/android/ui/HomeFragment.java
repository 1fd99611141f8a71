/*
 * Builds the home screen: a city picker, then a list whose header holds auto-scrolling banners, a
 * classification grid and recommendation cards, followed by activity rows that load page by page.
 * Each load runs on a new thread. It posts with the current Constant.cityID, stores the parsed
 * result in fields and sends a message. The handler then builds views from those fields on the
 * main thread: 1 for the header, 2 for an activity page, 11 for the city list. initView sets
 * connUtil and finds every view, so it must run before lazyLoad. Picking a different city resets
 * paging and adapters and fetches both header and activities again.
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
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralratix.android.GlobalApp;
import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.adapter.CityListAdapter;
import com.ralratix.android.adapter.ClassifyAdapter;
import com.ralratix.android.adapter.HomeBannerAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.BannerBean;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.bean.ClassificationBean;
import com.ralratix.android.bean.RecommendBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.MyGridView;
import com.ralratix.android.view.MyListView;
import com.ralratix.android.view.SmartImageView;
import com.ralratix.android.view.viewpager.AutoScrollViewPager;
import com.ralratix.android.view.viewpager.CirclePageIndicator;
import com.ralratix.android.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AbsListView.OnScrollListener{
    private LayoutInflater mInflater;
    private ConnectUtil connUtil;
    
	//location
	private View leftLayout;
	private TextView cityTxt;
	private ImageView arrowImg;
	private View searchImg;
	private View cityLayout;
	private MyListView cityList;
	private CityListAdapter cityAdapter;
	private RelativeLayout top_hot_game_container;
	
	//head info	
	private AutoScrollViewPager mViewPager;
	private CirclePageIndicator indicator;
	private HomeBannerAdapter adapter;
	private ClassifyAdapter classifyAdapter;
	private ArrayList<BannerBean> banners;
	
	
	//classification info
	private MyGridView classifyView;
	private ArrayList<ClassificationBean> classifications;
	
	//classify txt
	private View firstLayout;
	
	//recommend info
	private LinearLayout recommendContainer;
	private ArrayList<RecommendBean> commends;
	
	private View srdzImg;
    private View hdbcImg;
    
    private XListView listView;
    private ArrayList<ActivityBean> activities;
    private ActivityAdapter activityAdapter;
   
    /**
     * Becomes true once initView has found the views in onActivityCreated.
     */
    private boolean isPrepared;
    /**
     * Every activity page fetched for the current city. It is null until the first non-empty page
     * arrives, and is set back to null when the city changes.
     */
    private ArrayList<ActivityBean> allData;
    
    /**
     * initViewData sets this before its request and initActivityData after its request; once it is
     * true, lazyLoad starts no more fetches.
     */
    private boolean isLoadData;
    private ImageLoader imageLoader;
    
    /**
     * The activity page last requested, starting at 1. onLoadMore raises it, and handler case 2
     * lowers it again when a later page came back empty.
     */
    private int page = 1;
    /**
     * Taken from the last reply that parsed; onLoadMore compares page with totalPage.
     */
    private int totalPage, pageSize;
    /**
     * True from the start of initActivityData until handler case 2 runs, so onLoadMore ignores
     * pulls while a page is in flight.
     */
    private boolean isLoading = false;
	int mPreLoadingPage = 1;
	
	
	/**
	 * Duration in milliseconds of both arrow rotations.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	/** 条目向上箭头向下的动画 */
	private Animation mRotateUpAnim;
	/** 条目向下箭头向上的动画 */
	private Animation mRotateDownAnim;
	 
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// attachToRoot is false because the fragment manager adds the returned view itself.
    	View view = inflater.inflate(R.layout.home_fragment, container, false);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
        // getView() already returns the inflated layout here, which initView depends on.
        initView();
    	isPrepared = true;
    }
    
	@Override
	protected void lazyLoad() {
		// Starts the header request and the first activity page together; once either worker
		// thread has set isLoadData, later resumes keep what is shown.
		synchronized(this){
			if(!isLoadData){
				initViewData();
				initActivityData();
			}
		}		
	}

	private void initViewData(){
		// When offline, no thread starts and no message is sent, so the header stays as it was.
		if(AndroidUtils.isOnline(getActivity())){
			new Thread(new Runnable() {
				@Override
				public void run() {
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cityID", Constant.cityID);
					isLoadData = true;
					String str = connUtil.post("https://wap.app-host.example/home/index", params);
					if(!TextUtils.isEmpty(str)){
						// The same reply is parsed three times, once for each header list; handler
						// case 1 reads these fields after the message arrives.
						banners = JsonUtil.getBannerList(str);
						classifications = JsonUtil.getClassificationList(str);
						commends = JsonUtil.getRecommendList(str);
						Message msg = Message.obtain();
		            	msg.what = 1;
		        		handler.sendMessage(msg);
					}else{
						// An empty reply sends no message, so only the progress dialog is closed
						// and the old header content stays.
						ProgressDialogUtil.dismiss();
					}
				}
			}).start();
		}
	}
	
	private void initActivityData(){
		// Set before the thread starts, so a second onLoadMore arriving meanwhile returns at once.
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cityID", Constant.cityID);
				params.put("page", ""+page);
				String str = connUtil.post("https://wap.app-host.example/activity/index", params);
				// Cleared first so that an empty reply reaches the handler as null, which is what
				// makes case 2 step page back.
				activities = null;
				isLoadData = true;
				if(!TextUtils.isEmpty(str)){
					ActivityParentBean parentBean = JsonUtil.getActivityList(str);
					// A failed parse keeps the previous totalPage and pageSize. The message is
					// still sent, as it is for a failed request, and the handler appends only a
					// non-empty list.
					if(parentBean != null){
						activities = parentBean.getActivities();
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
	
    private void setCityData(){
    	// With no city list yet this does nothing; handler case 11 calls it again after
    	// initCityData has filled GlobalApp.cityList.
    	if(!AndroidUtils.isListEmpty(GlobalApp.cityList)){
    		cityTxt.setText(Constant.cityName);
    		cityAdapter = new CityListAdapter(getActivity(), GlobalApp.cityList);
            // Finds the row whose Chinese name equals Constant.cityName, takes its ID and marks
            // that position, for example "3", as checked in the adapter's states. If no name
            // matches, no row is checked and cityID is left unchanged.
            for(int i = 0; i < GlobalApp.cityList.size(); i++){
        		if(GlobalApp.cityList.get(i).getCityName_CN().equals(Constant.cityName)){
        			Constant.cityID = GlobalApp.cityList.get(i).getCityID();
        			Constant.cityName = GlobalApp.cityList.get(i).getCityName_CN();
        			cityAdapter.states.put(i+"", true);
        			break;
        		}
        	}
    		
    		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		cityList.setAdapter(cityAdapter);
    		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
					// pos indexes GlobalApp.cityList directly because the adapter was built on
					// that same list.
					CityBean bean = GlobalApp.cityList.get(pos);
					cityTxt.setText(bean.getCityName_CN());
					processCityAdapter(pos);
					cityLayout.setVisibility(View.GONE);
					
					arrowImg.clearAnimation();
					arrowImg.startAnimation(mRotateDownAnim);
					
					// Choosing the city already shown only closes the picker.
					if(!Constant.cityID.equals(bean.getCityID())){
						Constant.cityID = bean.getCityID();
						
						//空配置
						page = 1;
						// Clearing allData and activityAdapter makes handler case 2 build a new
						// list and adapter from the first page of the new city, and re-enabling
						// load-more undoes a previous end-of-list.
						listView.setPullLoadEnable(true);
						listView.setAdapter(null);
						adapter = null;
						classifyAdapter = null;
						allData = null;
						activityAdapter = null;
						((HomeActivity)getActivity()).update();
						// Both requests read the updated Constant.cityID.
						initViewData();
						initActivityData();
					}
				}
			});
    	}
    }
    
    private void initActivityViewData(){
    	// A null or empty list leaves the list view untouched.
    	if(!(allData == null || allData.size() == 0)){
    		// The first page creates the adapter. Later pages were appended to the same allData
    		// list passed to it, so they only need a notify.
    		if(activityAdapter == null){
    			activityAdapter = new ActivityAdapter(getActivity(), allData);
    			listView.setAdapter(activityAdapter);
    		}else{
    			activityAdapter.notifyDataSetChanged();
    		}
    	}
    }
    
    
    /**
     * Builds one recommendation card. This overloads Fragment.getView(); the no-argument form used
     * in initView returns the fragment's root view instead.
     */
    public View getView(final RecommendBean bean){
    	View v = mInflater.inflate(R.layout.item_info, null);
    	SmartImageView imageBtn = (SmartImageView)v.findViewById(R.id.imageBtn);
    	TextView titleTxt = (TextView)v.findViewById(R.id.titleTxt);
		TextView despTxt = (TextView)v.findViewById(R.id.despTxt);
		TextView locationTxt = (TextView)v.findViewById(R.id.locationTxt);
		TextView ageTxt = (TextView)v.findViewById(R.id.ageTxt);
		TextView typeTxt = (TextView)v.findViewById(R.id.typeTxt);
		TextView priceTxt = (TextView)v.findViewById(R.id.priceTxt);
		
		// Uses the same height helper as the banner container in initView, so cards and banner
		// share an image height.
		ViewGroup.LayoutParams lp = imageBtn.getLayoutParams();
        lp.height = AndroidUtils.getPicHeight6(getActivity());
        imageBtn.setLayoutParams(lp);
        
        titleTxt.setText(bean.getTag());
        despTxt.setText(bean.getTitle());
        locationTxt.setText(bean.getRegion());
        ageTxt.setText(bean.getAges());
        typeTxt.setText(bean.getClassification());
        // The lowest price is shown with a currency sign before it and a fixed suffix after it.
        priceTxt.setText("¥"+bean.getLowPrice()+"起");
        imageLoader.displayImage(bean.getImg(), imageBtn, ImageConfig.img_recommend);
        
        // Tapping a card opens DetailInfoActivity with the bean's ID under the "ID" extra.
        v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toDetailIntent = new Intent(getActivity(), DetailInfoActivity.class);
				toDetailIntent.putExtra("ID", bean.getID());
				AndroidUtils.startActivity(getActivity(), toDetailIntent);
			}
		});
    	return v;
    }
    

    
    
    
    public void initView(){
    	// The up animation turns the arrow from 0 to -180 degrees around its centre, and the down
    	// animation turns it back. setFillAfter keeps the final angle between taps.
    	mRotateUpAnim = new RotateAnimation( 0.0f, -180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		
		mRotateDownAnim = new RotateAnimation( -180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
		
    	mInflater = LayoutInflater.from(getActivity());
    	connUtil = ConnectUtil.getInstance();
    	imageLoader = ImageLoader.getInstance();
    	
    	leftLayout = getView().findViewById(R.id.leftLayout);
    	leftLayout.setOnClickListener(this);
    	
    	cityLayout = getView().findViewById(R.id.cityLayout);
    	// Hidden until leftLayout is tapped.
    	cityLayout.setVisibility(View.GONE);
    	
    	mViewPager = (AutoScrollViewPager)getView().findViewById(R.id.newnow_top_viewpage);
        indicator = (CirclePageIndicator)getView().findViewById(R.id.indicator);
        
        classifyView = (MyGridView)getView().findViewById(R.id.classifyView);
        listView = (XListView)getView().findViewById(R.id.listView);
		// Pull-to-load drives onLoadMore; pull-to-refresh is off, and onRefresh does nothing.
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		listView.setOnScrollListener(this);
		
		listView.setScrollTag(true);
        
        srdzImg = getView().findViewById(R.id.srdzImg);
        srdzImg.setOnClickListener(this);
        
        hdbcImg = getView().findViewById(R.id.hdbcImg);
        hdbcImg.setOnClickListener(this);
        
        firstLayout = getView().findViewById(R.id.firstLayout);
        firstLayout.setVisibility(View.VISIBLE);
        
        cityList = (MyListView)getView().findViewById(R.id.cityList);
        recommendContainer = (LinearLayout)getView().findViewById(R.id.recommendContainer);
        
        cityTxt = (TextView)getView().findViewById(R.id.cityTxt);
        arrowImg = (ImageView)getView().findViewById(R.id.arrowImg);
        searchImg = getView().findViewById(R.id.searchImg);
        searchImg.setOnClickListener(this);
        
        top_hot_game_container = (RelativeLayout)getView().findViewById(R.id.top_hot_game_container);
        // Sizes the banner area with the same helper used for recommendation images.
        ViewGroup.LayoutParams lp = top_hot_game_container.getLayoutParams();
        lp.height = AndroidUtils.getPicHeight6(getActivity());
        top_hot_game_container.setLayoutParams(lp);
        
        // The header scrolls with the activity list.
        ((ViewGroup)firstLayout.getParent()).removeView(firstLayout);
        // A list header needs AbsListView.LayoutParams, and the view had to leave its old parent
        // first because addHeaderView would otherwise fail on a view that already has a parent.
        firstLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addHeaderView(firstLayout);
        
    	// Uses the city list already cached in GlobalApp, or else fetches it.
    	if(!AndroidUtils.isListEmpty(GlobalApp.cityList)){
    		setCityData();
    	}else{
    		initCityData();
    	}
    }
    
    private void initCityData(){
    	new Thread(new Runnable() {
			@Override
			public void run() {
				if (AndroidUtils.isOnline(getActivity())) {
					String resultStr = connUtil.post("https://wap.app-host.example/city/lists", null);
					if (!TextUtils.isEmpty(resultStr)) {
						ArrayList<CityBean> cities = JsonUtil.getCityList(resultStr);
						// Kept globally so that later screens can reuse it. An empty reply sends
						// no message, so the picker stays empty.
						GlobalApp.cityList = cities;
						
						handler.sendEmptyMessage(11);
					}
				}
			}
		}).start();
    }
    
    
    /**
     * Marks pos as checked and every other key already in states as unchecked. For example, pos 2
     * after 0 leaves "2" true and "0" false.
     */
    public void processCityAdapter(int pos){
		cityAdapter.states.put(String.valueOf(pos), true);
		for(String key : cityAdapter.states.keySet()){
			if(!key.equals(String.valueOf(pos))){
				cityAdapter.states.put(key, false);
			}
		}
		cityAdapter.notifyDataSetChanged();
	}
	 
    /**
     * A new adapter is built for each header reply. The 1500 ms interval is set after auto-scroll
     * starts, in the same order as in onResume.
     */
    protected void initBannerViewData() {
    	adapter = new HomeBannerAdapter(getActivity(), banners);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(0);
        
        indicator.setViewPager(mViewPager);
        indicator.setCurrentItem(0);
        mViewPager.startAutoScroll();
        mViewPager.setInterval(1500);
	}
	 
	protected void initClassificationsData(){
		if(!AndroidUtils.isListEmpty(classifications)){
			classifyAdapter = new ClassifyAdapter(getActivity(), classifications);
			classifyView.setAdapter(classifyAdapter);
		}
	}

    protected void initRecommendData() {
    	// Old cards are removed first, so each reply replaces the cards rather than adding to
    	// them.
    	recommendContainer.removeAllViews();
    	if(!AndroidUtils.isListEmpty(commends)){
    		for(int i = 0; i < commends.size(); i++){
    			View v = getView(commends.get(i));
    			recommendContainer.addView(v);
    		}
    	}
	}
    
    @Override
	public void onResume() {
		super.onResume();
		// Restarts the auto-scroll that onPause stopped.
		if(!mViewPager.IsAutoScroll()){
			mViewPager.startAutoScroll();
	        mViewPager.setInterval(1500);
		}
		// Runs on each resume, but it only fetches while isLoadData is still false.
		lazyLoad();
		// Paired with onPageEnd in onPause, both keyed by the class name.
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		super.onPause();
		mViewPager.stopAutoScroll();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.leftLayout:
			// The same tap toggles the picker and turns the arrow to match.
			if(cityLayout.getVisibility() == View.GONE){
				arrowImg.clearAnimation();
				arrowImg.startAnimation(mRotateUpAnim);
				
	    		cityLayout.setVisibility(View.VISIBLE);
	    	}else{
	    		arrowImg.clearAnimation();
	    		arrowImg.startAnimation(mRotateDownAnim);
	    		
	    		cityLayout.setVisibility(View.GONE);
	    	}
			break;
		case R.id.searchImg:
			Intent toSearchIntent = new Intent(getActivity(), SearchActivity.class);
			AndroidUtils.startActivity(getActivity(), toSearchIntent);
			break;
		case R.id.srdzImg:
			// Tags "1" and "2" tell ActPackageActivity which of the two images was tapped.
			startIntent2ActPkg("1");
			break;
		case R.id.hdbcImg:
			startIntent2ActPkg("2");
			break;
		}
	}
	
	private void startIntent2ActPkg(String tag){
		Intent tobcIntent = new Intent(getActivity(),ActPackageActivity.class); 
		tobcIntent.putExtra("tag", tag);
		AndroidUtils.startActivity(getActivity(), tobcIntent);
	}
	
	@Override
	public void onRefresh() {
	
	}
	
	@Override
	public void onLoadMore() {
		// For example, with totalPage 3, pages 1 to 3 are fetched, then load-more is disabled
		// instead of requesting page 4. While a page is loading, no other is asked for.
		if(isLoading){
			return;
		}
		if(page == totalPage){
			listView.setPullLoadEnable(false);
		}else{
			page += 1;
			initActivityData();
		}
	}
	
	/**
	 * Built with the default constructor, so it runs on the thread that creates the fragment,
	 * normally the main thread. The worker threads only fill fields and send a message code.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			 // a reply that comes after the fragment left its activity has nowhere to show
			 if (getActivity() == null) {
			 	return;
			 }
			 switch (msg.what) {
             case 1:
             	// Each header part is rebuilt only when its list came back; an empty
             	// recommendation list clears the old cards instead.
             	if(banners != null){
             		initBannerViewData();
             	}
             	
             	if(!AndroidUtils.isListEmpty(classifications)){
             		initClassificationsData();
             	}
             	
             	if(!AndroidUtils.isListEmpty(commends)){
             		initRecommendData();
             	}else{
             		recommendContainer.removeAllViews();
             	}
             	
             	ProgressDialogUtil.dismiss();
                break;
             case 2:
            	isLoading = false;
            	// a failed request asks for the same page on the next load
            	if (activities == null && page > 1) {
            		page--;
            	}
            	listView.stopLoadMore();
            	
            	// New rows are appended to allData. activities is then cleared so that a later
            	// message cannot add the same page twice.
            	if(!AndroidUtils.isListEmpty(activities)){
            		if(allData == null){
            			allData = new ArrayList<ActivityBean>();
            		}
    				allData.addAll(activities);
            		if(activities.size() < 1){
            			listView.setPullLoadEnable(false);
            		}
            		activities = null;
            		
            		initActivityViewData();
            	}
            	ProgressDialogUtil.dismiss();
                 break;
              
	            case 11:
	            	// Fires after initCityData has stored the list.
	            	setCityData();
	                 break;
             default:
                 break;
			 }
		};
	};

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if(isLoading){
		}
	}
}
