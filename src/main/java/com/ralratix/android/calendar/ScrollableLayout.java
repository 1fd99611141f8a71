/*
 * Relays the vertical scroll of an inner list to one listener: ScrollableHelper hooks the list's
 * scroll-change callback, and notifyScroll turns the first child's offset into a value capped by
 * this layout's height.
 */
package com.ralratix.android.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 类功能说明： 日历页的容器: 其中的列表 (getHelper().setCurrentContainer) 滚动时, 把滚过的距离交给 OnScrollListener,
 * 日历头部据此跟着移动。
 */
public class ScrollableLayout extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	/** 记下当前滚动的列表 */
	public class ScrollableHelper {
		public void setCurrentContainer(final View container) {
			// Views other than an AbsListView are ignored; each call adds another listener, so a
			// list passed twice reports twice.
			if (container instanceof AbsListView) {
				container.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
					public void onScrollChanged() {
						notifyScroll((AbsListView) container);
					}
				});
			}
		}
	}

	private OnScrollListener onScrollListener;
	private final ScrollableHelper helper = new ScrollableHelper();

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		onScrollListener = listener;
	}

	public ScrollableHelper getHelper() {
		return helper;
	}

	private void notifyScroll(AbsListView list) {
		if (onScrollListener == null || list.getChildCount() == 0) {
			return;
		}
		View first = list.getChildAt(0);
		int maxY = getHeight();
		// Once the first row is off screen the full height is reported; with the first child's top
		// at -30 and a height of 200, onScroll receives -30 and 200.
		int currentY = list.getFirstVisiblePosition() > 0 ? maxY : -first.getTop();
		onScrollListener.onScroll(-Math.min(currentY, maxY), maxY);
	}
}
