/*
 * Holds one app-wide static integer behind a static getter and setter.
 */
package com.ralratix.android.util;

/**
 * editText事件输入数字的Entity
 */
public class EdtCheckEntity {
	public static int checkNum;

	public static int getCheckNum() {
		return checkNum;
	}

	public static void setCheckNum(int n) {
		checkNum = n;
	}
}
