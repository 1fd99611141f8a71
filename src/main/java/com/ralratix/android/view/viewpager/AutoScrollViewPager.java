/*
 * One self-reposting runnable on a main-looper handler turns the pages; startAutoScroll removes
 * any pending copy first, so repeated starts never run two chains.
 */
package com.ralratix.android.view.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 类功能说明： 自动翻页的 ViewPager: startAutoScroll 后每隔 interval 毫秒翻到下一页, 最后一页之后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;
	private boolean isAutoScroll;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable next = new Runnable() {
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 1) {
				// Wraps after the last page: with 3 pages, page 2 goes to (2 + 1) % 3 = 0.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposts even with fewer than 2 pages, so ticking continues until stopAutoScroll; a
			// new interval applies from the next repost.
			handler.postDelayed(this, interval);
		}
	};

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startAutoScroll() {
		stopAutoScroll();
		isAutoScroll = true;
		handler.postDelayed(next, interval);
	}

	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeCallbacks(next);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public boolean IsAutoScroll() {
		return isAutoScroll;
	}
}
