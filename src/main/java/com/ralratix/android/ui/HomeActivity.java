/*
 * Hosts the four bottom-navigation tabs as fragments that stay added and are switched by hide and
 * show, plus an overlay for picking an avatar from the camera or the gallery. Tab state lives in
 * index (the requested tab) and currentTabIndex (the tab on screen); onTabClicked, onNewIntent and
 * onResume set index and then call setSelected to bring the fragments and tab highlights in line.
 * The picked image is shown in MyFragment, written to a PNG under Constant.picPath and uploaded on
 * a background thread. A successful upload then sends the new avatar path with the nickname and,
 * if the server accepts it, saves the user object to shared preferences.
 */
package com.ralratix.android.ui;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralratix.android.R;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.BitmapUtil;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.android.util.UploadUtil;
import com.ralratix.android.view.ShowCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 主tab页面
 */
@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener, ShowCallback{
	
	protected static final String TAG = "HomeActivity";
	public HomeFragment homeFragment;
	private FindFragment findFragment;
	private CalendarFragment calendarFragment;
	private MyFragment myFragment;
	// 菜单项
	private ImageView[] imagebuttons;
	private TextView[] textviews;
	/**
	 * Tab the next setSelected call should show: 0 home, 1 find, 2 calendar, 3 my, the same order
	 * as fragments, imagebuttons and textviews.
	 */
	private int index;
	/**
	 * Tab on screen now; it starts at 0, matching the home fragment that initView shows.
	 */
	private int currentTabIndex;
	/**
	 * Time of the last back press that only showed the exit hint; starting at 0 means the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	private Fragment[] fragments;
	FragmentManager manager;
	
	private View mainLayout;
	private View selectPicLayout;
	private TextView select_from_camera;
	private TextView select_from_local;
	private TextView select_cancel;
	
	/**
	 * Logged-in user, or null when not logged in; reloaded in onResume and read by the upload
	 * threads.
	 */
	private UserInfoBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView adds the four tabs anew, so no saved fragments are restored under them
		super.onCreate(null);
		setContentView(R.layout.activity_home);
		initView();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView(){
		manager = getSupportFragmentManager();
		homeFragment = new HomeFragment();
		findFragment = new FindFragment();
		calendarFragment = new CalendarFragment();
		myFragment = new MyFragment(this);
		fragments = new Fragment[] { homeFragment, findFragment, calendarFragment, myFragment };
		//初始化底部导航栏
		imagebuttons = new ImageView[4];
		imagebuttons[0] = (ImageView) findViewById(R.id.homeImg);
		imagebuttons[1] = (ImageView) findViewById(R.id.findImg);
		imagebuttons[2] = (ImageView) findViewById(R.id.calendarImg);
		imagebuttons[3] = (ImageView) findViewById(R.id.myImg);
		imagebuttons[0].setSelected(true);	//首先选中点击首页
		textviews = new TextView[4];
		textviews[0] = (TextView) findViewById(R.id.homeTxt);
		textviews[1] = (TextView) findViewById(R.id.findTxt);
		textviews[2] = (TextView) findViewById(R.id.calendarTxt);
		textviews[3] = (TextView) findViewById(R.id.myTxt);
		textviews[0].setSelected(true);
		
		// All four fragments are added up front and three are hidden, so later switches only hide
		// and show and each fragment keeps its state.
		FragmentTransaction ft = manager.beginTransaction().add(
				R.id.fragment_container, homeFragment);
		ft.add(R.id.fragment_container, findFragment);
		ft.add(R.id.fragment_container, calendarFragment);
		ft.add(R.id.fragment_container, myFragment);
		ft.hide(findFragment);
		ft.hide(myFragment);
		ft.hide(calendarFragment);
		ft.show(homeFragment).commit();
		index = 0;
		homeFragment.isVisible = true;
		
		 mainLayout = findViewById(R.id.mainLayout);
		 mainLayout.setOnClickListener(this);
		 
		 selectPicLayout = findViewById(R.id.selectPicLayout);
		 selectPicLayout.setVisibility(View.GONE);
		 selectPicLayout.setOnClickListener(this);
		 select_from_local = (TextView)findViewById(R.id.select_from_local);
		 select_from_camera = (TextView)findViewById(R.id.select_from_camera);
		 select_cancel =(TextView)findViewById(R.id.select_cancel);
		 
		 select_from_local.setOnClickListener(this);
		 select_from_camera.setOnClickListener(this);
		 select_cancel.setOnClickListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		String flag = intent.getStringExtra("flag");
		// A non-empty "flag" extra reloads the user and brings the activity back to the home tab.
		if(!TextUtils.isEmpty(flag)) {		//初次进入不需要刷新
			userBean = AndroidUtils.getUserInfo(this);
			index = 0;
			homeFragment.isVisible = true;
			findFragment.isVisible = false;
			calendarFragment.isVisible = false;
			myFragment.isVisible = false;
			setSelected();
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static date fields kept in Constant so they do not carry over into a later
        // instance.
        Constant.zYear = "";
        Constant.zMonth = "";
        Constant.zDay = "";
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloaded on every resume so a login finished in UserLoginActivity is picked up on
		// return; setSelected then re-syncs the tab highlights.
		userBean = AndroidUtils.getUserInfo(this);
		setSelected();
	}
	
	/**
	 * 页面tab点击响应
	 * @param view
	 */
	public void onTabClicked(View view) {
		switch (view.getId()) {
		case R.id.homeLayout:
			index = 0;
			homeFragment.isVisible = true;
			findFragment.isVisible = false;
			calendarFragment.isVisible = false;
			myFragment.isVisible = false;
			break;
		case R.id.findLayout:
			index = 1;
			homeFragment.isVisible = false;
			findFragment.isVisible = true;
			calendarFragment.isVisible = false;
			myFragment.isVisible = false;
			break;
		case R.id.calendarLayout:
			index = 2;
			homeFragment.isVisible = false;
			findFragment.isVisible = false;
			calendarFragment.isVisible = true;
			myFragment.isVisible = false;
			break;
		case R.id.myLayout:
			// Returns before touching index, so the current tab stays selected while the login
			// screen opens.
			if(null == userBean) {		//如果用户没有登录，点击我的页面时跳转到用户登录页面
				Intent login = new Intent(this, UserLoginActivity.class);
				AndroidUtils.startActivity(this, login);
				return;
			}
			index = 3;
			homeFragment.isVisible = false;
			findFragment.isVisible = false;
			calendarFragment.isVisible = false;
			myFragment.isVisible = true;
			break;
		}
		setSelected();
	}
	
	/**
	 * 导航栏选择时 switch fragment
	 */
	public void setSelected() {
		FragmentTransaction ft = manager.beginTransaction();
		// A transaction is committed only when the tab changes. For example, with currentTabIndex
		// 0 and index 3 it hides home and shows my; with both at 0 nothing is committed and only
		// the highlights are reapplied.
		if (currentTabIndex != index) {			//选择的不再是同前一个fragment
			ft.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				ft.add(R.id.fragment_container, fragments[index]);
			}
			ft.show(fragments[index]).commit();	
		}
		
		// The old highlight is cleared before the new one is set, so when both indices match that
		// tab still ends up selected.
		imagebuttons[currentTabIndex].setSelected(false);
		textviews[currentTabIndex].setSelected(false);
		imagebuttons[index].setSelected(true);
		textviews[index].setSelected(true);
		currentTabIndex = index;
	}
	
	/**
	 * 双击退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Two back presses within 2000 ms exit. A press at t shows the hint and stores t, a
			// press before t+2000 finishes the activity, and a later press shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				AndroidUtils.activityFinish(this);
			}
			isHandled = true;
		} else {
			isHandled = super.onKeyDown(keyCode, event);
		}
		return isHandled;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the main layout opens the picture-source overlay; tapping the overlay background
		// closes it.
		case R.id.mainLayout:
			if(selectPicLayout.getVisibility() == View.GONE) {
				selectPicLayout.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.selectPicLayout:
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_from_camera:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 1 is matched in onActivityResult as the camera result.
			this.startActivityForResult(intent, 1);
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_from_local:
			Intent getImageByalbum = new Intent();
			getImageByalbum.setType("image/*");
			getImageByalbum.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 11 is matched in onActivityResult as the gallery result.
			startActivityForResult(getImageByalbum, 11);
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_cancel:
			selectPicLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Forwards a refresh to the find and calendar fragments only.
	 */
	public void update(){
		findFragment.update();
		calendarFragment.update();
	}
	
	@Override
	public void showWindow() {	
		// Opens the same overlay as a tap on the main layout, for callers that hold this activity
		// as a ShowCallback.
		if(selectPicLayout.getVisibility() == View.GONE) {
			selectPicLayout.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void quitLogin() {
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Gallery result: the image is decoded from the returned content URI and shown in
		// MyFragment. A thumbnail of it is saved under a new timestamped "_scalePic" PNG name in
		// Constant.picPath, and that thumbnail file is the one uploaded.
		if(requestCode==11) {
			if(data != null){
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
					AndroidUtils.zoomImage(bitmap, getResources().getDimension(R.dimen.attachment_pic_w), getResources().getDimension(R.dimen.attachment_pic_h));
					myFragment.setImageBitmap(bitmap);
					if(uri.toString().startsWith("file://")) {
						String strFilePath = Constant.picPath + System.currentTimeMillis() + "_scalePic" + ".png";
						createScaleBitmap(bitmap, strFilePath);
						uri.getPath();
						uploadPicFile(strFilePath);
					} else {
						AndroidUtils.getRealPathFromURI(this, uri);
						String strFilePath = Constant.picPath + System.currentTimeMillis() + "_scalePic" + ".png";
						createScaleBitmap(bitmap, strFilePath);
						uploadPicFile(strFilePath);
					}
				} catch (FileNotFoundException e) {
					// A URI that cannot be opened is only logged, so nothing is shown or uploaded.
					Log.e("Exception", e.getMessage(), e);
				}
			}
		}else if(requestCode==1) {
			if(data != null){
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				FileOutputStream fos = null;
				String strFilePath = Constant.picPath;
				try {
					File file = new File(strFilePath);
					// The picture directory is created first so the FileOutputStream below can
					// create its file.
					file.mkdirs();
					strFilePath = strFilePath + System.currentTimeMillis() + ".png";
					fos = new FileOutputStream(strFilePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					AndroidUtils.zoomImage(bitmap, getResources().getDimension(R.dimen.attachment_pic_w), getResources().getDimension(R.dimen.attachment_pic_h));
					myFragment.setImageBitmap(bitmap);
					//上传头像
					uploadPicFile(strFilePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.flush();
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 生成缩放的图片
	 */
	public void createScaleBitmap(Bitmap pic, String strPath) {
		// extractThumbnail crops from the centre and scales to the scale_pic dimensions, cast down
		// to whole pixels. When it returns null no file is written.
		Bitmap bitmap = ThumbnailUtils.extractThumbnail(pic, (int)getResources().getDimension(R.dimen.scale_pic_w), (int)getResources().getDimension(R.dimen.scale_pic_h));
		if(bitmap != null){
			BitmapUtil.saveBitmapToSDCard(bitmap, strPath);
		}
	}
	
	/**
	 * 上传头像图片
	 */
	public void uploadPicFile(final String file) {
		// The network call runs off the main thread. The response must be non-empty and hold an
		// image path before the avatar changes. userBean must be non-null here, since the path is
		// stored on it and the profile update is chained from it.
		new Thread(){	
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("miniType", "image/png");
				Map<String, File> files = new HashMap<String, File>();
				// The image goes under the multipart field name "file", and its type is sent in
				// the miniType parameter.
				files.put("file", new File(file));
				String url= "https://wap.app-backend.example/image/upload";
				try {
					 String jsonStr = UploadUtil.post(url, params, files);
					 if(!TextUtils.isEmpty(jsonStr)) {
								String path =JsonUtil.getUploadImgPath(jsonStr);
								if(!TextUtils.isEmpty(path)) {
									userBean.setAvatar(path);
									// The current nickname is sent again so the profile update
									// changes only the avatar.
									updateUserInfo(userBean.getNickname());
								}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	
	/**
	 * 更新用户头像
	 */
	public void updateUserInfo(final String username) {
		new Thread(){
			public void run() {
				final HashMap<String, String> params= new HashMap<String, String>();
				// uid comes from getUid when that is non-empty, otherwise from getUID.
				params.put("avatar",AndroidUtils.getString(userBean.getAvatar()));
				params.put("nickName",AndroidUtils.encodeStr( username));
				if(!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				String url =  "https://wap.app-backend.example/user/editinfo";
				String jsonStr = ConnectUtil.post(url, params);
				BaseBean bean = JsonUtil.getBaseBean(jsonStr);
				// The user object is saved only when the server reports error code "0"; on any
				// other reply, or no parseable reply, the new avatar stays in memory only.
				if(bean != null && bean.getErrorCode().equals("0")) {
					// 新头像和用户一起保存, 同 MyFragment 保存昵称
					SharedPreferencedUtil.saveObjectStream(HomeActivity.this, SharedPreferencedUtil.SP_NAME, "user", userBean);
				} 
			}
			
		}.start();
	}
	
}
