/*
 * Two callbacks with no arguments or results; the implementer decides how each is done.
 */
package com.ralratix.android.view;

/**
 * 类功能说明： 我的页面交给主界面的操作: 显示选图窗口, 退出登录
 */
public interface ShowCallback {
	void showWindow();

	void quitLogin();
}
