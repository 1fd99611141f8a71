/*
 * Shows the detail screen for one special. onCreate binds the views and reads the "zid" extra,
 * then initListInfo posts that id on a background thread and parses the reply into bean. The
 * worker hands off to the main thread through handler with message 2, which fills the cover image,
 * title, header and description. That same step appends the special's items to allData and builds
 * or refreshes the list adapter. bean and allData are written on one side and read on the other,
 * and the handler is the only reader of bean.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ActivityAdapter;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.bean.SpecialBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.SmartImageView;
import com.ralratix.android.view.xlistview.XListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecialDetailActivity extends BaseActivity implements View.OnClickListener{

    TextView title;
    private SmartImageView imageBtn;
    private TextView headTxt;
    private TextView despTxt;
    private ConnectUtil connUtil;
    ImageView back;
    private ArrayList<ActivityBean> activities;

    private XListView listView;
    private SpecialBean bean;
    private String zid;
    private ArrayList<ActivityBean> allData;

    private ImageLoader imageLoader;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Case 2 is the only message the worker sends. It is handled on the main thread, so
            // views can be touched here.
            case 2:
                // bean is null when the parse returned null; then only the progress dialog is
                // dismissed.
                if (bean != null) {
                    imageLoader.displayImage(bean.getCoverImg(), imageBtn, ImageConfig.img_recommend);
                    title.setText(bean.getTitle());
                    headTxt.setText(bean.getTitle());

                    StringBuilder sb = new StringBuilder();
                    // Splitting on newlines and appending each piece plus a newline gives, e.g.,
                    // "a\nb" as "a\nb\n". Text with no newline is copied as it is, and a null
                    // description leaves the field empty.
                    if(bean.getDescribe() != null && bean.getDescribe().contains("\n")){
	                    String[] strs = bean.getDescribe().split("\n");
	                    for (int i = 0; i < strs.length; i++) {
	                        sb.append(strs[i]);
	                        sb.append("\n");
	                    }
                    } else if (bean.getDescribe() != null) {
                    	sb.append(bean.getDescribe());
                    }

                    despTxt.setText(sb.toString());
                    activities = bean.getItems();
					if (!AndroidUtils.isListEmpty(activities)) {
		                // allData is created on first use, and items are then appended to it,
		                // never replaced.
		                if(allData == null){
		                    allData = new ArrayList<ActivityBean>();
		                }

		                for (ActivityBean message : activities) {
		                	allData.add(message);
		                }

		                // Reached only when the special has at least one item.
		                initActivityViewData();
					}
                }

                ProgressDialogUtil.dismiss();
                break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_detail_act);
        initview();
        initListInfo();
    }

    private void initview(){
        connUtil = ConnectUtil.getInstance();
        imageLoader = ImageLoader.getInstance();
        back = (ImageView) findViewById(R.id.backImg);
        back.setOnClickListener(this);
        title = (TextView) findViewById(R.id.titleTxt);
        imageBtn = (SmartImageView) findViewById(R.id.imageBtn);
        headTxt = (TextView) findViewById(R.id.headTxt);
        despTxt = (TextView) findViewById(R.id.despTxt);
        listView = (XListView) findViewById(R.id.listView);
        // Pull-to-refresh and load-more are both off because the whole special arrives in one
        // request.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setScrollTag(true);
        // zid must be read here, before initListInfo runs, because the request sends it as zID.
        zid = getIntent().getStringExtra("zid");
        // The cover height comes from AndroidUtils.getPicHeight6, so the view is sized before any
        // image loads into it.
        ViewGroup.LayoutParams lp = imageBtn.getLayoutParams();
        lp.height = AndroidUtils.getPicHeight6(this);
        imageBtn.setLayoutParams(lp);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; repeats from holding the key fall through
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AndroidUtils.activityFinish(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:
                AndroidUtils.activityFinish(this);
                break;
        }
    }

    private void initListInfo(){
        // When offline, nothing is requested, so the handler never runs and the views keep their
        // layout contents.
        if(AndroidUtils.isOnline(this)){
            new Thread(new Runnable() {
                public void run() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("zID", zid);
                    String resultStr = ConnectUtil.post("https://wap.service.example/special/detail", params);
                    // An empty reply sends no message, so the views stay unfilled and the dialog
                    // is not dismissed from here.
                    if(!TextUtils.isEmpty(resultStr)){
                        bean = JsonUtil.getSpecialDetailInfo(resultStr);
                        Message msg = Message.obtain();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }
                }
            }).start();

        }
    }

    // 初始化活动列表
    private void initActivityViewData() {
        // Guards against an empty list so no adapter is built with nothing to show.
        if (allData == null || allData.size() == 0) {
            return;
        }
        // The adapter is built once around allData itself, so later appends to that list only need
        // notifyDataSetChanged.
        if (activityAdapter == null) {
            activityAdapter = new ActivityAdapter(this,allData);
            listView.setAdapter(activityAdapter);
        } else {
        	activityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Stays null until the first non-empty item list arrives.
     */
    private ActivityAdapter activityAdapter;
}
