/*
 * Shows one activity's detail page: an image banner, title, price, ask count, a guideline table,
 * the organiser and related activities, plus buttons for consultation, group booking and switching
 * the host's pages. Views are bound in onActivityCreated, after which lazyLoad fetches the detail
 * on a background thread whenever the fragment is prepared and visible. The result is stored in
 * productBean and the handler fills the views on its looper or shows the empty view. The id must
 * come through setProductId before loading, and the host activity must be a SubFragmentActivity.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.DetailBannerAdapter;
import com.ralratix.android.adapter.TableListAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ProductBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonDialog;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.view.MyListView;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.ralratix.android.view.viewpager.AutoScrollViewPager;
import com.ralratix.android.view.viewpager.CirclePageIndicator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ActFragment extends BaseFragment implements View.OnClickListener {
	
	private LayoutInflater mInflater;
	private TextView titleTxt;
	private TextView priceTxt;
	private TextView askCountTxt;
	
	private ImageLoader imageLoader;
	private ConnectUtil connUtil;
	private AutoScrollViewPager mViewPager;
	private DetailBannerAdapter bannerAdapter;
	private TableListAdapter tabListAdapter;
	private MyListView tabListView;
	private LinearLayout container;
	
	private ProductBean productBean;
	private CirclePageIndicator indicator;
	private View imgContainer;
	
	/**
	 * Product id sent to the server and used as the lock in initViewData, so it must be set before
	 * any load.
	 */
	private String ID;
	
	private View ycfLayout,yhzyLayout,bcLayout,mainLayout,noneView;
	private Button twxqBtn,yhzjBtn,khzxBtn;
	private TextView ycfTxt;
	
	/**
	 * Refreshed in onResume; null means no logged-in user, which sends an empty UID and routes
	 * consultation to login.
	 */
	private UserInfoBean userBean;
	
	/**
	 * Set only after views are bound, so lazyLoad never touches unbound views.
	 */
	private boolean isPrepared;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; what 1 shows the empty view,
	 * what 2 fills the page from productBean.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mainLayout.setVisibility(View.GONE);
					noneView.setVisibility(View.VISIBLE);
					break;
				case 2:
					// the fragment may have left its activity before the fetch completed
					if (getActivity() == null) {
						break;
					}
					// The host activity receives the bean first and must be a SubFragmentActivity,
					// or the cast throws ClassCastException.
					if (productBean != null) {
						//设置底部sizetxt的数据
						((SubFragmentActivity) getActivity()).setData(productBean);
						mainLayout.setVisibility(View.VISIBLE);
						noneView.setVisibility(View.GONE);
						if (productBean.getDetails() != null) {
							titleTxt.setText(productBean.getDetails().getTitle());
							priceTxt.setText("¥" + productBean.getDetails().getLowPrice() + "起");
							askCountTxt.setText(productBean.getDetails().getAskCount());
							if(productBean.getDetails().getImgs()!=null){
								// Image list is comma separated, e.g. "a.jpg,b.jpg" gives two
								// banner pages and a visible indicator.
								String[] imgs = productBean.getDetails().getImgs().split(",");
								initBannerViewData(Arrays.asList(imgs));
							}
							if (productBean.getDetails().getGuidelines() != null) {
								// Clearing the adapter makes initTableListView build a new one
								// over the fresh guidelines instead of refreshing the old one.
								tabListAdapter = null;
								initTableListView();
							}
							if (productBean.getOrganisers() != null && productBean.getOrganisers().size() > 0) {
								// Only the first organiser is shown.
								ycfTxt.setText(productBean.getOrganisers().get(0).getName());
							}
						}
						if (productBean.getRelations() != null && productBean.getRelations().size() > 0) {
							// Rebuilds the related-activity rows from scratch.
							initListAdapter();
						}
					} else {
						mainLayout.setVisibility(View.GONE);
						noneView.setVisibility(View.VISIBLE);
					}
					break;
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_act, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs the root view from onCreateView, which has run by now.
		initView();
		isPrepared = true;
	}
	
	@Override
	protected void lazyLoad() {
		// isVisible is inherited; both must hold, so a hidden or unbound fragment never fetches.
		if (isPrepared && isVisible) {
			initViewData();
		}
	}
	
	/**
	 * 获取相关数据
	 */
	private void initViewData(){
		// Offline, nothing is fetched and the views keep their current state.
		if (AndroidUtils.isOnline(getActivity())) {
			// The lock is held only while starting the thread, not during the request; a null ID
			// throws NullPointerException here.
			synchronized (ID) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("ID", ID);
						// UID prefers getUid and falls back to getUID when that is empty; without
						// a user an empty UID is sent.
						if (userBean != null) {
							if (!TextUtils.isEmpty(userBean.getUid())) {
								params.put("UID", userBean.getUid());
							} else {
								params.put("UID", userBean.getUID());
							}
						} else {
							params.put("UID", "");
						}
						String str = ConnectUtil.post("https://api.example/activity/detail", params);
						// An empty response sends no message, leaving the page as it was; a
						// response that does not parse shows the empty view.
						if (!TextUtils.isEmpty(str)) {
							// Written on this worker thread and read by the handler once the
							// message arrives.
							productBean = JsonUtil.getProductInfo(str);
							if (productBean != null) {
								handler.sendEmptyMessage(2);
							} else {
								handler.sendEmptyMessage(1);
							}
						}
					}
				}).start();
			}
		}
	}
	
	/*
	 * 第一次进入 表格数据源为空
	 */
	private void initTableListView() {
		// Builds the adapter on first use; later calls only refresh it, so the handler nulls it
		// first to pick up new guidelines.
		if(tabListAdapter==null){
			tabListAdapter = new TableListAdapter(getActivity(), productBean.getDetails().getGuidelines());
			tabListView.setAdapter(tabListAdapter);
		} else {
			tabListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Height needed to show every table row without scrolling: each row's measured height summed,
	 * plus one divider between each pair. Example: three 40 px rows with a 1 px divider give 122.
	 */
	public ViewGroup.LayoutParams getListViewParams() {
		ListAdapter listAdapter = tabListView.getAdapter();
		int totalHeight = 0;
		View listItem;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// measure(0, 0) passes unspecified width and height, so each row reports its natural
			// size.
			listItem = listAdapter.getView(i, null, tabListView);
			//计算子项View 的宽高
			listItem.measure(0, 0);
			//统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		// Returns the list's own params object with a new height; this method does not call
		// setLayoutParams or request a layout.
		ViewGroup.LayoutParams params = tabListView.getLayoutParams();
		params.height = totalHeight + (tabListView.getDividerHeight() * (listAdapter.getCount() - 1));
		return params;
	}
	
	/**
	 * 广告轮播
	 * @param imgs
	 */
	protected void initBannerViewData(List<String> imgs) {
		bannerAdapter = new DetailBannerAdapter(getActivity(), imgs);
		mViewPager.setAdapter(bannerAdapter);
		// The indicator is hidden when there is one image or none.
		if (imgs.size()<= 1) {
			indicator.setVisibility(View.GONE);
		} else {
			indicator.setVisibility(View.VISIBLE);
		}
		mViewPager.setCurrentItem(0);
		indicator.setViewPager(mViewPager);
	}
	
	/**
	 * 显示更多活动
	 */
	private void initListAdapter() {
		// Clearing first keeps a reload from duplicating rows.
		container.removeAllViews();
		for (int i = 0; i < productBean.getRelations().size(); i++) {
			container.addView(getView(productBean.getRelations().get(i)));
		}
	}
	
	/**
	 * Overload of Fragment.getView taking a bean; the no-argument getView calls in initView return
	 * the fragment's root view instead. Builds one row with image, title, "ages region
	 * classification" text and price, which opens that activity's detail page when tapped.
	 */
	public View getView(final ActivityBean bean) {
		View v = mInflater.inflate(R.layout.more_item, null);
		XCRoundImageViewByXfermode imageBtn = (XCRoundImageViewByXfermode) v.findViewById(R.id.img);
		imageBtn.setType(2);
		imageBtn.setRoundBorderRadius(20);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		TextView despTxt = (TextView) v.findViewById(R.id.despTxt);
		TextView priceTxt = (TextView) v.findViewById(R.id.priceTxt);
		titleTxt.setText(bean.getTitle());
		despTxt.setText(bean.getAges() + " " + bean.getRegion() + " " + bean.getClassification());
		priceTxt.setText("¥" + bean.getLowPrice() + "起");
		imageLoader.displayImage(bean.getImg(), imageBtn, ImageConfig.img_recommend);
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
	
	public void initView() {
		// Must run after onCreateView, since every lookup goes through the fragment's root view.
		mInflater = LayoutInflater.from(getActivity());
		connUtil = ConnectUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		mViewPager = (AutoScrollViewPager) getView().findViewById(R.id.newnow_top_viewpage);
		indicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
		tabListView = (MyListView) getView().findViewById(R.id.tabListView);
		container = (LinearLayout) getView().findViewById(R.id.container);
		titleTxt = (TextView) getView().findViewById(R.id.titleTxt);
		priceTxt = (TextView) getView().findViewById(R.id.priceTxt);
		ycfLayout = getView().findViewById(R.id.ycfLayout);
		ycfLayout.setOnClickListener(this);
		askCountTxt = (TextView) getView().findViewById(R.id.askCountTxt);
		yhzyLayout = getView().findViewById(R.id.yhzyLayout);
		yhzyLayout.setOnClickListener(this);
		bcLayout = getView().findViewById(R.id.bcLayout);
		bcLayout.setOnClickListener(this);
		twxqBtn = (Button) getView().findViewById(R.id.twxqBtn);
		twxqBtn.setOnClickListener(this);
		yhzjBtn = (Button) getView().findViewById(R.id.yhzjBtn);
		yhzjBtn.setOnClickListener(this);
		khzxBtn = (Button) getView().findViewById(R.id.khzxBtn);
		khzxBtn.setOnClickListener(this);
		mainLayout = getView().findViewById(R.id.mainLayout);
		noneView = getView().findViewById(R.id.noneView);
		// Starts on the main layout; the handler switches to the empty view when loading fails.
		mainLayout.setVisibility(View.VISIBLE);
		noneView.setVisibility(View.GONE);
		ycfTxt = (TextView) getView().findViewById(R.id.ycfTxt);
		mViewPager.setFocusable(true);
		mViewPager.setFocusableInTouchMode(true);
		mViewPager.requestFocus();
		imgContainer= getView().findViewById(R.id.imgContainer);
		ViewGroup.LayoutParams lp =imgContainer.getLayoutParams();
		lp.height= AndroidUtils.getPicHeight6(getActivity());
		imgContainer.setLayoutParams(lp);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The user is re-read on every resume, then a load is tried, so each visible resume
		// fetches again.
		userBean = AndroidUtils.getUserInfo(getActivity());
		MobclickAgent.onPageStart(getClass().getName());
		lazyLoad();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}
	
	@Override
	public void onClick(View v) {
		// twxqBtn and yhzjBtn ask the host SubFragmentActivity for its items 1 and 2; the other
		// cases open a dialog or activities carrying this product's id.
		switch (v.getId()) {
			//主办方
			case R.id.ycfLayout:
				// The organiser dialog appears only once data with at least one organiser has
				// loaded.
				if (productBean != null && productBean.getOrganisers() != null && productBean.getOrganisers().size() > 0) {
					CommonDialog.showCustomProgressDialog(getActivity(), productBean.getOrganisers().get(0));
				}
				break;
			//用户咨询
			case R.id.yhzyLayout:
				Intent toFeedBack = new Intent(getActivity(), FeedbackActivity.class);
				toFeedBack.putExtra("tag", "用户咨询");
				toFeedBack.putExtra("aid", ID);
				AndroidUtils.startActivity(getActivity(), toFeedBack);
				break;
			//包场
			case R.id.bcLayout:
				Intent tobcIntent = new Intent(getActivity(), ActPackageActivity.class);
				tobcIntent.putExtra("tag", "活动包场");
				tobcIntent.putExtra("aid", ID);
				AndroidUtils.startActivity(getActivity(), tobcIntent);
				break;
			//图文详情
			case R.id.twxqBtn:
				((SubFragmentActivity) getActivity()).setCurrentItem(1);
				break;
			//用户展示
			case R.id.yhzjBtn:
				((SubFragmentActivity) getActivity()).setCurrentItem(2);
				break;
			//咨询
			case R.id.khzxBtn:
				// Consultation needs a logged-in user; otherwise the login screen opens.
				if (userBean == null) {
					Intent toLogin = new Intent(getActivity(), UserLoginActivity.class);
					AndroidUtils.startActivity(getActivity(), toLogin);
				} else {
					AndroidUtils.conversationWrapper(getActivity(), userBean);
				}
				break;
		}
	}
	
	/**
	 * Must be called before the fragment loads, since the id is both sent and locked on.
	 */
	public void setProductId(String id) {
		ID = id;
	}
	
}
