/*
 * Funnels both visibility signals into isVisible and a single lazyLoad call. That call may fire
 * repeatedly and even before the view exists, so subclasses must guard against both.
 */
package com.ralratix.android.ui;

import android.support.v4.app.Fragment;

/**
 * 类功能说明： 懒加载的 Fragment: 变为可见时 (ViewPager 的当前页, 或 show 出来) isVisible 为 true 并调用 lazyLoad
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		onVisibilityChanged(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		onVisibilityChanged(!hidden);
	}

	private void onVisibilityChanged(boolean visible) {
		isVisible = visible;
		if (visible) {
			lazyLoad();
		}
	}

	protected abstract void lazyLoad();
}
