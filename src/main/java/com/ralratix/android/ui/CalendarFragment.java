/*
 * Shows a month calendar grid above a list of activities for one picked day. On resume, a
 * background request fetches the range of dates that have activities. Its reply makes the handler
 * build the calendar adapter for the current month offset and request the first page for the
 * earliest date. Horizontal flings on the grid move the month within that range, and a tap on a
 * day after today clears the list and loads page one for that day. Upward flings, or scrolling
 * near the end of the list, fetch the next page. The header moves by a fraction of the scroll
 * offset, and that fraction depends on the row of today or of the tapped day.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.DateBean;
import com.ralratix.android.bean.DateItemBean;
import com.ralratix.android.calendar.CalendarAdapter;
import com.ralratix.android.calendar.ScrollableLayout;
import com.ralratix.android.calendar.SpecialCalendar;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.view.xlistview.XListView;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarFragment extends BaseFragment implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		XListView.IXListViewListener, AbsListView.OnScrollListener {
	
	/**
	 * Month and year offsets from today's month, passed to every CalendarAdapter; being static,
	 * they are shared by all instances and keep their value when a new fragment is created.
	 */
	private static int jumpMonth = 0;
	private static int jumpYear = 0;
	
	// 校验标志，用于数据加载
	private boolean isPrepared;
	// 防止多次重复加载数据
	private boolean isLoadData;

	/**
	 * Page last requested for pickedDate; the handler steps it back after a failed request, and
	 * onLoadMore stops once it equals totalPage from the last reply.
	 */
	private int page = 1;
	private int totalPage;
	private int pageSize;

	private ConnectUtil connUtil;
	private DateBean dateBean;
	private String pickedDate;// 列表显示的是哪天的活动
	private ArrayList<ActivityBean> allData;
	private ActivityAdapter adapter;
	private ArrayList<ActivityBean> data;
	private boolean isLoading = false;
	
	private ImageLoader imageLoader;
	private ListView listView;
	private View shoppingCar;
	
	private ScrollableLayout mScrollLayout;
	private RelativeLayout mTopLayout;
	/**
	 * Factor applied to the scroll offset when moving mTopLayout; at 1 the header moves the full
	 * scroll distance, and smaller values move it less.
	 */
	private float location;

	/**
	 * onScroll asks for the next page when this many items or fewer remain below the last visible
	 * one; lists shorter than this never trigger it.
	 */
	int mPreLoadingCount = 3;

	private GestureDetector gestureDetector = null;
	private CalendarAdapter calendarAdapter = null;
	
	private GridView gridView = null;

	private TextView titleTxt;
	private int day_c = 0;
	private int month_c = 0;
	private int year_c = 0;
	private String currentDate = "";

	/**
	 * currentLoction is the header factor for today's row in the current month; selectLoction is
	 * the factor for the last tapped row, used when the shown month matches Constant.zMonth.
	 */
	private float currentLoction = 1;
	private float selectLoction = 1;

	/**
	 * Splits today's yyyy-MM-dd string into year_c, month_c and day_c, the base to which jumpMonth
	 * is added.
	 */
	public CalendarFragment() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentDate = sdf.format(date);
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.act_calendar2, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		
		isPrepared = true;
	}

	@Override
	protected void lazyLoad() {
		// Once a period request has started, isLoadData stays true, so later resumes do not fetch
		// again; update() reloads without this check.
		synchronized (this) {
			if (!isLoadData) {
				initViewData();
			}
		}
	}

	/**
	 * Drops the list rows and adapter, restarts paging at 1 and fetches the period again, so the
	 * grid and list are both rebuilt when the reply arrives.
	 */
	public void update() {
		allData = null;
		adapter = null;
		page = 1;
		initViewData();
	}

	private void initViewData() {
		// Does nothing when offline, which leaves isLoadData false so the next resume tries again;
		// the parsed reply reaches the views only through the handler as message 1.
		if (AndroidUtils.isOnline(getActivity())) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					isLoading = true;
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("cityID", Constant.cityID);
					isLoadData = true;
					String json = ConnectUtil.post("https://wap.appserver.example/activity/period", params);
					if (!TextUtils.isEmpty(json)) {
						dateBean = JsonUtil.getCalendarInfo(json);
						Message m = Message.obtain();
						m.what = 1;
						handler.sendMessage(m);
					}
				}
			}).start();
		}
	}

	/**
	 * Records the day so onLoadMore pages through the same day. data is reset before parsing, so
	 * an empty or unparsable reply reaches message 2 as null and is handled as a failure.
	 */
	private void initDateViewData(final String datetime) {
		pickedDate = datetime;
		isLoading = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("cityID", Constant.cityID);
				params.put("date", AndroidUtils.encodeStr(datetime));
				params.put("page", page + "");
				String json = ConnectUtil.post("https://wap.appserver.example/activity/date", params);
				data = null;
				if (!TextUtils.isEmpty(json)) {
					ActivityParentBean bean = JsonUtil.getActivityList(json);
					if (bean != null) {
						data = bean.getActivities();
						totalPage = bean.getTotalPage();
						pageSize = bean.getPageSize();
					}
				}
				Message m = Message.obtain();
				m.what = 2;
				handler.sendMessage(m);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// a reply that comes after the fragment left its activity has nowhere to show
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				// A null dateBean means the period reply did not parse, so no grid is built.
				if (dateBean != null) {
					// The list starts at the earliest date of the period, while the grid opens on
					// the month given by jumpMonth and jumpYear.
					initDateViewData(dateBean.getMinDate());
					calendarAdapter = new CalendarAdapter(getActivity(), dateBean.getBeans(), currentDate, getResources(), jumpMonth, jumpYear, year_c, month_c, day_c);
					addGridView();
					gridView.setAdapter(calendarAdapter);
					addTextToTopTextView(titleTxt);
				}
				break;
			case 2 :
				isLoading = false;
				// a failed request asks for the same page on the next load
				if (data == null && page > 1) {
					page--;
				}
				// New rows are appended to allData, which the adapter keeps showing, so each later
				// page extends the list.
				if (!AndroidUtils.isListEmpty(data)) {
					if(allData == null) {
						allData = new ArrayList<ActivityBean>();
					}
					allData.addAll(data);
					initActivityViewData();
				}
				break ;
			}
		}
	};

	/**
	 * Creates the adapter for the first non-empty page and only notifies it afterwards; callers
	 * that set adapter to null get a fresh adapter bound to the list.
	 */
	private void initActivityViewData() {
		if (allData != null && allData.size() != 0) {
			if (adapter == null) {
				adapter = new ActivityAdapter(getActivity(), allData);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	public void initView() {
		connUtil = ConnectUtil.getInstance();
		imageLoader = ImageLoader.getInstance();
		listView = (ListView) getView().findViewById(R.id.listView);
		listView.setOnScrollListener(this);
		shoppingCar = getView().findViewById(R.id.shoppingCar);
		shoppingCar.setOnClickListener(this);
		
		titleTxt = (TextView) getView().findViewById(R.id.titleTxt);
		gridView = (GridView) getView().findViewById(R.id.gridview);
		
		
		// Works out how many cells the month fills and which cell holds today. Example: a 30-day
		// month with week 3 gives dayStart 33, so five rows and a scale of 0.25; day 10 falls in
		// cell 12, row 1, so currentLoction is (4 - 1) * 0.25 = 0.75. When week is 7, day 1 takes
		// cell 0.
		SpecialCalendar sc = new SpecialCalendar();
		boolean isLeapyear = sc.isLeapYear(year_c); // 是否为闰年
		int dayStart = sc.getDaysOfMonth(isLeapyear, month_c); // 某月的总天数
		int week = sc.getWeekdayOfMonth(year_c, month_c); // 某月第一天为星期几
		int current = day_c;
		if (week != 7) {
			dayStart = dayStart + week;
			current = current + week - 1;
		} else {
			current = current - 1;
		}
		
		// Up to 35 cells fill five rows, each row worth a quarter of the header shift; more cells
		// need six rows at a fifth each. The factor is the number of rows below today's row times
		// that step.
		if(dayStart <= 35) {
			Constant.scale = 0.25f;
			currentLoction = ((4 - current / 7) * Constant.scale);
		} else {
			Constant.scale = 0.2f;
			currentLoction = ((5 - current / 7) * Constant.scale);
		}
		location = currentLoction;
		selectLoction = location;

		mTopLayout = (RelativeLayout) getView().findViewById(R.id.rl_head);
		mScrollLayout = (ScrollableLayout) getView().findViewById(R.id.scrollableLayout);
		mScrollLayout.setOnScrollListener(new ScrollableLayout.OnScrollListener() {

			@Override
			public void onScroll(int currentY, int maxY) {
				ViewHelper.setTranslationY(mTopLayout, currentY * location);
			}
        });
		mScrollLayout.getHelper().setCurrentContainer(listView);

		// The detector sends flings to onFling; addGridView routes the grid's touches to it.
		gestureDetector = new GestureDetector(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause; each resume also goes through lazyLoad, so
		// the first one starts the data load.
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
		switch (v.getId()) {
		case R.id.shoppingCar:
			// Users with stored user info at click time go to the cart; all others go to login.
			Intent toGwc = new Intent(getActivity(), AndroidUtils.getUserInfo(getActivity()) != null ? ShoppingCarActivity.class : UserLoginActivity.class);
			AndroidUtils.startActivity(getActivity(), toGwc);
			break;
		default :
			break ;
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Returns 1, -1 or 0 as DATE1 is after, before or equal to DATE2 in yyyy-MM-dd form; a string
	 * that fails to parse also yields 0, so callers treat it as equal.
	 */
	public int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()){
                return 1;
            }
            else if (dt1.getTime() < dt2.getTime()){
                return -1;
            }
            else{
                return 0;
            }
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return 0;
	}
	
	// 判断小于最小值不能在滑动跳转月份
	public boolean judgeMin() {
		// Equal dates still allow the move, and so does a parse failure, since compare_date then
		// returns 0.
		String newDate = calendarAdapter.getMiniDate();
		int result = compare_date(newDate, dateBean.getMinDate());
		if (result == -1) {
			return false;
		} else {
			return true;
		}
	}

	// 判断大于最大值不能再滑动跳转月份
	public boolean judgeMax() {
		// Unlike judgeMin, equal dates block the move: the grid advances only while its last date
		// is strictly before the period's maximum, and a parse failure also blocks it.
		String maxDate = calendarAdapter.getMaxDate();
		int result = compare_date(maxDate, dateBean.getMaxDate());
		if (result == -1) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		float beginX = e1.getX();
		float endX = e2.getX();
		float beginY = e1.getY();
		float endY = e2.getY();
		
		float minMove = 120;         //最小滑行距离
		float minVelocity = 0;      //最小滑行速度
		
		// Horizontal travel of more than 120 pixels is checked before any vertical move, and with
		// minVelocity at 0 any nonzero speed passes. Example: going from x 400 to x 250 is a
		// 150-pixel left fling, which shows the next month if judgeMax allows it.
		if(beginX - endX > minMove && Math.abs(velocityX) > minVelocity) {       //左滑
			if(judgeMax()) {
				jumpMonth ++;
				upDateView();
			}
		} else if(endX - beginX > minMove && Math.abs(velocityX) > minVelocity){  //右滑
			if(judgeMin()) {
				jumpMonth --;
				upDateView();
			}
		} else {
			// An upward fling of more than 120 pixels asks for the next list page and returns
			// false; while a load is running it returns true without asking.
			if(beginY - endY > minMove && Math.abs(velocityY) > minVelocity) {       //上滑
				if(isLoading) {
					return true;
				}
				onLoadMore();
			}
			return false;
		}
		return true;
	}

	/**
	 * Rebuilds the grid for the new jumpMonth from the period's day data and updates the title.
	 */
	private void upDateView() {
		addGridView();
		calendarAdapter = new CalendarAdapter(getActivity(), dateBean.getBeans(),currentDate, getResources(), jumpMonth, jumpYear, year_c, month_c,day_c);
		gridView.setAdapter(calendarAdapter);
		addTextToTopTextView(titleTxt);
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/**
	 * 在标题栏显示当前月份
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();
		// The month number comes from the adapter, so it follows jumpMonth; -1 is the color int
		// for opaque white.
		textDate.append(calendarAdapter.getShowMonth()).append("月活动日历");
		view.setText(textDate);
		view.setTextColor(-1);
	}

	private void addGridView() {
		// Picks the header factor for the month about to show: today's row in the current month, 1
		// in other months, and the last tapped row when jumpMonth + month_c matches
		// Constant.zMonth as text.
		if(jumpMonth == 0) {
			location = currentLoction;
		} else {
			location = 1;
		}
		if(((jumpMonth + month_c) + "").equals(Constant.zMonth)) {
			location = selectLoction;
		}
		
		// Both listeners are set again on each rebuild; the touch listener sends grid touches to
		// the fling detector.
		gridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
				location = (float) ((5-position/7)*0.2);
				// Six-row months use 5 minus the tapped row and five-row months use 4 minus it,
				// times the step; position 15 in a six-row month gives (5 - 2) * 0.2 = 0.6.
				if (Constant.scale == 0.2f) {
					location = ((5-position/7) * Constant.scale);
				} else {
					location = (4-position/7) * Constant.scale;
				}
				selectLoction = location;
				// The tapped cell's tag holds its date; cells without a tag ignore the tap after
				// setting the factor.
				final DateItemBean bean = (DateItemBean) view.getTag();
				if (bean != null) {
					String str = bean.getDate();
					// Year, month and day are stored globally without leading zeros, so
					// addGridView's text match against jumpMonth + month_c can succeed; a month of
					// 03 and a day of 09 are stored as 3 and 9.
					Constant.zYear = str.split("-")[0];
					if (str.split("-")[1].startsWith("0")) {
						Constant.zMonth = str.split("-")[1].substring(1);
					} else {
						Constant.zMonth = str.split("-")[1];
					}
					if (str.split("-")[2].startsWith("0")) {
						Constant.zDay = str.split("-")[2].substring(1);
					} else {
						Constant.zDay = str.split("-")[2];
					}
					// Only days after today reload the list: the grid is redrawn, paging restarts
					// at 1 and the old list is detached before the request. Today and earlier days
					// change only the stored selection and the header factor.
					int flg = compare_date(bean.getDate(), currentDate);
					boolean flag = false;
					if(flg != -1) {
						if(flg!=0){
							flag=true;
						}else{
							flag=false;
						}
						
						if (flag) {
							calendarAdapter.notifyDataSetChanged();
							page = 1;
							allData = null;
							adapter = null;
							listView.setAdapter(null);
							initDateViewData(bean.getDate());
						}
					}
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Later pages are requested for the day whose list is shown.
		if(page != totalPage) {
			// No request is made once page equals totalPage from the last reply.
			page = page + 1;
			initDateViewData(pickedDate);
		}
	}
	
	private boolean isResetList(int totalItemCount) {
		return totalItemCount < mPreLoadingCount;
	}

	/**
	 * Asks for the next page when three or fewer items remain below the last visible one. Example:
	 * with 20 items, first visible 14 and 4 visible, lastItem is 18 and bottom is 2, so a load
	 * starts if the device is online.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (!isLoading) {
			if (isResetList(totalItemCount)) {
				return;
			}
			int lastItem = firstVisibleItem + visibleItemCount;
			int bottom = totalItemCount - lastItem;
			if (bottom <= mPreLoadingCount) {
				if (AndroidUtils.isOnline(getActivity())) {
					onLoadMore();
				}
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
