/*
 * Shows a product in a ViewPager of fragments, switched by three text tabs with a sliding
 * underline cursor, and adds overlay panels for sharing, for picking a package and time slot, and
 * for setting per-good counts. setData takes a ProductBean and derives the share text, the
 * favorite flag and the buy-button state, then picks the first package and its first time slot.
 * setCurrentData lists that slot's goods, and computeAllPrice totals the counts across every slot
 * of the package. The add, buy and favorite actions need the user loaded in onResume. Each posts
 * on a new thread and reports back through handler's what codes, which update views on the main
 * thread. Counts live on the GoodBean objects themselves, so they survive switching slots until
 * clearCurrentData resets them.
 */
package com.ralratix.android.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ControlFragmentAdapter;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.GoodBean;
import com.ralratix.android.bean.PackageBean;
import com.ralratix.android.bean.ProductBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.TimeBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ShareUtil;
import com.ralratix.android.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnClickListener for every panel, tab and button wired in initView, and
 * OnCheckedChangeListener for tab buttons whose ids follow the index*1000 scheme set in addTopbt.
 */
@SuppressLint("NewApi")
public class SubFragmentActivity extends FragmentActivity implements
		OnClickListener, OnCheckedChangeListener {
	FragmentTransaction mFragmentTransaction;
	FragmentManager mFragmentManager;
	private LayoutInflater inflater;
	private ConnectUtil connUtil;
	protected ArrayList<Fragment> listFragments;
	public ViewPager mFragmentViewPager;
	/**
	 * The three tab labels in pager order 0, 1, 2; onPageSelected sets the one whose position
	 * equals currentItem to 15sp and the others to 13sp.
	 */
	ArrayList<TextView> mListButtons = new ArrayList<TextView>();
	/**
	 * Pages handed to the ViewPager adapter; its size sets the cursor width, and onPageSelected
	 * animates only when it holds more than one page.
	 */
	ArrayList<Fragment> mListFragments = new ArrayList<Fragment>();
	ArrayList<String> mTagLists = new ArrayList<String>();

	private int defaultItem = 0;
	private int currIndex = 0;// 当前页卡编号
	int bmpW = 0;
	private ImageView mSubNavCursor;
	/**
	 * Page index the underline cursor last moved to; onPageSelected reads it as the start offset
	 * before overwriting it with the new page.
	 */
	private int currentItem;// 当前页卡编号
	/**
	 * Width in pixels of one tab slot, recomputed by initNavSubCursor and addTopbt; every cursor
	 * offset is a multiple of it.
	 */
	int space = 0;

	protected Handler mHandler = new Handler();

	private String ID;
	private UserInfoBean userBean;
	private int windowWidth = 0;
	/**
	 * Text sent by the share buttons; it stays empty until setData builds it, and the share clicks
	 * send nothing while it is empty.
	 */
	private String shareContent = "";
	private ShareUtil shareUtil;
	/**
	 * Favorite state as "0" or "1", set by setData and flipped by handler code 2 after a
	 * successful toggle; it is null before setData runs.
	 */
	private String flag;
	private ProductBean bean;

	/**
	 * The package and time slot whose goods are shown; setData picks the first of each, and the
	 * chip views from getView replace them on tap.
	 */
	private PackageBean currentPkgBean = null;
	private TimeBean currentTimeBean = null;
	/**
	 * 0 while the chooser panel lists packages, 1 while it lists time slots; the jpLayout and
	 * timeLayout clicks set it, and initTcAndTimeLayout reads it.
	 */
	private int currentState = 0;

	private LinearLayout cf_top_fragment;
	View backImg, rightImg;
	private ImageView scImg;
	private View shareLayout;
	private TextView selectLayout;
	private View thirdPartLayout,wxhyLayout,pyqLayout,wxscLayout,cancelTxt;
	private View selectProductLayout,selectProductLayout2;
	private View closeImg;
	private View jpLayout,timeLayout,addLayout,buyLayout;
	private TextView jpTxt,timeTxt,allPriceTxt;
	private LinearLayout itemContainer;
	
	private View selectTcAndTimeLayout,selectTcAndTimeLayout2;
	private TextView tcOrTimeTxt;
	private View closeTcImg,allLayout;
	private LinearLayout tcAndTimeContainer;
	private Matrix matrix = new Matrix();
	
	private TextView tdTxt,xqTxt,zjTxt;
	
	private TextView tcCountTxt,sjCountTxt;
	
	private Animation animation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView, which is why this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homepage_top_control2);
		// The order matters: initView binds mSubNavCursor and the tab labels, initFraments fills
		// the lists, setViewPageData creates mFragmentViewPager, and only then can
		// initNavSubCursor size the cursor and call setCurrentItem on the pager.
		initView();
		initFraments(mListFragments, mTagLists);
		setViewPageData(mListFragments);
		// A count of at least 1 keeps initNavSubCursor from dividing by zero when no fragments
		// were added.
		int count = 1;
		if (mListFragments.size() != 0) {
			count = mListFragments.size();
		}
		initNavSubCursor(count);
	}

	private void initView() {
		shareUtil = ShareUtil.getInstance(this);
		connUtil = ConnectUtil.getInstance();
		inflater = LayoutInflater.from(this);
		backImg = (ImageView) findViewById(R.id.backImg);
		rightImg = (ImageView) findViewById(R.id.rightImg);

		backImg.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		mSubNavCursor =(ImageView) findViewById(R.id.nav_sub_itemcursor);
		cf_top_fragment = (LinearLayout) findViewById(R.id.cf_top_fragment);
		
		scImg = (ImageView) findViewById(R.id.scImg);
		scImg.setOnClickListener(this);
		
		// The ID from the launching Intent is sent with favorite requests and passed on by the
		// rightImg click.
		ID = getIntent().getStringExtra("ID");
		
		shareLayout = findViewById(R.id.shareLayout);
		shareLayout.setOnClickListener(this);
		selectLayout = (TextView) findViewById(R.id.selectLayout);
		selectLayout.setOnClickListener(this);
		thirdPartLayout = findViewById(R.id.thirdPartLayout);
		// Every overlay panel starts hidden, and clicks in onClick toggle them.
		thirdPartLayout.setVisibility(View.GONE);
		thirdPartLayout.setOnClickListener(this);
		wxhyLayout = findViewById(R.id.wxhyLayout);
		wxhyLayout.setOnClickListener(this);
		pyqLayout = findViewById(R.id.pyqLayout);
		pyqLayout.setOnClickListener(this);
		wxscLayout = findViewById(R.id.wxscLayout);
		wxscLayout.setOnClickListener(this);
		cancelTxt = findViewById(R.id.cancelTxt);
		cancelTxt.setOnClickListener(this);
		
		selectProductLayout = findViewById(R.id.selectProductLayout);
		selectProductLayout.setVisibility(View.GONE);
		selectProductLayout.setOnClickListener(this);
		selectProductLayout2 = findViewById(R.id.selectProductLayout2);
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);
		
		// The product panel's inner view gets the screen height minus 450 pixels, so a 1920-pixel
		// screen gives 1470. The cast requires the view to sit in a RelativeLayout.
		LayoutParams lp = (LayoutParams) selectProductLayout2.getLayoutParams();
		lp.height = dm.heightPixels - 450;
		selectProductLayout2.setLayoutParams(lp);
		
		closeImg = findViewById(R.id.closeImg);
		closeImg.setOnClickListener(this);
		jpLayout = findViewById(R.id.jpLayout);
		jpLayout.setOnClickListener(this);
		timeLayout = findViewById(R.id.timeLayout);
		timeLayout.setOnClickListener(this);
		jpTxt = (TextView) findViewById(R.id.jpTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		itemContainer = (LinearLayout) findViewById(R.id.itemContainer);
		allPriceTxt = (TextView) findViewById(R.id.allPriceTxt);
		addLayout = findViewById(R.id.addLayout);
		addLayout.setOnClickListener(this);
		buyLayout = findViewById(R.id.buyLayout);
		buyLayout.setOnClickListener(this);
		
		tcAndTimeContainer = (LinearLayout) findViewById(R.id.tcAndTimeContainer);
		selectTcAndTimeLayout = findViewById(R.id.selectTcAndTimeLayout);
		selectTcAndTimeLayout2 = findViewById(R.id.selectTcAndTimeLayout2);
		
		LayoutParams lp2 = (LayoutParams) selectTcAndTimeLayout2.getLayoutParams();
		// The chooser panel's inner view gets the screen height minus 500 pixels, so a 1920-pixel
		// screen gives 1420.
		lp2.height = dm.heightPixels-500;
		selectTcAndTimeLayout2.setLayoutParams(lp2);
		
		selectTcAndTimeLayout.setVisibility(View.GONE);
		selectTcAndTimeLayout.setOnClickListener(this);
		closeTcImg = findViewById(R.id.closeTcImg);
		closeTcImg.setOnClickListener(this);
		tcOrTimeTxt = (TextView) findViewById(R.id.tcOrTimeTxt);
		
		allLayout = findViewById(R.id.allLayout);
		allLayout.setOnClickListener(this);
		
		tdTxt= (TextView) findViewById(R.id.tdTxt);
		tdTxt.setOnClickListener(this);
		xqTxt= (TextView) findViewById(R.id.xqTxt);
		xqTxt.setOnClickListener(this);
		zjTxt= (TextView) findViewById(R.id.zjTxt);
		zjTxt.setOnClickListener(this);
		
		// The count hints stay hidden until setData finds more than one package or slot.
		tcCountTxt = (TextView) findViewById(R.id.tcCountTxt);
		tcCountTxt.setVisibility(View.GONE);
		sjCountTxt = (TextView) findViewById(R.id.sjCountTxt);
		sjCountTxt.setVisibility(View.GONE);
		
		// The add order must match the pager index, because onPageSelected compares list position
		// with the selected page.
		mListButtons.add(tdTxt);
		mListButtons.add(xqTxt);
		mListButtons.add(zjTxt);
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The user is reloaded each time the screen returns, so a login started from an add, buy
		// or favorite click takes effect on return. While it is null, those clicks open the login
		// screen again.
		userBean = AndroidUtils.getUserInfo(this);
	}

	/**
	 * onCreate calls this once, before the pager adapter is built; fragments placed in
	 * listFragments here become the pager pages.
	 */
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {
	}

	public void onTabClicked(View view) {
		switch (view.getId()) {
		}
	}

	/**
	 * Builds one label view per title into buttonGrpLists, each space pixels wide, and resizes
	 * cf_top_fragment to the tab strip width with 40dp side margins.
	 */
	private void addTopbt(ArrayList<String> list,
			ArrayList<View> buttonGrpLists) {
		if (list.size() > 0) {
			DisplayMetrics dmDisplayMetrics = AndroidUtils
					.getDisplayMetrics(SubFragmentActivity.this);
			int dimen10 = (int) AndroidUtils.dip2px(
					SubFragmentActivity.this, 10);
			int dimen40 = (int) AndroidUtils.dip2px(
					SubFragmentActivity.this, 40);

			// The strip width is the screen width minus four 40dp blocks and one 10dp block. At
			// 1080px and density 3 that is 1080-480-30=570, so three titles give space=190.
			windowWidth = dmDisplayMetrics.widthPixels - dimen40 * 4 - dimen10;

			space = windowWidth / list.size();

			RelativeLayout.LayoutParams llp = (RelativeLayout.LayoutParams) cf_top_fragment
					.getLayoutParams();
			llp.width = windowWidth;
			llp.leftMargin = dimen40;
			llp.rightMargin = dimen40;
			cf_top_fragment.setLayoutParams(llp);

			for (int i = 0; i < list.size(); i++) {

				LinearLayout.LayoutParams rdbParams = new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				rdbParams.width = space;

				View view = getLayoutInflater().inflate(
						R.layout.nt_subnav_rediobutton2, null);

				final TextView radioButton = (TextView) view
						.findViewById(R.id.topTxt);
				radioButton.setGravity(Gravity.CENTER);
				radioButton.setText(list.get(i));
				radioButton.setTextColor(Color.WHITE);
				radioButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);

				// On every pass the cursor gets fresh bottom-aligned params one slot wide, and
				// initNavSubCursor then re-sizes it.
				LayoutParams params = new RelativeLayout.LayoutParams(space, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mSubNavCursor.setLayoutParams(params);
				
				mSubNavCursor.setBackgroundResource(R.color.white);
				
				initNavSubCursor(mListFragments.size() == 0 ? 1
						: mListFragments.size());

				// The ids 0, 1000 and 2000 are what onCheckedChanged maps to pages 0, 1 and 2.
				radioButton.setId(i * 1000);
				radioButton.setLayoutParams(rdbParams);
				buttonGrpLists.add(view);
			}
		}
	}

	/**
	 * The adapter gets the list passed in, and the page listener moves the cursor whenever a page
	 * is selected, by swipe or by setCurrentItem.
	 */
	private void setViewPageData(List<Fragment> list_fragment) {
		ControlFragmentAdapter pagerAdapter = new ControlFragmentAdapter(
				getSupportFragmentManager(), list_fragment);
		mFragmentViewPager = (ViewPager) findViewById(R.id.viewpager);
		mFragmentViewPager.setAdapter(pagerAdapter);
		mFragmentViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	private void initNavSubCursor(int count) {
		DisplayMetrics dmDisplayMetrics = AndroidUtils
				.getDisplayMetrics(SubFragmentActivity.this);

		int dimen10 = (int) AndroidUtils.dip2px(SubFragmentActivity.this,
				10);
		int dimen40 = (int) AndroidUtils.dip2px(SubFragmentActivity.this,
				40);
		// The same strip-width formula as addTopbt, divided by the page count; with 3 pages and a
		// 570px strip, space is 190.
		windowWidth = dmDisplayMetrics.widthPixels - dimen40 * 4 - dimen10;
		space = windowWidth
				/ count ;

		

		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hentiao)
				.getWidth();

		// 设置当前的页签宽度
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSubNavCursor
				.getLayoutParams();
		lp.width = space;
		mSubNavCursor.setLayoutParams(lp);

		// 设置初始化下划线的照片
		matrix.setTranslate(space, 0);

		// 设置动画初始位置
		mSubNavCursor.setImageMatrix(matrix);

		// Resets to page 0 so the cursor's resting place, the left slot, matches the pager;
		// onPageSelected takes currentItem as its start position.
		currentItem = 0;
		mFragmentViewPager.setCurrentItem(currentItem);
	}

	// 设置当前第几个启动
	public void setCurrentItem(int tag) {
		// Lets other code switch pages; when the page changes, the listener moves the cursor and
		// resizes the labels.
		mFragmentViewPager.setCurrentItem(tag);
	}

	// 判断获取的是哪个button
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button turning checked acts, and an id outside 0, 1000 and 2000 is ignored.
		if (isChecked) {
			if (buttonView.getId() == 0) {
				mFragmentViewPager.setCurrentItem(0);
			} else if (buttonView.getId() == 1000) {
				mFragmentViewPager.setCurrentItem(1);
			} else if (buttonView.getId() == 2000) {
				mFragmentViewPager.setCurrentItem(2);
			}
		}
	}

	// 页面监听事件
	public class MyOnPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int newIndex) {
			// With one page or none, neither the cursor nor the label sizes change.
			if (mListFragments.size() > 1) {
				// Builds a horizontal move from the old slot's offset to the new one in multiples
				// of space. Going from page 2 to page 0 with space 190 animates x from 380 to 0.
				switch (newIndex) {
				case 0:
					if (currentItem == 1) {
						animation = new TranslateAnimation(space, 0, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(space *2, 0, 0, 0);
					}
					break;
				case 1:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, space, 0, 0);
					} else if (currentItem == 2) {
						animation = new TranslateAnimation(space *2, space, 0,
								0);
					}
					break;
				case 2:
					if (currentItem == 0) {
						animation = new TranslateAnimation(0, space *2, 0, 0);
					} else if (currentItem == 1) {
						animation = new TranslateAnimation(space, space *2, 0, 0);
					}
					break;
				default:
					break;
				}
				// fillAfter keeps the cursor drawn at the animation's end while its layout
				// position never changes, which is why each move starts from the old slot's
				// offset.
				currentItem = newIndex;
				animation.setDuration(150);
				animation.setFillAfter(true);
				mSubNavCursor.startAnimation(animation);

				for (int i = 0; i < mListButtons.size(); i++) {
					TextView rb = mListButtons.get(i);
					if (i == currentItem) {
						rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					} else {
						rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
					}
				}
			}
		}

	}
	
	
	public void setData(ProductBean productBean) {
		this.bean = productBean;
		// A null bean or null details returns early and leaves every view unchanged.
		if(bean==null||bean.getDetails()==null){
			return;
		}
		// The share text joins constant head and tail strings around the title and the share URL,
		// or a fixed default address when the URL is empty.
		if (TextUtils.isEmpty(bean.getDetails().getShareUrl())) {
			shareContent = Constant.SHARE_TITLE
					+ bean.getDetails().getTitle()
					+ ",详情:http://www.shop.example" + Constant.SHARE_END;
		} else {
			shareContent = Constant.SHARE_TITLE
					+ bean.getDetails().getTitle() + ",详情:"
					+ bean.getDetails().getShareUrl()
					+ Constant.SHARE_END;
		}
		
		// Any value other than "false" counts as a favorite.
		if (bean.getDetails().getIsFav().equals("false")) {
			flag = "0";
			scImg.setImageResource(R.drawable.collect_unselected);
			
		} else {
			flag = "1";
			scImg.setImageResource(R.drawable.collect_selected);
		}
		
		// Only state "1" leaves selectLayout clickable with the orange background; every other
		// value, unknown ones included, greys it out and disables it.
		if(bean.getDetails().getState().equals("0")){
			selectLayout.setText("活动暂未开始");
			selectLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
			selectLayout.setClickable(false);
		}else if(bean.getDetails().getState().equals("1")){
			selectLayout.setText("选择套餐");
			selectLayout.setBackgroundColor(Color.parseColor("#e36c08"));
			selectLayout.setClickable(true);
		}else if(bean.getDetails().getState().equals("2")){
			selectLayout.setText("活动结束");
			selectLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
			selectLayout.setClickable(false);
		}else if(bean.getDetails().getState().equals("3")){
			selectLayout.setText("已售空");
			selectLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
			selectLayout.setClickable(false);
		}else{
			selectLayout.setText("小鹿正在整理中...");
			selectLayout.setBackgroundColor(Color.parseColor("#a0a0a0"));
			selectLayout.setClickable(false);
		}
		
		// Selecting the first package and its first slot here lets setCurrentData and the add and
		// buy clicks work without the user opening the chooser.
		if(bean.getDetails().getPackages()!=null&&bean.getDetails().getPackages().size()>0){

			itemContainer.removeAllViews();
			currentPkgBean = bean.getDetails().getPackages().get(0);
			
			if(bean.getDetails().getPackages().size()>1){
				// With 3 packages the hint reads "3个套餐可选".
				tcCountTxt.setText(bean.getDetails().getPackages().size()+"个套餐可选");
				tcCountTxt.setVisibility(View.VISIBLE);
			}else{
				tcCountTxt.setVisibility(View.GONE);
			}
			
			if(currentPkgBean!=null){
				
				// If the first package has no slots, currentTimeBean keeps the value it had
				// before.
				if(currentPkgBean.getTimes()!=null&&currentPkgBean.getTimes().size()>0){
					currentTimeBean = currentPkgBean.getTimes().get(0);
					if(currentPkgBean.getTimes().size()>1){
						sjCountTxt.setVisibility(View.VISIBLE);
					}else{
						sjCountTxt.setVisibility(View.GONE);
					}
				}else{
					sjCountTxt.setVisibility(View.GONE);
				}
				setCurrentData();
			}
		}else{
			tcCountTxt.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Rebuilds the goods rows for currentTimeBean from scratch and refreshes the total. Counts
	 * come from each GoodBean, so a slot opened again shows the counts entered earlier.
	 */
	public void setCurrentData(){
		itemContainer.removeAllViews();
		if(currentPkgBean!=null){
			jpTxt.setText(currentPkgBean.getName());

			if(currentPkgBean.getTimes()!=null&&currentPkgBean.getTimes().size()>0){
				if(currentPkgBean.getTimes().size()>1){
					sjCountTxt.setVisibility(View.VISIBLE);
				}else{
					sjCountTxt.setVisibility(View.GONE);
				}
			}else{
				sjCountTxt.setVisibility(View.GONE);
			}
			
		}
		
		if(currentTimeBean!=null){
			// Slot text is shown as "sDay~eDay", the same form the time chips use.
			timeTxt.setText(currentTimeBean.getsDay()+"~"+currentTimeBean.geteDay());
			if(currentTimeBean.getGoods()!=null&&currentTimeBean.getGoods().size()>0){
				for (int i = 0; i < currentTimeBean.getGoods().size(); i++) {
					GoodBean gbean = currentTimeBean.getGoods().get(i);
					itemContainer.addView(getCarItemView(gbean));
				}
			}
		}
		
		// The total covers every slot of the package, not only the one shown.
		computeAllPrice();
	}
	
	public void clearCurrentData(){
		// Resets the count of every good in every time slot of the package to "0", as an add or a
		// buy sends them all, and rebuilds the selected slot's rows.
		// currentPkgBean must be non-null here, because its name is read without a check.
		itemContainer.removeAllViews();
		jpTxt.setText(currentPkgBean.getName());
		if(currentPkgBean.getTimes()!=null){
			for (TimeBean tb : currentPkgBean.getTimes()) {
				if(tb!=null&&tb.getGoods()!=null){
					for (GoodBean gb : tb.getGoods()) {
						gb.setCount("0");
					}
				}
			}
		}
		// Rows are rebuilt after the reset so each count field reads "0" again.
		if(currentTimeBean!=null){
			timeTxt.setText(currentTimeBean.getsDay()+"~"+currentTimeBean.geteDay());
			if(currentTimeBean.getGoods()!=null&&currentTimeBean.getGoods().size()>0){
				for (int i = 0; i < currentTimeBean.getGoods().size(); i++) {
					GoodBean gbean = currentTimeBean.getGoods().get(i);
					itemContainer.addView(getCarItemView(gbean));
				}
			}
		}
		computeAllPrice();
	}
	
	/**
	 * Sums price times count over every good in every slot of currentPkgBean; a good whose price
	 * or count fails to parse adds nothing. For example, "12.5" x 2 plus "3" x 1 gives 28.0, which
	 * AndroidUtils.formatDouble formats. With no package or no slot list the text is left
	 * unchanged.
	 */
	private void computeAllPrice() {
		if(currentPkgBean!=null&&currentPkgBean.getTimes()!=null){
			Double price = 0.0;
			for (int i = 0; i < currentPkgBean.getTimes().size(); i++) {
				TimeBean tb = currentPkgBean.getTimes().get(i);
				if(tb!=null&&tb.getGoods()!=null&&tb.getGoods().size()>0){
					ArrayList<GoodBean> gbean = tb.getGoods();
					for (int j = 0; j < gbean.size(); j++) {
						GoodBean bean = gbean.get(j);
						try {
							price = price + Double.parseDouble(bean.getPrice()) * Integer.parseInt(bean.getCount());
						} catch (Exception e) {
						}
					}
				}
			}
			if(price==0){
				allPriceTxt.setText("0.00");
			}
			allPriceTxt.setText(AndroidUtils.formatDouble(price)+"");
		}
	}
	
	public void initTcAndTimeLayout(ArrayList<PackageBean> packages,ArrayList<TimeBean> times){
		// currentState picks which list is used and the other argument is ignored. A null or empty
		// list returns before the container is cleared, so the earlier chips stay.
		if(currentState==0){
			if(packages==null||packages.size()<=0)return;
			initPkgLayoutData(packages);
		}else if(currentState==1){
			if(times==null||times.size()<=0)return;
			initTimeLayoutData(times);
		}
	}

	/**
	 * Lays package name chips into rows that wrap by an estimated width: each chip counts its name
	 * length times 14dp, plus 2 x 5dp padding, plus a 10dp gap.
	 */
	private void initPkgLayoutData(ArrayList<PackageBean> packages) {
		
		LinearLayout layout = new LinearLayout(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins here are raw pixels, unlike the dp-based spacing used for the width estimate.
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 8;
		lp.bottomMargin = 8;
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		float space_5 = AndroidUtils.dip2px(
				this, 5);
		// 按钮间距
		float space_8 = AndroidUtils.dip2px(
				this, 10);
		float fontsize = AndroidUtils.dip2px(
				this, 14);
		
		float width = 0;
		layout.removeAllViews();
		
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);

		tcAndTimeContainer.removeAllViews();
		for (int i = 0; i < packages.size(); i++) {
			final PackageBean pb = packages.get(i);
			String str = pb.getName();
			// At density 3, a 4-character name adds 4*42+30+30=228 pixels. Once the running total
			// reaches the screen width, the current row goes into the container and the chip
			// starts a new row whose total restarts at that chip's estimate.
			width = width + (str.length() * fontsize + 2 * space_5) + space_8;
			if(width < dm.widthPixels){
				layout.addView(getView(pb),lp);
			}else{
				tcAndTimeContainer.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(getView(pb),lp);
				width = (str.length() * fontsize + 2 * space_5) + space_8;
			}
			// The last row is added after the final chip, because otherwise rows are added only
			// when a later chip overflows.
			if(i==packages.size()-1){
				tcAndTimeContainer.addView(layout);
				width = 0;
			}
		}
	}
	
	/**
	 * Uses the same row wrapping as initPkgLayoutData; each chip's text is "sDay~eDay", and its
	 * length drives the width estimate.
	 */
	private void initTimeLayoutData(ArrayList<TimeBean> tbeans) {
		
		LinearLayout layout = new LinearLayout(this);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 15;
		lp.rightMargin = 15;
		lp.topMargin = 8;
		lp.bottomMargin = 8;
		layout.setLayoutParams(lp);
		layout.setOrientation(LinearLayout.HORIZONTAL);

		float space_5 = AndroidUtils.dip2px(
				this, 5);
		// 按钮间距
		float space_8 = AndroidUtils.dip2px(
				this, 10);
		float fontsize = AndroidUtils.dip2px(
				this, 14);
		
		float width = 0;
		layout.removeAllViews();
		
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);

		tcAndTimeContainer.removeAllViews();
		for (int i = 0; i < tbeans.size(); i++) {
			final TimeBean tb = tbeans.get(i);
			String str = tb.getsDay()+"~"+tb.geteDay();
			width = width + (str.length() * fontsize + 2 * space_5) + space_8;
			if(width < dm.widthPixels){
				layout.addView(getView(tb),lp);
			}else{
				tcAndTimeContainer.addView(layout);
				layout = new LinearLayout(this);
				layout.setLayoutParams(lp);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				layout.addView(getView(tb),lp);
				width = (str.length() * fontsize + 2 * space_5) + space_8;
			}
			if(i==tbeans.size()-1){
				tcAndTimeContainer.addView(layout);
				width = 0;
			}
		}
	}

	/**
	 * Each chip captures its own package. Apart from setData, tapping one of these is the only way
	 * currentPkgBean changes.
	 */
	public View getView(final PackageBean pbean) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_product_item, null);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		titleTxt.setText(pbean.getName());
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTcAndTimeLayout.setVisibility(View.GONE);
				selectProductLayout.setVisibility(View.VISIBLE);
				// Picking a package closes the chooser, reopens the product panel and rebuilds its
				// goods and total from the package's first time slot.
				currentPkgBean = pbean;
				if(currentPkgBean!=null){
					if(currentPkgBean.getTimes()!=null&&currentPkgBean.getTimes().size()>0){
						currentTimeBean = currentPkgBean.getTimes().get(0);
					}
					setCurrentData();
				}
			}
		});
		return v;
	}
	/**
	 * Tapping a slot chip swaps only currentTimeBean. The package stays, and counts entered under
	 * other slots still count toward the total.
	 */
	public View getView(final TimeBean tbean) {
		View v = LayoutInflater.from(this).inflate(R.layout.item_product_item, null);
		TextView titleTxt = (TextView) v.findViewById(R.id.titleTxt);
		titleTxt.setText(tbean.getsDay()+"~"+tbean.geteDay());
		v.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectTcAndTimeLayout.setVisibility(View.GONE);
				selectProductLayout.setVisibility(View.VISIBLE);
				currentTimeBean = tbean;
				if(currentTimeBean!=null){
					setCurrentData();
				}
			}
		});
		return v;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		// One handler serves every view registered in initView, dispatched by view id.
		switch(v.getId()){
		case R.id.backImg:
			AndroidUtils.activityFinish(this);
			break;
		case R.id.addLayout:
			// Without a logged-in user the click opens UserLoginActivity instead, and onResume
			// reloads the user on return.
			if(userBean==null){
				intent = new Intent(this,UserLoginActivity.class);
				AndroidUtils.startActivity(this, intent);
				return;
			}
			
			if(currentPkgBean!=null){
				// Goods from every slot are gathered, not only the shown slot, so counts set under
				// several slots go out in one request. getJsonString later drops those with count
				// 0.
				ArrayList<GoodBean> beans = new ArrayList<GoodBean>();
				if(currentPkgBean.getTimes()!=null&&currentPkgBean.getTimes().size()>0){
					for (int i = 0; i < currentPkgBean.getTimes().size(); i++) {
						TimeBean tb = currentPkgBean.getTimes().get(i);
						if(tb!=null&&tb.getGoods()!=null&&tb.getGoods().size()>0){
							ArrayList<GoodBean> gbean = tb.getGoods();
							for (int j = 0; j < gbean.size(); j++) {
								GoodBean bean = gbean.get(j);
								beans.add(bean);
							}
						}
					}
					// The toast shows only when the package has slots but none hold goods; if
					// every count is 0, addGoodInfo sends nothing.
					if(beans!=null&&beans.size()>0){
						addGoodInfo(beans);
					}else{
						ToastUtil.showToast(this, "请选择您需要购买的商品!");
					}
				}
			}
			break;
		case R.id.scImg:
			if(userBean==null){
				intent = new Intent(this,UserLoginActivity.class);
				AndroidUtils.startActivity(this, intent);
				return;
			}
			collectOrCancel();
			break;
		case R.id.closeImg:
			if(selectProductLayout.getVisibility()==View.VISIBLE){
				selectProductLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.allLayout:
			// A tap on the outer layout closes all three overlay panels.
			if (selectProductLayout.getVisibility() == View.VISIBLE) {
				selectProductLayout.setVisibility(View.GONE);
			}

			if (thirdPartLayout.getVisibility() == View.VISIBLE) {
				thirdPartLayout.setVisibility(View.GONE);
			}
			if(selectTcAndTimeLayout.getVisibility()==View.VISIBLE){
				selectTcAndTimeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.rightImg:
			if(userBean==null){
				intent = new Intent(this,UserLoginActivity.class);
				AndroidUtils.startActivity(this, intent);
				return;
			}
			// Passes the product ID with type "2" to RecordFootActivity.
			intent = new Intent(this,RecordFootActivity.class);
			intent.putExtra("ID",ID);
			intent.putExtra("type", "2");
			AndroidUtils.startActivity(this, intent);
			
			break;
		case R.id.shareLayout:
			if(thirdPartLayout.getVisibility()==View.GONE){
				thirdPartLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.selectLayout:
			// Opening the product panel always hides the share panel first.
			thirdPartLayout.setVisibility(View.GONE);
			if(selectProductLayout.getVisibility()==View.GONE){
				selectProductLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.thirdPartLayout:
			if (thirdPartLayout.getVisibility() == View.VISIBLE) {
				thirdPartLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.wxhyLayout:
			thirdPartLayout.setVisibility(View.GONE);
			// Each share option hides the panel and sends shareContent to ShareUtil with mode "1",
			// "2" or "3".
			if (!TextUtils.isEmpty(shareContent)) {
				shareUtil.sharedContent(shareContent, null, null, null, null,
						"1");
			}
			break;
		case R.id.pyqLayout:
			thirdPartLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(shareContent)) {
				shareUtil.sharedContent(shareContent, null, null, null, null,
						"2");
			}
			break;
		case R.id.wxscLayout:
			thirdPartLayout.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(shareContent)) {
				shareUtil.sharedContent(shareContent, null, null, null, null,
						"3");
			}
			break;
		case R.id.cancelTxt:
			thirdPartLayout.setVisibility(View.GONE);
			break;
		case R.id.selectProductLayout:
			if(selectProductLayout.getVisibility()==View.VISIBLE){
				selectProductLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.jpLayout:
			selectProductLayout.setVisibility(View.GONE);
			// currentState 0 makes initTcAndTimeLayout build package chips.
			currentState = 0;
			tcOrTimeTxt.setText("选择套餐");
			// Before setData has stored a ProductBean with details there are no packages to show.
			initTcAndTimeLayout(bean == null || bean.getDetails() == null ? null : bean.getDetails().getPackages(), null);
			selectTcAndTimeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.timeLayout:
			selectProductLayout.setVisibility(View.GONE);
			// currentState 1 makes initTcAndTimeLayout build time slot chips.
			currentState = 1;
			tcOrTimeTxt.setText("选择时间");
			// currentPkgBean is set by setData or by a package chip; without one there are no slots.
			initTcAndTimeLayout(null, currentPkgBean == null ? null : currentPkgBean.getTimes());
			
			selectTcAndTimeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.buyLayout:
			if(userBean==null){
				intent = new Intent(this,UserLoginActivity.class);
				AndroidUtils.startActivity(this, intent);
				return;
			}
			// Gathers goods the same way as the addLayout case, but sends them to preload, which
			// asks the server to confirm an order instead of adding them to the cart.
			if(currentPkgBean!=null){
				ArrayList<GoodBean> beans = new ArrayList<GoodBean>();
				if(currentPkgBean.getTimes()!=null&&currentPkgBean.getTimes().size()>0){
					for (int i = 0; i < currentPkgBean.getTimes().size(); i++) {
						TimeBean tb = currentPkgBean.getTimes().get(i);
						if(tb!=null&&tb.getGoods()!=null&&tb.getGoods().size()>0){
							ArrayList<GoodBean> gbean = tb.getGoods();
							for (int j = 0; j < gbean.size(); j++) {
								GoodBean bean = gbean.get(j);
								beans.add(bean);
							}
						}
					}
					if(beans!=null&&beans.size()>0){
						preload(beans);
					}else{
						ToastUtil.showToast(this, "请选择您需要购买的商品!");
					}
				}
			}
			break;
		case R.id.selectTcAndTimeLayout:
			if(selectTcAndTimeLayout.getVisibility()==View.VISIBLE){
				selectTcAndTimeLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.closeTcImg:
			// Closing the chooser returns to the product panel rather than to the plain page.
			if(selectTcAndTimeLayout.getVisibility()==View.VISIBLE){
				selectTcAndTimeLayout.setVisibility(View.GONE);
			}
			if(selectProductLayout.getVisibility()==View.GONE){
				selectProductLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tdTxt:
			// When the page changes, onPageSelected moves the cursor and resizes the labels.
			mFragmentViewPager.setCurrentItem(0);
			break;
		case R.id.xqTxt:
			mFragmentViewPager.setCurrentItem(1);
			break;
		case R.id.zjTxt:
			mFragmentViewPager.setCurrentItem(2);
			break;
		}
	}
	
	/**
	 * Builds a JSON array with one object per good whose count is above 0, holding GID and count
	 * as strings. GID comes from getID, or from getId when that is empty. It returns null for null
	 * or empty input, or when no count is positive, and callers then send nothing.
	 */
	private String getJsonString(ArrayList<GoodBean> beans) {
		if(beans!=null&&beans.size()>0){
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			boolean isHas = false;
			for (int i = 0; i < beans.size(); i++) {
				int count = 0;
				try {
					// A count that fails to parse counts as 0, so that good is skipped.
					count = Integer.parseInt(beans.get(i).getCount());
				} catch (Exception e) {
				}
				if(count>0){
					sb.append("{");
					String id = beans.get(i).getID();
					if(TextUtils.isEmpty(id)){
						id = beans.get(i).getId();
					}
					sb.append("\"GID\":\""+id+"\"");
					sb.append(",");
					sb.append("\"count\":\""+beans.get(i).getCount()+"\"");
					sb.append("}");
					sb.append(",");
					isHas = true;
				}
			}
			if(!isHas){
				return null;
			}
			// Removes the comma left after the last object. Goods A x2 and B x1 give
			// [{"GID":"A","count":"2"},{"GID":"B","count":"1"}].
			sb.replace(sb.toString().lastIndexOf(","), sb.toString()
					.lastIndexOf(",") + 1, "");
			sb.append("]");
			return sb.toString();
		}
		return null;
	}
	
	/**
	 * Posts the selected goods to Constant.SHOPPING_CONFIRM on a new thread. On error code "0" it
	 * hands the parsed ShoppingConfirmBean to handler with what 17; otherwise it sends 18 with the
	 * error message. An empty response sends no message, so the UI stays as it is.
	 */
	private void preload(ArrayList<GoodBean> beans){
		if(!AndroidUtils.isOnline(this)){
			ToastUtil.showToast("网络连接断开!");
		}
		final String gids = getJsonString(beans);
		if(!TextUtils.isEmpty(gids)&&gids.length()>0){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HashMap<String,String> params = new HashMap<String,String>();
					// userBean is read on the worker thread, and the buy click has already checked
					// it is non-null. The uid comes from getUid, or from getUID when that is
					// empty.
					if(!TextUtils.isEmpty(userBean.getUid())){
						params.put("uid", userBean.getUid());
					}else{
						params.put("uid", userBean.getUID());
					}
					params.put("order", AndroidUtils.encodeStr(gids));
					String str = ConnectUtil.post(Constant.SHOPPING_CONFIRM, params);
					if (!TextUtils.isEmpty(str)) {
						BaseBean bean = JsonUtil.getBaseBean(str);
						ShoppingConfirmBean scb = JsonUtil
								.getShoppingConfirmInfo(str);
						Message msg = Message.obtain();
						Bundle bd = new Bundle();
						// The confirm bean goes into the Bundle in both cases, but only code 17
						// reads it.
						bd.putSerializable("bean", scb);

						if (bean != null && bean.getErrorCode().equals("0")) {
							msg.what = 17;
						} else {
							msg.obj = bean == null ? null : bean.getErrorMsg();
							msg.what = 18;
						}
						msg.setData(bd);
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Follows the same pattern as preload, against Constant.SHOPPING_ADD with the goods under
	 * "goods". Success posts what 15 and failure posts 16, and an empty response posts nothing.
	 */
	private void addGoodInfo(ArrayList<GoodBean> beans){
		if(!AndroidUtils.isOnline(this)){
			ToastUtil.showToast("网络连接断开!");
		}
		final String gids = getJsonString(beans);
		if(!TextUtils.isEmpty(gids)&&gids.length()>0){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HashMap<String,String> params = new HashMap<String,String>();
					if(!TextUtils.isEmpty(userBean.getUid())){
						params.put("uid", userBean.getUid());
					}else{
						params.put("uid", userBean.getUID());
					}
					params.put("goods", AndroidUtils.encodeStr(gids));
					String str = ConnectUtil.post(Constant.SHOPPING_ADD, params);
					if (!TextUtils.isEmpty(str)) {
						BaseBean bb = JsonUtil.getBaseBean(str);

						Message msg = Message.obtain();
						if (bb != null && bb.getErrorCode().equals("0")) {
							msg.what = 15;
						} else {
							msg.what = 16;
							msg.obj = bb == null ? null : bb.getErrorMsg();
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}
	
	/**
	 * Builds one good row whose minus and plus buttons edit the count stored on the GoodBean
	 * itself and recompute the total after each change.
	 */
	private View getCarItemView(final GoodBean bean) {
		View view = inflater.inflate(R.layout.product_item_info,
				null);
		TextView goodTitleTxt = CommonHolder.get(view, R.id.goodTitleTxt);
		TextView unitPriceTxt = CommonHolder.get(view, R.id.unitPriceTxt);
		
		final TextView delTxt = CommonHolder.get(view, R.id.delTxt);
		final TextView countTxt = CommonHolder.get(view, R.id.countTxt);
		final TextView addTxt = CommonHolder.get(view, R.id.addTxt);
		
		goodTitleTxt.setText(bean.getTitle());
		unitPriceTxt.setText("¥" + bean.getPrice()+" / "+bean.getUnit());
		
		// An empty count shows as 0, and at 0 the minus button is drawn grey.
		countTxt.setText(TextUtils.isEmpty(bean.getCount())?"0":bean.getCount());
		if(countTxt.getText().toString().equals("0")){
			delTxt.setTextColor(Color.parseColor("#a0a0a0"));
		}else{
			delTxt.setTextColor(Color.parseColor("#eb9b6e"));
		}
		delTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the displayed text, which this row always sets to a whole number.
				Integer count = Integer.parseInt(countTxt.getText().toString());
				count = count - 1;
				// The count never drops below 0. At 0 the minus button is greyed and disabled
				// until plus is pressed.
				if(count<=0){
					count = 0;
				}
				
				if(count==0){
					delTxt.setTextColor(Color.parseColor("#a0a0a0"));
					delTxt.setClickable(false);
				}else{
					delTxt.setTextColor(Color.parseColor("#eb9b6e"));
					delTxt.setClickable(true);
				}
				addTxt.setClickable(true);
				countTxt.setText(count+"");
				bean.setCount(count+"");
				computeAllPrice();
			}
		});
		
		addTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int purchase = 0;
				try {
					// A purchase value that fails to parse counts as 0, so the good is reported as
					// sold out.
					purchase = Integer.parseInt(bean.getPurchase());
				} catch (Exception e) {
				}
				// -9999 marks a good without a purchase limit
				if(purchase<=0&&purchase!=-9999){
					ToastUtil.showToast(SubFragmentActivity.this, "商品已售空!");
				}else{
					Integer count2 = Integer.parseInt(countTxt.getText().toString());
					count2 = count2 + 1;
					delTxt.setClickable(true);
					addTxt.setClickable(true);
					countTxt.setText(count2+"");
					bean.setCount(count2+"");
					delTxt.setTextColor(Color.parseColor("#eb9b6e"));
					// A positive purchase value caps the count. With purchase 3, the press that
					// reaches 3 disables the plus button; -9999 never disables it.
					if(purchase>0&&count2>=purchase){
						addTxt.setClickable(false);
					}
					computeAllPrice();
				}
			}
		});
		
		return view;
	}

	/**
	 * Built while the activity is constructed on the main thread, so worker threads post results
	 * here and every view update runs on the main thread. Codes 1 and 2 come from collectOrCancel,
	 * 15 and 16 from addGoodInfo, and 17 and 18 from preload.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Code 1 means the toggle did not succeed, so the icon is redrawn from the
				// unchanged flag.
				if ("1".equals(flag)) {
					scImg.setImageResource(R.drawable.collect_selected);
				} else {
					scImg.setImageResource(R.drawable.collect_unselected);
				}
				break;
			case 2:
				// Code 2 means the server accepted the toggle, so the flag and the icon both flip.
				if ("1".equals(flag)) {
					flag = "0";
					scImg.setImageResource(R.drawable.collect_unselected);
				} else {
					flag = "1";
					scImg.setImageResource(R.drawable.collect_selected);
				}
				break;
				
			case 15:
				ToastUtil.showToast(SubFragmentActivity.this, "成功添加到购物车!");
				if(selectProductLayout.getVisibility()==View.VISIBLE){
					selectProductLayout.setVisibility(View.GONE);
				}
				// Resets every count to 0 and rebuilds the rows, so the next add or buy starts
				// from empty counts.
				clearCurrentData();
				break;
			case 16:
				ToastUtil.showToast(SubFragmentActivity.this, "添加到购物车失败!");
				break;
			case 17:
				clearCurrentData();
				if(selectProductLayout.getVisibility()==View.VISIBLE){
					selectProductLayout.setVisibility(View.GONE);
				}
				// The confirm bean comes from the worker thread in the message Bundle and is
				// passed on under "bean", with "from" set to "1".
				ShoppingConfirmBean confirmBean = (ShoppingConfirmBean) msg.getData().get("bean");
				Intent intent = new Intent(SubFragmentActivity.this,
						ShoppingPreloadActivity.class);
				Bundle bd = new Bundle();
				bd.putSerializable("bean", confirmBean);
				bd.putString("from", "1");
				intent.putExtras(bd);
				AndroidUtils.startActivity(SubFragmentActivity.this, intent);
				break;
			case 18:
				// msg.obj holds the server error message, or null when the response could not be
				// parsed into a BaseBean.
				String str = (String) msg.obj;
				ToastUtil.showToast(SubFragmentActivity.this, str);
				break;
			}
		}
	};


	/**
	 * Posts ID, uid and the requested favorite state to Constant.COLLECT_CANCEL on a new thread.
	 * Success sends code 2, which flips the flag and the icon, and any other reply sends code 1,
	 * which redraws the icon unchanged. An empty response sends nothing.
	 */
	private void collectOrCancel(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("ID", ID);
				if(!TextUtils.isEmpty(userBean.getUid())){
					params.put("uid", userBean.getUid());
				}else{
					params.put("uid", userBean.getUID());
				}
				// flag "1" means the item is already a favorite, so the request asks for the
				// opposite state. flag is set in setData; before that it is null and asks to add.
				if ("1".equals(flag)) {
					params.put("flag", "0");
				} else {
					params.put("flag", "1");
				}

				String str = ConnectUtil.post(Constant.COLLECT_CANCEL, params);

				if (TextUtils.isEmpty(str)) {
					return;
				}
				BaseBean bb = JsonUtil.getBaseBean(str);

				Message msg = Message.obtain();
				if (bb != null && bb.getErrorCode().equals("0")) {
					msg.what = 2;
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press (repeat count 0) closes through both finish() and
		// AndroidUtils.activityFinish and consumes the key. Held-key repeats and other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			AndroidUtils.activityFinish(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
