/*
 * Lets a user write a short text post, attach up to six pictures from the system picker, link the
 * post to one activity record and mark it public or private before sending it to the server. On
 * creation a background request fetches candidate records, and the first one pre-fills the record
 * card; tapping the card opens SelectActActivity to choose another. Picked pictures are
 * center-cropped to square files on disk, and their paths are kept in the grid model. Submission
 * uploads each file in turn, joins the returned server paths, then posts the text. Worker threads
 * report back only through the Handler's message codes 1, 3 and 4, which update the views on the
 * main thread.
 */
package com.ralratix.android.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.SelectImgAdapter;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.FootRecordBean;
import com.ralratix.android.bean.SelectImgBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.BitmapUtil;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.util.UploadUtil;
import com.ralratix.android.view.MyGridView;
import com.ralratix.android.view.SwitchButton;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shared state: beans is the grid model, whose last entry is a "default" add placeholder except
 * when six pictures fill it. rid holds the chosen record ID sent with the post, imgPaths collects
 * comma-joined upload results during one submission, and isPublic is "1" or "0" to mirror the
 * switch.
 */
public class RecordFootActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/** 返回 **/
	private View backImg;

	/** OK **/
	private View okImg;

	/** 说点什么 **/
	private EditText contentTxt;

	/** 图片 **/
	private LinearLayout imgLayout;

	/** 参数 **/
	private LinearLayout.LayoutParams imgParams;

	/** 网络请求 **/
	private ConnectUtil connUtil;

	/** 图片路径 **/
	private String imgPaths = "";

	/** 图片容器 **/
	private LinearLayout container;

	/** 活动图 **/
	private XCRoundImageViewByXfermode img;

	/** 标题 **/
	private TextView titleTxt;

	/** 简介 **/
	private TextView despTxt;

	/** 活动View **/
	private View actLayout;

	/** ImageLoader **/
	private ImageLoader imageLoader;

	/** 公开还是隐私 **/
	private SwitchButton switchBtn;

	/** 是否公开 0：隐私 1：公开 **/
	private String isPublic = "1";

	/** 用户信息 **/
	private UserInfoBean userBean;

	/** 记录ID **/
	private String rid = "";

	/** 选择 **/
	private MyGridView gridView;

	/** 图片集合 **/
	private ArrayList<SelectImgBean> beans = new ArrayList<SelectImgBean>();

	/** 适配器 **/
	private SelectImgAdapter adapter;

	/** 图片的宽 **/
	private int picwh;

	/** 图片删除View **/
	private View deleteLayout;

	/** 删除Bean **/
	private SelectImgBean deleteBean;

	/** 取消View **/
	private View cancelView;

	/** 删除View **/
	private View deleteView;

	/** ID **/
	private String ID;

	/** 没有数据View **/
	private View noLayout;

	/** Anim Img **/
	private ImageView animImg;

	/** AnimationDrawable **/
	private AnimationDrawable animationDrawable;

	/** 数据集合 **/
	private ArrayList<FootRecordBean> datas;

	/** 类型 **/
	private String type = "1";

	/**
	 * initView must run first, since initGridData needs gridView and initData reads userBean, type
	 * and ID, which initView sets.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recordfoot);
		initView();
		initGridData();
		initData();
	}

	/**
	 * 
	* @Title: initGridData 
	* @Description: 初始化选择图片
	 */
	private void initGridData() {
		// The grid starts with only the placeholder entry, so an empty selection still shows one
		// add tile.
		SelectImgBean sib = new SelectImgBean();
		sib.setBmp(null);
		sib.setTag("default");
		beans.add(sib);
		adapter = new SelectImgAdapter(this, beans);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Tags tell tiles apart. "default" marks the add tile, which opens the image
				// picker under request code 11; any other tag is a picture's file path, and that
				// bean becomes the delete target while the delete panel is raised.
				SelectImgBean imgBean = beans.get(pos);
				if (imgBean.getTag().equals("default")) {
					Intent intent1 = new Intent();
					intent1.setType("image/*");
					intent1.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(intent1, 11);
				} else {
					if (deleteLayout.getVisibility() == View.GONE) {
						deleteLayout.setVisibility(View.VISIBLE);
					}
					deleteBean = imgBean;
				}
			}
		});
	}

	/**
	 * 
	* @Title: initImgLayout 
	* @Description: 初始化图片布局
	 */
	private void initImgLayout() {
		// Keeps rows of at most three tiles. A new horizontal row with 10dp side and 5dp vertical
		// margins is appended to container when none exists or the current row already holds three
		// children; otherwise the current row is left to take the next tile.
		if (imgLayout == null) {
			imgLayout = new LinearLayout(this);
			imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			//边距
			imgParams.leftMargin = (int) AndroidUtils.dip2px(this, 10);
			imgParams.rightMargin = (int) AndroidUtils.dip2px(this, 10);
			imgParams.topMargin = (int) AndroidUtils.dip2px(this, 5);
			imgParams.bottomMargin = (int) AndroidUtils.dip2px(this, 5);
			//横向
			imgLayout.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(imgLayout, imgParams);
			return;
		}
		if (imgLayout.getChildCount() == 3) {
			imgLayout = new LinearLayout(this);
			imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			//边距
			imgParams.leftMargin = (int) AndroidUtils.dip2px(this, 10);
			imgParams.rightMargin = (int) AndroidUtils.dip2px(this, 10);
			imgParams.topMargin = (int) AndroidUtils.dip2px(this, 5);
			imgParams.bottomMargin = (int) AndroidUtils.dip2px(this, 5);
			//横向
			imgLayout.setOrientation(LinearLayout.HORIZONTAL);
			container.addView(imgLayout, imgParams);
			return;
		}
	}

	/**
	 * 
	* @Title: initData 
	* @Description: 初始化数据
	 */
	private void initData() {
		// Runs the fetch off the main thread. An empty response leaves datas untouched and sends
		// no message, so the card keeps its layout defaults.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				// The user ID comes from getUid when that is non-empty, falling back to getUID;
				// request uses the same rule.
				if (!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				params.put("ID", ID);
				String str = ConnectUtil.post("https://wap.sample-host.example/foot/record", params);
				if (!TextUtils.isEmpty(str)) {
					datas = JsonUtil.getFootRecord(str);
					handler.sendEmptyMessage(1);
				}
			}
		}).start();
	}

	/**
	 * 初始化View
	 * 
	 * @Title: initView
	 */
	public void initView() {
		// Looks up every view, wires the click and switch listeners, reads ID and type from the
		// launching intent and derives the tile size used by the grid, previews and thumbnails.
		connUtil = ConnectUtil.getInstance();
		userBean = AndroidUtils.getUserInfo(this);
		imageLoader = ImageLoader.getInstance();
		backImg = findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
		okImg = findViewById(R.id.okImg);
		okImg.setOnClickListener(this);
		contentTxt = (EditText) findViewById(R.id.contentTxt);
		container = (LinearLayout) findViewById(R.id.container);
		img = (XCRoundImageViewByXfermode) findViewById(R.id.img);
		img.setType(2);
		img.setRoundBorderRadius(20);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		despTxt = (TextView) findViewById(R.id.despTxt);
		actLayout = findViewById(R.id.actLayout);
		actLayout.setOnClickListener(this);
		switchBtn = (SwitchButton) findViewById(R.id.switchBtn);
		// setChecked runs before the listener is attached, so no callback fires here and isPublic
		// stays "1".
		switchBtn.setChecked(true);
		switchBtn.setOnCheckedChangeListener(this);
		deleteLayout = findViewById(R.id.deleteLayout);
		deleteLayout.setVisibility(View.GONE);
		deleteLayout.setOnClickListener(this);
		deleteView = findViewById(R.id.deleteView);
		deleteView.setOnClickListener(this);
		cancelView = findViewById(R.id.cancelView);
		cancelView.setOnClickListener(this);
		noLayout = findViewById(R.id.noLayout);
		noLayout.setVisibility(View.GONE);

		animImg = (ImageView) findViewById(R.id.animImg);
		animImg.setImageResource(R.drawable.anim_list);
		animationDrawable = (AnimationDrawable) animImg.getDrawable();
		gridView = (MyGridView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		isPublic = "1";
		// ID and type come from the launching intent and are read only by the request in initData.
		ID = getIntent().getStringExtra("ID");
		try {
			type = getIntent().getStringExtra("type");
		} catch (Exception e) {
			type = "1";
		}
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(this);
		int dimen_10 = (int) AndroidUtils.dip2px(this, 10);
		// Three square tiles share the screen width with four 10dp gaps. If dip2px gives 30px on a
		// 1080px-wide screen, picwh = (1080 - 120) / 3 = 320.
		picwh = (dm.widthPixels - dimen_10 * 4) / 3;
	}

	/**
	 * (非 Javadoc) <p>Title: onClick</p> <p>Description: </p>
	 * @param v
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on view ID. Tapping the delete panel's backdrop or cancel only hides the
		// panel and keeps deleteBean, while deleteView removes that bean from the grid.
		switch (v.getId()) {
			case R.id.backImg:
				// The loading animation is stopped before the screen closes, both here and on
				// successful submission.
				animationDrawable.stop();
				AndroidUtils.activityFinish(this);
				break;
			case R.id.okImg:
				request();
				break;
			case R.id.actLayout:
				Intent intent = new Intent(this, SelectActActivity.class);
				// The fetched list goes to the chooser as "list", and its pick comes back through
				// onActivityResult under request code 1.
				intent.putExtra("list", datas);
				AndroidUtils.startActivityForResult(this, intent, 1);
				break;
			case R.id.deleteLayout:
				if (deleteLayout.getVisibility() == View.VISIBLE) {
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.deleteView:
				if (deleteBean != null) {
					beans.remove(deleteBean);
					// When the loop ends, flag reflects only the last entry and is true when that
					// entry is a picture. That happens only when six pictures had filled the grid
					// and the placeholder was dropped: deleting one of six leaves five pictures,
					// and a new placeholder is appended. In every other case the placeholder is
					// already last.
					boolean flag = true;
					for (int i = 0; i < beans.size(); i++) {
						if (!beans.get(i).getTag().equals("default")) {
							flag = true;
						} else {
							flag = false;
						}
					}
					if (flag) {
						// 添加按钮必须在末尾，addImgView 会先移除最后一项
						SelectImgBean sib = new SelectImgBean();
						sib.setBmp(null);
						sib.setTag("default");
						beans.add(sib);
					}
					adapter.notifyDataSetChanged();
					deleteLayout.setVisibility(View.GONE);
				}
				break;
			case R.id.cancelView:
				if (deleteLayout.getVisibility() == View.VISIBLE) {
					deleteLayout.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * (非 Javadoc) <p>Title: onCheckedChanged</p> <p>Description: </p>
	 * @param buttonView
	 * @param isChecked
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The ID check limits the change to the privacy switch; checked maps to "1" (public) and
		// unchecked to "0".
		if (buttonView.getId() == R.id.switchBtn) {
			if (isChecked) {
				isPublic = "1";
			} else {
				isPublic = "0";
			}
		}
	}

	/**
	 * 提交信息
	 * 
	* @Title: request 
	* @Description: 提交信息
	 */
	public void request() {
		// Empty text stops submission before any upload or request starts.
		if (TextUtils.isEmpty(contentTxt.getText().toString())) {
			ToastUtil.showToast(this, "说点什么吧!");
			return;
		}
		// each attempt uploads its pictures anew, so an earlier attempt's paths go
		imgPaths = "";
		// Uploads run one by one on this worker thread in grid order, so imgPaths lists server
		// paths in display order; a failed upload is simply absent from the list.
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < beans.size(); i++) {
					SelectImgBean bean = beans.get(i);
					if (!bean.getTag().equals("default")) {
						uploadPicFile(bean.getTag());
					}
				}
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("content", AndroidUtils.getString(contentTxt.getText().toString()));
				params.put("imgs", AndroidUtils.encodeStr(imgPaths));
				if (!TextUtils.isEmpty(userBean.getUid())) {
					params.put("uid", userBean.getUid());
				} else {
					params.put("uid", userBean.getUID());
				}
				params.put("rid", rid);
				params.put("isPublic", isPublic);
				// A parsed response with errorCode "0" sends 3, which shows a toast and finishes.
				// A null parse or any other code sends 4, and the screen stays open for another
				// attempt.
				String str = ConnectUtil.post("https://wap.sample-host.example/foot/add", params);
				BaseBean bean = JsonUtil.getBaseBean(str);
				if (bean != null && bean.getErrorCode().equals("0")) {
					Message msg = Message.obtain();
					msg.what = 3;
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(4);
				}
			}
		}.start();
	}

	/**
	 * 图片视图
	 * 
	 * @Title: getNewImgView
	 * @param bmp
	 * @param scalePath
	 * @return View
	 */
	public View getNewImgView(Bitmap bmp, String scalePath) {
		// Builds a picwh square ImageView with rounded corners, tagged with its scaled-file path.
		// Its tap raises the delete panel without choosing a delete target.
		ImageView imageView = new ImageView(this);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(picwh, picwh));
		imageView.setImageBitmap(AndroidUtils.getRoundedCornerBitmap(bmp));
		imageView.setTag(scalePath);
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (deleteLayout.getVisibility() == View.GONE) {
					deleteLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		return imageView;
	}

	/**
	 * 获取添加View
	 * 
	* @Title: getAddView 
	* @Description: 获取添加View
	* @return
	 */
	private View getAddView() {
		// Inflates the add tile, sized picwh square and tagged "default" like the grid
		// placeholder; its tap opens the image picker under request code 11.
		View view = getLayoutInflater().inflate(R.layout.get_add_view, null);
		ImageView img = (ImageView) view.findViewById(R.id.addView);
		img.setLayoutParams(new ViewGroup.LayoutParams(picwh, picwh));
		view.setTag("default");
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View clicked) {
				Intent intent1 = new Intent();
				intent1.setType("image/*");
				intent1.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent1, 11);
			}
		});
		return view;
	}

	/**
	 * 添加图片
	 * 
	* @Title: addImgView 
	* @Description: 添加图片
	* @param bp
	* @param scalePath
	 */
	public void addImgView(Bitmap bp, String scalePath) {
		// Expects the last entry to be the placeholder, replaces it with the picture and appends a
		// fresh placeholder. Trace with five pictures: [p1..p5, default] becomes [p1..p6,
		// default], size 7, so index 6 is dropped and six pictures remain with no add tile. This
		// caps the grid at six.
		beans.remove(beans.size() - 1);
		SelectImgBean sib = new SelectImgBean();
		sib.setBmp(bp);
		sib.setTag(scalePath);
		beans.add(sib);
		SelectImgBean sib1 = new SelectImgBean();
		sib1.setBmp(null);
		sib1.setTag("default");
		beans.add(sib1);
		if (beans.size() == 7) {
			beans.remove(6);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Request 1 returns the chosen FootRecordBean under "bean", which refills the card and rid.
	 * Request 11 returns the picked image's Uri. A cancelled pick with null data changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			if (data != null && data.getSerializableExtra("bean") != null) {
				FootRecordBean bean = (FootRecordBean) data.getSerializableExtra("bean");
				titleTxt.setText(bean.getTitle());
				despTxt.setText(bean.getSubtitle());
				imageLoader.displayImage(bean.getImg(), img, ImageConfig.img_recommend);
				rid = bean.getRecordID();
			}
		} else {
			if (requestCode == 11) {
				if (data != null) {
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						// The full decoded bitmap yields two images: a picwh preview held in
						// memory, and a center-cropped square PNG under Constant.picPath named by
						// the current milliseconds. That file path, not the picked Uri, is what
						// gets uploaded later.
						Bitmap bitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
						Bitmap newBitmap = AndroidUtils.zoomImage(bitmap, picwh, picwh);
						String scalePath;
						if (uri.toString().startsWith("file://")) {
							scalePath = Constant.picPath + System.currentTimeMillis() + "_scalePic" + ".png";
							createScaleBitmap(bitmap, scalePath);
							String path = uri.getPath();
						} else {
							String path = AndroidUtils.getRealPathFromURI(this, uri);
							scalePath = Constant.picPath + System.currentTimeMillis() + "_scalePic" + ".png";
							createScaleBitmap(bitmap, scalePath);
						}
						addImgView(newBitmap, scalePath);
					} catch (FileNotFoundException e) {
						Log.e("Exception", e.getMessage(), e);
					}
				}
			}
		}
	}

	/**
	 * 上传图片
	 * 
	* @Title: uploadPicFile 
	* @Description: 上传图片
	* @param file
	 */
	public void uploadPicFile(String file) {
		// Sends the file as multipart field "file" with miniType "image/png". A returned path is
		// appended with a comma only when imgPaths already has content, so two uploads give "a,b";
		// an empty response or an IOException adds nothing.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("miniType", "image/png");
		Map<String, File> files = new HashMap<String, File>();
		files.put("file", new File(file));
		try {
			String str = UploadUtil.post("https://wap.sample-host.example/image/upload", params, files);
			if (!TextUtils.isEmpty(str)) {
				String path = JsonUtil.getUploadImgPath(str);
				if (!TextUtils.isEmpty(imgPaths)) {
					imgPaths += ",";
				}
				imgPaths += path;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Handler **/
	Handler handler = new Handler() {
		// Runs on the main thread. For code 1, an empty record list hides the keyboard, shows
		// noLayout and starts the animation; otherwise the first record fills the card and sets
		// rid. Code 3 reports success and closes the screen, and code 4 reports failure.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					if (datas == null || datas.size() <= 0) {
						AndroidUtils.hideKeyInputMethod(RecordFootActivity.this, contentTxt);
						noLayout.setVisibility(View.VISIBLE);
						animationDrawable.start();
					} else {
						FootRecordBean fb = datas.get(0);
						if (fb != null) {
							imageLoader.displayImage(fb.getImg(), img);
							titleTxt.setText(fb.getTitle());
							despTxt.setText(fb.getSubtitle());
							rid = fb.getRecordID();
						}
					}
					break;
				case 3:
					ToastUtil.showToast(RecordFootActivity.this, "提交成功!");
					animationDrawable.stop();
					AndroidUtils.activityFinish(RecordFootActivity.this);
					break;
				case 4:
					ToastUtil.showToast(RecordFootActivity.this, "提交失败!");
					break;
			}
		};
	};

	/**
	 * 
	* @Title: createScaleBitmap 
	* @Description: 压缩图片
	* @param bitmap
	* @param path
	 */
	public void createScaleBitmap(Bitmap bitmap, String path) {
		// extractThumbnail scales and center-crops the bitmap to a picwh square; a null result
		// writes no file.
		Bitmap bmp = ThumbnailUtils.extractThumbnail(bitmap, picwh, picwh);
		if (bmp != null) {
			BitmapUtil.saveBitmapToSDCard(bmp, path);
		}
	}
}
