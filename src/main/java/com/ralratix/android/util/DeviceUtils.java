/*
 * Static helpers that query the device: network type, storage sizes on the data partition and
 * external storage, installed packages with their icons, and the default home app. Package lookups
 * go through either the Context stored by init or GlobalApp's instance, so init must run before
 * getIcon, getAllApps, getAllAppsNoSystem, getPackageManager or getPackageInfo. A shared
 * concurrent map keyed by package name holds an int status per package. installGame writes to it,
 * and containsGame, getGame and removeGame read or clear it.
 */
package com.ralratix.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.ralratix.android.GlobalApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceUtils {
	/**
	 * Set only by init. The icon and package-listing methods dereference it, so calling them
	 * before init fails.
	 */
	private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

	/**
	 * Wi-Fi is checked before mobile. The result is 1 if Wi-Fi is connected, 0 if only mobile is,
	 * and -1 if neither is connected or there is no connectivity service. With both connected the
	 * result is 1.
	 */
	public static int isNetwotEnable(Context context) {
		int type = -1;
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connect != null) {
			NetworkInfo networkInfo = connect
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isConnected()) {
				type = 1;
			} else {
				networkInfo = connect
						.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (networkInfo != null && networkInfo.isConnected()) {
					type = 0;
				}
			}
		}
		return type;
	}

	/**
	 * Shows a long toast only when isNetwotEnable reports -1. It returns nothing, so callers
	 * cannot tell whether the toast appeared.
	 */
	public static void isNetwotEnable_false(Context context) {
		if (isNetwotEnable(context) == -1) {
			Toast.makeText(context, "网络不可用请检查网络", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 获取内置存储器的可用存储空间
	 */
	public static long getAvailableInternalMemorySize() {
		// Gives free bytes, not megabytes, on the data partition: available blocks times block
		// size, computed in long.
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 往内置存储中, 写入内容
	 */
	public static void writeInternal(Context context) {
		String FILENAME = "hello_file";
		String string = "hello world!";
		FileOutputStream fos;
		try {
			// MODE_PRIVATE replaces any existing file of this name in the app's private files
			// directory rather than appending to it.
			fos = context.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(string.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * i selects the figure: 1 for total size, 0 for free size, both in megabytes. Any other i, or
	 * media that is not mounted, gives -1.
	 */
	public static long readSDCard(int i) {
		long nums = -1;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();

			if (i == 1) { // 获取SDCard总大小
				// Multiplying in long avoids int overflow before the division. For example, block
				// size 4096 times 262144 blocks is 1073741824 bytes, and dividing by 1048576 gives
				// 1024 MB.
				return (blockSize * blockCount) / (1024 * 1024);
			} else if (i == 0) { // 获取可使用的
				return (blockSize * availCount) / (1024 * 1024);
			}
		}
		return nums;
	}

	/**
	 * Uses the same selector as readSDCard but for the data partition, which is always queried, so
	 * -1 comes only from an i other than 0 or 1.
	 */
	public static long readSystem(int i) {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availableBlocks = stat.getAvailableBlocks();
		if (i == 1) { // 获取ROM总大小
			return (blockSize * totalBlocks) / (1024 * 1024);
		} else if (i == 0) { // 获取可使用的
			return (blockSize * availableBlocks) / (1024 * 1024);
		}
		return -1;
	}

	/**
	 * Keeps only ASCII digits (48 to 57) and the dot (46) and drops every other character wherever
	 * it sits, so "v1.2a" becomes "1.2". Null or empty input returns "".
	 */
	public static String trim(String str) {
		if (str == null || str.equals("")) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < str.length(); i++) {
				int val = str.charAt(i);
				if ((val >= 48 && val <= 57) || val == 46) {
					sb.append(str.charAt(i));
				}

			}

			return sb.toString();
		}
	}
	
	/**
	 * Returns null for a null or empty name or an unknown package. Otherwise it returns the
	 * application icon loaded through the stored context's PackageManager.
	 */
	public static Drawable getIcon(String pakagename) {
		Drawable d = null;
		if (pakagename == null || pakagename.equals("")) {
			d = null;
		} else {
			try {

				PackageManager pm = mContext.getPackageManager();
				PackageInfo packageInfo = pm.getPackageInfo(pakagename, 0);
				d = packageInfo.applicationInfo.loadIcon(pm);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}

		return d;
	}
	
	/**
	 * 检查包名对应的apk是否安装
	 * 
	 * @param pkgName
	 *            包名 eg:"com.tencent.mm"
	 */
	public static boolean checkIsInstall(String pkgName) {
		boolean isInstalled = false;
		if (null != pkgName && !"".equals(pkgName)) {
			try {
				// With GET_UNINSTALLED_PACKAGES the lookup also finds packages uninstalled with
				// their data kept, so those count as installed. Only NameNotFoundException yields
				// false.
				GlobalApp.getInstance().getPackageManager()
						.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
				isInstalled = true;
			} catch (PackageManager.NameNotFoundException e) {
				isInstalled = false;
			}
		}
		return isInstalled;
	}
		
	// 包名 -> 安装状态
	private static  ConcurrentHashMap<String, Integer> INSTALL_APP = new ConcurrentHashMap<String, Integer>();
	
	/**
	 * 得到所有安装的应用
	 */
	public static List<PackageInfo> getAllApps()
	{
		return mContext.getPackageManager().getInstalledPackages(0);
		
	}

	/**
	 * 得到所有安装应用（去除系统应用）
	 */
	public static List<PackageInfo> getAllAppsNoSystem()
	{
		List<PackageInfo> apps = new ArrayList<PackageInfo>();
		List<PackageInfo> paklist = mContext.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < paklist.size(); i++) {
		    PackageInfo pak = paklist.get(i);
		    // FLAG_SYSTEM is a single bit, so the masked value is either 0 or the flag. Testing <=
		    // 0 keeps only packages without that bit.
		    if ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
		        apps.add(pak);
		    }
		}
		return apps;
	
	}

	/**
	 * 得到应用管理器
	 */
	public static PackageManager getPackageManager()
	{
		return mContext.getPackageManager();
	}

	/**
	 * 得到指定包名的应用信息
	 * @param pcke
	 */
	public static PackageInfo getPackageInfo(String pcke)
	{
		PackageManager pm = DeviceUtils.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			// When the package is not found, the stack trace is printed and null is returned, so
			// callers must check for null.
			packageInfo = pm.getPackageInfo(pcke, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageInfo;
	}

	/**
	 * 获取默认桌面的包名
	 */
	public static String getCurrentPackageName() {
	    Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    ResolveInfo res = GlobalApp.getInstance().getPackageManager()
	            .resolveActivity(intent, 0);
	    // When several home apps exist and none is the default, the resolved activity is the
	    // framework chooser in package "android", which this method reports as null.
	    if (res.activityInfo != null && !res.activityInfo.packageName.equals("android")) {
	        return res.activityInfo.packageName;
	    } else {
	        return null;
	    }
	}
	
	/**
	 * 判断是否小米设备
	 */
	public static boolean isMiui() {
		String packagename = getCurrentPackageName();
		System.out.println("DeviceUtils.isMiui()-->" + packagename);
		// Detection rests on the default launcher's package prefix. A device with another home app
		// chosen, or with no default, reports false.
		if (packagename != null && packagename.startsWith("com.miui")) {
			return true;
		}
		return false;
	}

	public static int getKbConvertM(int kbSize) {
		// Integer division truncates, so 1500 gives 1 and 1023 gives 0.
		return kbSize / 1024;
	}
	
	
	public static String timeNow(){
		long time = System.currentTimeMillis();
		// The pattern gives month-day and 24-hour time with no year, in the default time zone. A
		// fresh formatter per call avoids sharing SimpleDateFormat, which is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
		return format.format(new Date(time));
	}

	

	/**
	 * 记录包名及其状态
	 * @param pkgName
	 * @param stat
	 */
	public static void installGame(String pkgName, int stat)
	{

		if(INSTALL_APP == null)
		{
			INSTALL_APP = new ConcurrentHashMap<String, Integer>();
		}
		
		if(pkgName != null)
		{
			// A later call for the same package overwrites the earlier status.
			INSTALL_APP.put(pkgName, stat);
		}
		
	}
	
	/**
	 *  是否已记录该包名
	 * @param pkgName
	 */
	    public static  boolean containsGame(String pkgName)
	    {
	    	return INSTALL_APP == null ? false:(INSTALL_APP.containsKey(pkgName));
	    }
	
	/**
	 * 获取包名记录的状态
	 * @param pkgName
	 */
	public static int getGame(String pkgName)
	{
		// The stored Integer is unboxed to int, so pkgName must have been recorded with
		// installGame first.
		return INSTALL_APP.get(pkgName);
	}
	
	/**
	 * 移除包名记录
	 * @param pkgName
	 */
	public static int removeGame(String pkgName){
		 // This also unboxes, so the package must still be recorded. The removed status is
		 // returned.
		 return INSTALL_APP.remove(pkgName);
	}
	

}
