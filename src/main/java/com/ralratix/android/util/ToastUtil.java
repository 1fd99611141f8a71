/*
 * Every overload ends in the posting method, which shows a short toast on the main looper whatever
 * thread calls it.
 */
package com.ralratix.android.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralratix.android.GlobalApp;

/**
 * 类功能说明： 提示; 在任何线程里调用都在主线程显示
 */
public class ToastUtil {

	public static void showToast(String text) {
		showToast(GlobalApp.getInstance(), text);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	public static void showToast(final Context context, final String text) {
		// The post runs later even from the main thread, so the toast appears only once the looper
		// runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
