/*
 * Android calls onCreate once per process, before any activity starts, so the static instance and
 * the library setup here are ready for every screen; getInstance returns null before that, and
 * cityList stays null until other code assigns it.
 */
package com.ralratix.android;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.DeviceUtils;

import java.util.ArrayList;

/**
 * 类功能说明： 应用: 初始化图片加载、应用目录和设备信息, 保存城市列表
 */
public class GlobalApp extends Application {

	public static ArrayList<CityBean> cityList;

	private static GlobalApp instance;

	public static GlobalApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// ImageLoader has to be initialised before any displayImage call, so the adapters that
		// load pictures depend on this line having run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		Constant.initPath(this);
		DeviceUtils.init(this);
	}
}
