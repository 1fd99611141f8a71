/*
 * Stateless static helpers shared across screens: starting and finishing activities, the signed-in
 * user, network state, size conversion, string defaults, the support chat, and bitmap cropping and
 * scaling. Every method takes its Context from the caller and keeps nothing between calls.
 */
package com.ralratix.android.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.ralratix.android.bean.UserInfoBean;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 类功能说明： 界面跳转、登录用户、网络、尺寸和图片的常用方法
 */
public class AndroidUtils {

	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityFinish(Activity activity, Intent intent) {
		activity.startActivity(intent);
		activityFinish(activity);
	}

	/**
	 * 关闭界面; 在工作线程里调用时交给主线程
	 */
	public static void activityFinish(final Activity activity) {
		// runOnUiThread runs the finish at once on the main thread and posts it from any other
		// thread.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * 登录用户, 即 UserLoginActivity 存在 SharedPreferencedUtil.SP_NAME/"user" 下的对象; 未登录为 null
	 */
	public static UserInfoBean getUserInfo(Context context) {
		Object object = SharedPreferencedUtil.readObjectFromStream(context, SharedPreferencedUtil.SP_NAME, "user");
		// instanceof is also false for null, so a missing object and one of another type both give
		// null.
		return object instanceof UserInfoBean ? (UserInfoBean) object : null;
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isListEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	public static float dip2px(Context context, float dpValue) {
		// DimensUtil.dip2px returns a whole number, so this float carries no fraction and matches
		// dip2pxInt.
		return DimensUtil.dip2px(context, dpValue);
	}

	public static int dip2pxInt(Context context, float dpValue) {
		return DimensUtil.dip2px(context, dpValue);
	}

	/**
	 * 宽高比 16:6 的图片高度 (按屏幕宽度)
	 */
	public static int getPicHeight6(Context context) {
		// Multiplies before dividing to keep precision: a width of 1080 pixels gives 405, and 720
		// gives 270.
		return getDisplayMetrics(context).widthPixels * 6 / 16;
	}

	/**
	 * 参数值先做一次 UTF-8 URL 编码
	 */
	public static String encodeStr(String str) {
		try {
			// Null becomes the empty string; spaces become + as in form encoding.
			return URLEncoder.encode(getString(str), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	public static String getString(String str) {
		return str == null ? "" : str;
	}

	public static String formatDouble(double value) {
		// Always gives two decimals and at least one integer digit, so 3.5 becomes "3.50" and
		// 0.256 becomes "0.26".
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * 联系客服: 先要存储权限 (请求码 1, 结果由界面的 onRequestPermissionsResult 处理), 再打开美洽对话
	 */
	public static void conversationWrapper(Context context, UserInfoBean userBean) {
		// Outside an Activity the permission check is skipped and the chat opens at once.
		if (context instanceof Activity && ContextCompat.checkSelfPermission(context,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions((Activity) context,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
			// Nothing opens on this path; the caller must call again once the grant arrives.
			return;
		}
		Intent intent = new Intent(context, MQConversationActivity.class);
		if (userBean != null) {
			// A null or empty uid falls back to UID; with no user, neither extra is set and the
			// chat starts without a client id.
			intent.putExtra("clientId", TextUtils.isEmpty(userBean.getUid()) ? userBean.getUID() : userBean.getUid());
			intent.putExtra("name", userBean.getNickname());
		}
		context.startActivity(intent);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		// Crops to a circle: for a 200 by 100 bitmap, size is 100 and the circle is cut from its
		// left 100 by 100 square.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, size, size);
		canvas.drawOval(new RectF(rect), paint);
		// SRC_IN keeps source pixels only where the oval was painted, so the corners stay
		// transparent in the ARGB_8888 output.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		Matrix matrix = new Matrix();
		// Each scale factor is target over source for its axis: scaling 400 by 200 to 200 by 200
		// gives 0.5 and 1.0, so the aspect ratio can change.
		matrix.postScale((float) newWidth / bitmap.getWidth(), (float) newHeight / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static String getRealPathFromURI(Context context, Uri uri) {
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	public static void hideKeyInputMethod(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
