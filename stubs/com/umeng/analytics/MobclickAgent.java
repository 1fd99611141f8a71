package com.umeng.analytics;

/**
 * Stand-in for Umeng analytics' MobclickAgent: the served com.umeng.umsdk:analytics cannot run
 * with any served com.umeng.umsdk:common (a VerifyError with 2.0.0, a NoSuchMethodError with
 * 9.3.8), so page views are recorded nowhere.
 */
public class MobclickAgent {
	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}
}
