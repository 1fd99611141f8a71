/*
 * Runs the splash screen: onCreate starts location, checks the stored version, loads the city list
 * and plays the entry animation. These three run side by side. The first location fix writes
 * Constant.cityName, and the city-list thread maps that name to Constant.cityID, so the ID is set
 * only if the fix arrived first. Every path of the version check ends in showNext: directly, after
 * an update-dialog button, or after an activity result. showNext waits 1800 ms, then opens the
 * guide screen on first launch or the home screen afterwards, finishing this one.
 */
package com.ralratix.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ralratix.android.GlobalApp;
import com.ralratix.android.R;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.bean.UpdateInfoBean;
import com.ralratix.android.service.DownloadService;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonDialog;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.SharedPreferencedUtil;

import java.util.ArrayList;

public class WelcomeActivity extends BaseActivity implements CommonDialog.EditUserInfo {

	private ConnectUtil connUtil;
	private static final int sleepTime = 2000;
	private UpdateInfoBean versionBean;
	Context context=this;
	
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first location callback is used. The client keeps reporting every second until
	 * onDestroy stops it.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_welcome);

		initBaidu();
		connUtil = ConnectUtil.getInstance();
		checkUpdate();
		initCityList();
		
		View view = findViewById(R.id.content);
		if (view != null) {
			view.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.splash_in));
		}
	}
	
	private void initBaidu(){
		// 定位初始化   
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");// 返回的定位结果包含地址信息
		// A 1000 ms span makes the client report repeatedly instead of once.
		option.setScanSpan(1000);	// 设置定时定位的时间间隔。单位毫秒,默认情况下，不定时请求定位
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	@Override
	protected void onDestroy() {
		// Stops the periodic location requests started in initBaidu.
		mLocClient.stop();
		super.onDestroy();
	}
	
	private void checkUpdate(){
		String version = SharedPreferencedUtil.getString(WelcomeActivity.this, SharedPreferencedUtil.SP_NAME, "version");
		String ver = AndroidUtils.getVersion(this);
		// If the tag saved from the last server check equals the installed version, no request is
		// made. Any other stored value, or none, asks the server again.
		if(ver.equals(version)){
			showNext();
		} else {
			new Thread(new Runnable() {
				public void run() {
					if(AndroidUtils.isOnline(WelcomeActivity.this)){
						String resultStr = ConnectUtil.post("https://wap.service.example/version/androidver", null);
						if(!TextUtils.isEmpty(resultStr)){
							// versionBean stays null when offline, on an empty reply or on a
							// failed parse, and the handler then treats the result as no update.
							versionBean = JsonUtil.getVersion(resultStr);
						}
					}
					// 无论是否取到版本信息都继续，否则会停留在欢迎页
					handler.sendEmptyMessage(1);
				}
			}).start();
		}
	}
	public void initCityList(){
		new Thread(new Runnable() {
			public void run() {
				if(AndroidUtils.isOnline(WelcomeActivity.this)){
					String resultStr = ConnectUtil.post("https://wap.service.example/city/lists", null);
					if(!TextUtils.isEmpty(resultStr)){
						ArrayList<CityBean> cities = JsonUtil.getCityList(resultStr);
						// The located city's ID, before the tabs load with it.
						for(int i = 0; cities != null && i < cities.size(); i++){
							if(cities.get(i).getCityName_CN().equals(Constant.cityName)){
								Constant.cityID = cities.get(i).getCityID();
							}
						}
						// The list is published even when nothing matched, and null is stored if
						// the parse returned null.
						GlobalApp.cityList = cities;
					}
				}
			}
		}).start();
	}
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if(versionBean != null){
						// The server tag is saved before comparing, so next launch skips the
						// request only when that tag equals the installed version.
						SharedPreferencedUtil.putString(WelcomeActivity.this, SharedPreferencedUtil.SP_NAME, "version", versionBean.getVersion_tag());
						String ver = AndroidUtils.getVersion(WelcomeActivity.this);
						// Equal tags go straight on. Otherwise the update dialog is shown, and
						// versionOk or versionCancel continues the flow.
						if(ver.equals(versionBean.getVersion_tag())){
							showNext();
						} else {
							CommonDialog.showUpdateDialog(WelcomeActivity.this, WelcomeActivity.this);
						}
					} else {
						showNext();
					}
				break;
			}
		}
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
    }
	
	private void checkNetWork() {
		if (!AndroidUtils.isOnline(this)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("网络连接不可用，请打开网络后重试")
					.setCancelable(false)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog, int which) {
									if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
										startActivityForResult(new Intent(
												Settings.ACTION_SETTINGS), 1);
									} else {
										startActivityForResult(new Intent(
												Settings.ACTION_WIRELESS_SETTINGS),
												1);
									}
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									showNext();
								}
							}).create();
			dialog.show();
		} else {
			showNext();
		}
	}

	protected void showNext() {
		// Every entry path ends here, each with its own 1800 ms delay; the Runnable runs on the
		// main thread through handler.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 第一次打开时先进引导页, 引导页的最后一页进入首页
				boolean guided = SharedPreferencedUtil.readBool(WelcomeActivity.this, SharedPreferencedUtil.SP_NAME, "guided", false);
				SharedPreferencedUtil.saveBool(WelcomeActivity.this, SharedPreferencedUtil.SP_NAME, "guided", true);
				AndroidUtils.startActivityFinish(WelcomeActivity.this,new Intent(WelcomeActivity.this, guided ? HomeActivity.class : GuideActivity.class));

			}
		}, 1800L);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result, whatever its code, continues to the next screen.
		showNext();
	}

	@Override
	public void updateUserInfo(String str) {
		
	}

	@Override
	public void versionOk() {
		// With version info, the download service is started with the update URL and a display
		// name. The app moves on at the same time without waiting for it.
		if(versionBean != null){
			Intent toIntent = new Intent(this, DownloadService.class);
			toIntent.putExtra("url", versionBean.getAndroid_url());
			toIntent.putExtra("name", "K.C.童趣");
			startService(toIntent);
		}
		showNext();
	}

	@Override
	public void versionCancel() {
		showNext();
	}
	
	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (isFirstLoc) {
						isFirstLoc = false;
						String city = location.getCity();
						if(!TextUtils.isEmpty(city)){
							// Drops everything from the last 市 onward, so "XY市" is stored as "XY".
							if(city.contains("市")){
								city = city.substring(0,city.lastIndexOf("市"));
							}
							// Only a non-empty name replaces Constant.cityName. The flag is
							// already cleared, so an empty first fix is never retried.
							Constant.cityName = city;
						}
						
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		
		}

	}
	
}
