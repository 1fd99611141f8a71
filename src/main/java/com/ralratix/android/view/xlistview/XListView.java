/*
 * onTouchEvent grows the header with the drag and decides on release, while onScroll and the
 * footer click both go through startLoadMore. A listener must answer onRefresh with stopRefresh,
 * because until then no new pull starts and the header stays open.
 */
package com.ralratix.android.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 类功能说明： 带下拉刷新 (头部) 和加载更多 (底部) 的列表。头部占第 0 行, 所以条目位置要减 1。
 * 下拉超过头部高度后松手调用 onRefresh; 点底部, 或 setScrollTag(true) 时滑到底 (每个列表长度一次), 调用 onLoadMore。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * A release arms only past this header height; the header grows at half the drag, so that
	 * takes 120 pixels of drag.
	 */
	private static final int PULL_HEIGHT = 60;

	private IXListViewListener mListener;
	private OnScrollListener mScrollListener;
	private final TextView mHeader, mFooter;
	private boolean mPullRefresh = true, mPullLoad, mRefreshing, mScrollTag;
	/**
	 * totalItemCount, header and footer included, at the last automatic load.
	 */
	private int mLoadedAt;
	private float mLastY = -1;
	private String mRefreshTime;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHeader = new TextView(context);
		mHeader.setGravity(Gravity.CENTER);
		mHeader.setHeight(0);
		// Unselectable and 0 high until a pull opens it.
		addHeaderView(mHeader, null, false);
		mFooter = new TextView(context);
		mFooter.setGravity(Gravity.CENTER);
		mFooter.setPadding(0, 20, 0, 20);
		mFooter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mFooter, null, false);
		setPullLoadEnable(false);
		// Outside listeners are kept by the override below and called from here, so the list's own
		// checks always run.
		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		mScrollListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			mHeader.setHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		mFooter.setVisibility(enable ? VISIBLE : GONE);
		mFooter.setText(enable ? "查看更多" : "");
	}

	/**
	 * true 时滑到列表底部自动加载更多
	 */
	public void setScrollTag(boolean scrollTag) {
		mScrollTag = scrollTag;
	}

	public void setRefreshTime(String time) {
		mRefreshTime = time;
	}

	public void stopRefresh() {
		mRefreshing = false;
		mHeader.setHeight(0);
	}

	public void stopLoadMore() {
		if (mPullLoad) {
			mFooter.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (mPullLoad && mListener != null) {
			mFooter.setText("加载中...");
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move without a seen down takes its own position as baseline, so its delta is 0.
			if (mLastY == -1) {
				mLastY = ev.getRawY();
			}
			float delta = ev.getRawY() - mLastY;
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0 && delta > 0) {
				// Example: a 150 pixel drag makes the header 75 high, past 60, so the release text
				// shows.
				mHeader.setHeight((int) (delta / 2));
				mHeader.setText(delta / 2 > PULL_HEIGHT ? "松开刷新" : "下拉刷新"
						+ (mRefreshTime == null ? "" : "\n" + mRefreshTime));
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture; 120 pixels of drag matches
			// a header past 60.
			if (mPullRefresh && !mRefreshing && mLastY != -1 && ev.getRawY() - mLastY > PULL_HEIGHT * 2
					&& getFirstVisiblePosition() == 0 && mListener != null) {
				mRefreshing = true;
				mHeader.setText("正在刷新...");
				mListener.onRefresh();
			} else if (!mRefreshing) {
				// A short release collapses the header unless a refresh is still open.
				mHeader.setHeight(0);
			}
			mLastY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 每个列表长度只加载一次, 正在加载的页不会再要一次
		if (mScrollTag && visibleItemCount > 0 && totalItemCount > getHeaderViewsCount() + getFooterViewsCount() && totalItemCount != mLoadedAt
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: header, 10 rows and footer total 12; scrolling until the last of the 12
			// shows loads once and stores 12, and nothing more loads until new rows change the
			// total.
			mLoadedAt = totalItemCount;
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
