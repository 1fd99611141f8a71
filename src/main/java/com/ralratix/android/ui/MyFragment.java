/*
 * Shows the signed-in user's profile page: the nickname and avatar, a blurred city picture as the
 * header background, and a set of entries that open order lists and other screens. Views are bound
 * once in onActivityCreated. After that, every onResume reloads the stored user and calls
 * lazyLoad, which fills in the name and avatar only while isLoadData is false. Two background
 * threads feed the UI: blurImg posts the blurred header through runOnUiThread, and updateUserInfo
 * posts the server's answer to the handler, which updates the name and the saved user. Photos
 * picked or taken come back through onActivityResult with request codes 1 and 11; they are scaled,
 * rounded into the avatar and written under Constant.picPath.
 */
package com.ralratix.android.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.GlobalApp;
import com.ralratix.android.R;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.BitmapUtil;
import com.ralratix.android.util.CommonDialog;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.FastBlurUtil;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.SharedPreferencedUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.RoundImageView;
import com.ralratix.android.view.ShowCallback;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Also serves as the CommonDialog.EditUserInfo listener: the edit dialog hands the new nickname to
 * updateUserInfo, and versionOk and versionCancel do nothing here.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener,
		CommonDialog.EditUserInfo {
	private View dfkLayout;
	private View jlzjLayout;
	private View yfkLayout;
	private View msgLayout;
	private View gwcLayout;
	private View qzzjLayout;
	private View scLayout;
	private View yhqLayout;
	private View addrLayout;
	private View settingLayout;
	private View qbddLayout;
	private LinearLayout selectPicLayout;
	private TextView select_from_local;
	private TextView select_from_camera;
	private TextView select_cancel; // 取消

	private RoundImageView icon;
	private ImageView editImg;
	private TextView nameTxt;
	private ImageView imageBtn;
	private ImageLoader imageLoader;

	/**
	 * The entry of GlobalApp.cityList whose id equals Constant.cityID, chosen in initView; it
	 * stays null when the list is empty or no id matches, and then no header picture is loaded.
	 */
	private CityBean cityBean;
	/**
	 * Blurred header bitmap, written by the blurImg worker thread and then read on the UI thread
	 * to set the header.
	 */
	private Bitmap bmp = null;
	private ConnectUtil connUtil;
	private UserInfoBean userBean;

	private boolean isPrepared; // 标志位，标志已经初始化完成。
	private boolean isLoadData; // 标志位，标志数据是否已经加载过了。

	/**
	 * Set only through the one-argument constructor; onClick calls its showWindow when the avatar
	 * is tapped.
	 */
	private ShowCallback callback;

	public MyFragment() {

	}

	public MyFragment(ShowCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; views are looked up later through
		// getView(), which is why binding waits for onActivityCreated.
		return inflater.inflate(R.layout.act_my, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView must run before the flag is set and before any lazyLoad, because initViewData
		// writes into nameTxt and icon, which are bound there.
		initView();
		isPrepared = true;
	}

	@Override
	protected void lazyLoad() {
		// Locks on the fragment so that checking isLoadData and loading the data happen as one
		// step.
		synchronized (this) {
			if (isLoadData) {
				return;

			} else {
				initViewData();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		userBean = AndroidUtils.getUserInfo(getActivity());
		// Clearing the flag forces a refresh on every resume, so the freshly read userBean is
		// shown each time the page comes back.
		isLoadData = false;
		lazyLoad();
	}

	/**
	 * Leaves isLoadData false when no user is stored, so the next lazyLoad tries again. An avatar
	 * starting with http goes to the image loader; any other value, or any exception while reading
	 * it, such as a null avatar, falls back to the rounded logo drawable.
	 */
	public void initViewData() {

		if (userBean != null) {
			nameTxt.setText(userBean.getNickname());
			try {
				if (userBean.getAvatar().startsWith("http")) {
					imageLoader.displayImage(userBean.getAvatar(), icon,
							ImageConfig.img_recommend);
				} else {
					Resources r = getActivity().getResources();
					InputStream is = r.openRawResource(R.drawable.logo);
					BitmapDrawable bmpDraw = new BitmapDrawable(is);
					Bitmap bmp = bmpDraw.getBitmap();
					icon.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(bmp));
				}
			} catch (Exception e) {
				Resources r = getActivity().getResources();
				InputStream is = r.openRawResource(R.drawable.logo);
				BitmapDrawable bmpDraw = new BitmapDrawable(is);
				Bitmap bmp = bmpDraw.getBitmap();
				icon.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(bmp));
			}

			isLoadData = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
	}

	/**
	 * Public hook for swapping the avatar from outside; the explicit invalidate asks the round
	 * view to redraw.
	 */
	public void setImageBitmap(Bitmap bmp) {
		icon.setImageBitmap(bmp);
		icon.invalidate();
	}

	/**
	 * Binds every view from the inflated layout and registers this fragment as their click
	 * listener; it depends on getView() being non-null, so it is called from onActivityCreated.
	 */
	public void initView() {
		connUtil = ConnectUtil.getInstance();

		icon = (RoundImageView) getView().findViewById(R.id.icon);
		icon.setOnClickListener(this);
		imageBtn = (ImageView) getView().findViewById(R.id.imageBtn);// 背景图

		// Fixes the header height from AndroidUtils.getPicHeight6 before any picture arrives, so
		// the blurred image is later center-cropped into a band of known height.
		ViewGroup.LayoutParams lp = imageBtn.getLayoutParams();
		lp.height = AndroidUtils.getPicHeight6(getActivity());
		imageBtn.setLayoutParams(lp);

		imageLoader = ImageLoader.getInstance();

		nameTxt = (TextView) getView().findViewById(R.id.nameTxt);
		editImg = (ImageView) getView().findViewById(R.id.editImg);
		editImg.setOnClickListener(this);

		// The first city whose id matches wins; blurImg runs only when the list has entries, and
		// it does nothing itself when no city matched.
		if (!AndroidUtils.isListEmpty(GlobalApp.cityList)) {
			for (int i = 0; i < GlobalApp.cityList.size(); i++) {
				CityBean cb = GlobalApp.cityList.get(i);
				if (Constant.cityID.equals(cb.getCityID())) {
					cityBean = cb;
					break;
				}
			}
			blurImg();// 图片高斯模糊
		}

		dfkLayout = getView().findViewById(R.id.dfkLayout);
		dfkLayout.setOnClickListener(this);

		yfkLayout = getView().findViewById(R.id.yfkLayout);
		yfkLayout.setOnClickListener(this);

		jlzjLayout = getView().findViewById(R.id.jlzjLayout);
		jlzjLayout.setOnClickListener(this);

		msgLayout = getView().findViewById(R.id.msgLayout);
		msgLayout.setOnClickListener(this);

		gwcLayout = getView().findViewById(R.id.gwcLayout);
		gwcLayout.setOnClickListener(this);

		qzzjLayout = getView().findViewById(R.id.qzzjLayout);
		qzzjLayout.setOnClickListener(this);

		scLayout = getView().findViewById(R.id.scLayout);
		scLayout.setOnClickListener(this);

		yhqLayout = getView().findViewById(R.id.yhqLayout);
		yhqLayout.setOnClickListener(this);

		addrLayout = getView().findViewById(R.id.addrLayout);
		addrLayout.setOnClickListener(this);

		settingLayout = getView().findViewById(R.id.settingLayout);
		settingLayout.setOnClickListener(this);

		qbddLayout = getView().findViewById(R.id.qbddLayout);
		qbddLayout.setOnClickListener(this);

		selectPicLayout = (LinearLayout) getView().findViewById(
				R.id.selectPicLayout);
		// The photo-source panel starts hidden, and each of its three buttons hides it again after
		// use.
		selectPicLayout.setVisibility(View.GONE);

		select_from_local = (TextView) getView().findViewById(
				R.id.select_from_local);
		select_from_camera = (TextView) getView().findViewById(
				R.id.select_from_camera);
		select_cancel = (TextView) getView().findViewById(R.id.select_cancel);

		select_from_local.setOnClickListener(this);
		select_from_camera.setOnClickListener(this);
		select_cancel.setOnClickListener(this);
	}

	/**
	 * Keeps the download and blur off the main thread, then hands the result to the UI thread. If
	 * the city has no image address, bmp keeps its earlier value, which is null at first, and the
	 * header is set to that.
	 */
	private void blurImg() {
		if (cityBean != null) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (!TextUtils.isEmpty(cityBean.getCityImg()))
						bmp = FastBlurUtil.GetUrlBitmap(cityBean.getCityImg(),
								10);
					// the fragment may have left its activity while the picture loaded
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							imageBtn.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageBtn.setImageBitmap(bmp);
						}
					});
				}
			}).start();
		}
	}
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; message 1 carries the
	 * accepted nickname in obj, and message 2 reports a failed edit.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// a reply that comes after the fragment left its activity has nowhere to show
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1:
				String str = (String) msg.obj;
				// The new nickname goes into the in-memory bean and the label, then the whole bean
				// is saved under the key "user" in SharedPreferencedUtil.SP_NAME so the change
				// outlasts this screen.
				userBean.setNickname(str);
				nameTxt.setText(str);
				SharedPreferencedUtil.saveObjectStream(getActivity(),
						SharedPreferencedUtil.SP_NAME, "user", userBean);
				break;
			case 2:
				ToastUtil.showToast(getActivity(), "修改昵称失败！");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.icon:
			callback.showWindow();
			break;
		case R.id.editImg://编辑用户信息
			CommonDialog.showEditInfoDialog(getActivity(),this);
			break;
		// The four order entries share startOrderIntent and differ only in the type string they
		// pass.
		case R.id.qbddLayout:// 我的订单－全部
			startOrderIntent("0");
			break;
		case R.id.dfkLayout:// 我的订单－待付款
			startOrderIntent("1");
			break;
		case R.id.yfkLayout:// 我的订单－已付款
			startOrderIntent("2");
			break;
		case R.id.jlzjLayout:// 我的订单－已完成
			startOrderIntent("5");
			break;
		case R.id.msgLayout:// 消息中心
			Intent toMsg = new Intent(getActivity(), MsgActivity.class);
			AndroidUtils.startActivity(getActivity(),toMsg);
			break;
		case R.id.gwcLayout:// 购物车
			Intent toGwc = new Intent(getActivity(), ShoppingCarActivity.class);
			AndroidUtils.startActivity(getActivity(),toGwc);
			break;
		case R.id.qzzjLayout:// 抢值专家
			Intent toQzzj = new Intent(getActivity(), QzzjActivity.class);
			AndroidUtils.startActivity(getActivity(),toQzzj);
			break;
		case R.id.scLayout:// 我的收藏
			Intent toCollect = new Intent(getActivity(), CollectActivity.class);
			AndroidUtils.startActivity(getActivity(),toCollect);
			break;
		case R.id.yhqLayout:// 优惠券
			Intent toCoupon = new Intent(getActivity(), CouponActivity.class);
			AndroidUtils.startActivity(getActivity(),toCoupon);
			break;
		case R.id.addrLayout:// 地址管理
			Intent toAddress = new Intent(getActivity(),
					AddressManageActivity.class);
			AndroidUtils.startActivity(getActivity(),toAddress);
			break;
		case R.id.settingLayout:// 设置中心
			Intent toSetting = new Intent(getActivity(), SettingActivity.class);
			AndroidUtils.startActivity(getActivity(),toSetting);
			break;
		case R.id.select_from_camera:// 拍照
			Intent intent2 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 11 routes the result to the camera branch of onActivityResult, which
			// reads the bitmap from the "data" extra.
			startActivityForResult(intent2, 11);// 采用ForResult打开
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_from_local:// 相册
			Intent intent1 = new Intent();
			intent1.setType("image/*");
			intent1.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 routes the chosen image to the gallery branch of onActivityResult.
			startActivityForResult(intent1, 1);
			selectPicLayout.setVisibility(View.GONE);
			break;
		case R.id.select_cancel:// 取消
			selectPicLayout.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Places type under the extra key "type"; the only values sent from this screen are "0", "1",
	 * "2" and "5".
	 */
	public void startOrderIntent(String type){
		Intent toOrder = new Intent(getActivity(), OrderListActivity.class);
		toOrder.putExtra("type", type);
		AndroidUtils.startActivity(getActivity(),toOrder);
	}

	@Override
	public void updateUserInfo(final String name) {
		userBean = AndroidUtils.getUserInfo(getActivity());

		new Thread() {
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("avatar", AndroidUtils.getString(userBean.getAvatar()));
				// The nickname is passed through AndroidUtils.encodeStr before it is sent, while
				// the avatar is passed through AndroidUtils.getString.
				params.put("nickName", AndroidUtils.encodeStr(name));
				if(!TextUtils.isEmpty(userBean.getUid()))
					params.put("uid", userBean.getUid());
				else
					params.put("uid", userBean.getUID());
				String str = ConnectUtil.post(Constant.USER_EDIT, params);
				BaseBean bean = JsonUtil.getBaseBean(str);
				if (bean != null && bean.getErrorCode().equals("0")) {
					Message msg = Message.obtain();
					msg.obj = name;
					msg.what = 1;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(2);
				}
			};
		}.start();
	}
	
	/**
	 * Results that carry no data intent are ignored in both branches.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {// 相册
			if (data != null) {
				Uri uri = data.getData();
				ContentResolver cr = getActivity().getContentResolver();
				try {
					// The full-size decoded bitmap is kept for the saved thumbnail, while a copy
					// zoomed to the attachment_pic dimensions becomes the rounded avatar.
					Bitmap bitmap = BitmapFactory.decodeStream(cr
							.openInputStream(uri));

					Bitmap newBitmap = AndroidUtils.zoomImage(bitmap, getResources().getDimension(R.dimen.attachment_pic_w),getResources().getDimension(R.dimen.attachment_pic_h));

					icon.setTag(uri.getPath());// 本地图片传path
					icon.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(newBitmap));
					icon.invalidate();

					// Both branches write the thumbnail in the same way, to Constant.picPath plus
					// the current time in milliseconds and "_scalePic.png", giving a name such as
					// 1712345678901_scalePic.png.
					if (!uri.toString().startsWith("file://")) {
						AndroidUtils.getRealPathFromURI(getActivity(), uri);
						String strFilePath = Constant.picPath
								+ System.currentTimeMillis() + "_scalePic"
								+ ".png";
						createScaleBitmap(bitmap, strFilePath);
					} else {
						uri.getPath();
						String strFilePath0 = Constant.picPath
								+ System.currentTimeMillis() + "_scalePic"
								+ ".png";
						createScaleBitmap(bitmap, strFilePath0);
					}
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
		} else if (requestCode == 11) {// 相机拍照
			if (data != null) {
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");// 获取相机返回的数据，并转换为Bitmap图片格式
				String strFilePath = Constant.picPath;

				FileOutputStream fos = null;
				try {
					File file = new File(strFilePath);
					// Creates the picture folder first so the FileOutputStream can open a new file
					// inside it; the file is named with the current milliseconds and ".png".
					file.mkdirs();
					strFilePath = strFilePath + System.currentTimeMillis()
							+ ".png";
					fos = new FileOutputStream(strFilePath);
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

					// The full camera bitmap is saved to disk, and a copy zoomed to the
					// attachment_pic dimensions becomes the rounded avatar.
					Bitmap newBitmap = AndroidUtils.zoomImage(bitmap, getResources().getDimension(R.dimen.attachment_pic_w),getResources().getDimension(R.dimen.attachment_pic_h));

					icon.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(newBitmap));
					icon.invalidate();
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
	 * extractThumbnail scales and center-crops the picture to scale_pic_w by scale_pic_h, with
	 * each dimension cast down to whole pixels. The file is written only when a thumbnail comes
	 * back.
	 */
	public void createScaleBitmap(Bitmap bitmap, String path) {
		Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap,
				(int) getResources().getDimension(R.dimen.scale_pic_w),
				(int) getResources().getDimension(R.dimen.scale_pic_h));
		if (bmp != null) {
			BitmapUtil.saveBitmapToSDCard(bmp, path);
		}
	}
	
	/**
	 * Required by CommonDialog.EditUserInfo; this screen takes no action on either version answer.
	 */
	@Override
	public void versionOk() {
		
	}

	@Override
	public void versionCancel() {
		
	}
}
