/*
 * Shows the user's footprint records as a paged list from USER_QZZJ, with an empty-state layout
 * when none exist. onCreate runs initView first, because the request reads userBean, and then
 * initActivityData. initActivityData fetches one page on a worker thread and posts what=2 to
 * handler, which appends the page to allData and builds or notifies QzzjAdapter on the main
 * thread. onScroll, pull-to-load and pull-to-refresh change page and call initActivityData again,
 * while isLoading stops scrolling from starting a second request.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.QzzjAdapter;
import com.ralratix.android.bean.FootprintBean;
import com.ralratix.android.bean.FootprintParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class QzzjActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AbsListView.OnScrollListener {
    
    View back;
    private ConnectUtil connUtil;
    /**
     * Set before each request and cleared in handler; while it is true onScroll does not preload.
     */
    private boolean isLoading = false;
    int mPreLoadingCount = 3;
    /**
     * Taken from the latest FootprintParentBean; both stay 0 until one parses, so an early
     * onLoadMore turns pull-to-load off.
     */
    private int totalPage,pageSize;
    private XListView listView;
    /**
     * data is the page just fetched by the worker thread; allData holds every page shown and is
     * the adapter's list.
     */
    private ArrayList<FootprintBean> data,allData;
    private QzzjAdapter qzzjAdapter;
    /**
     * 1-based page sent to the server; raised by onLoadMore, reset by onRefresh and lowered by
     * handler when a later page fails.
     */
    private int page = 1;
    private View noneLayout;
    private TextView despTxt;
    private UserInfoBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_qzzj);
        initView();
        initActivityData();
    }
    
    private void initActivityData() {
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends getUid when it is non-empty and getUID otherwise.
                if(!TextUtils.isEmpty(userBean.getUid())){
                    params.put("uid", userBean.getUid());
                }else{
                    params.put("uid", userBean.getUID());
                }
                params.put("page", page + "");
                String result = ConnectUtil.post(Constant.USER_QZZJ, params);
                // Cleared first so a failed request reaches handler as null rather than as the
                // previous page.
                data = null;
                if (!TextUtils.isEmpty(result)) {
                    FootprintParentBean parentBean = JsonUtil.getFootprint(result);
                    if(parentBean != null){
                        data = parentBean.getFootprints();
                        totalPage = parentBean.getTotalPage();
                        pageSize = parentBean.getPageSize();
                    }
                }
                Message msg = Message.obtain();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }).start();
    }
    
    private void initView() {
        userBean = AndroidUtils.getUserInfo(this);
        back= findViewById(R.id.backImg);
        back.setOnClickListener(this);
        connUtil = ConnectUtil.getInstance();
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        listView.setScrollTag(false);
        noneLayout = findViewById(R.id.noneLayout);
        noneLayout.setVisibility(View.GONE);
        despTxt = (TextView) findViewById(R.id.despTxt);
        // Text shown inside noneLayout when there are no footprints.
        despTxt.setText("您还没有记录的足迹!");
    }
    
    /**
     * Created with the activity on the main thread, so the views and shared fields are changed
     * there, after the worker posts what=2.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    isLoading = false;
                    // a failed request asks for the same page on the next load
                    if (data == null && page > 1) {
                        page--;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    if (!AndroidUtils.isListEmpty(data)) {
                        noneLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        if (allData == null)
                            allData = new ArrayList<FootprintBean>();
                        allData.addAll(data);
                        // A short page marks the end. Example: pageSize 10 with 6 rows returned
                        // turns pull-to-load off.
                        if(data.size() < pageSize){
                            listView.setPullLoadEnable(false);
                        }
                        initActivityViewData();
                    }
                    // Checked after appending, so the empty layout depends on everything loaded so
                    // far: a failed later page keeps the rows, while an empty first page hides the
                    // list.
                    if(allData == null || allData.size() <= 0){
                        noneLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }
                    ProgressDialogUtil.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Creates the adapter on the first non-empty page and only notifies it afterwards, since it
     * already holds allData.
     */
    private void initActivityViewData() {
        if (allData == null || allData.size() == 0){
            return;
        }
        if (qzzjAdapter == null) {
            qzzjAdapter = new QzzjAdapter(this, allData);
            listView.setAdapter(qzzjAdapter);
             
        } else {
            qzzjAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (isLoading) {
            return;
        } else {
            if (isResetList(totalItemCount)) {
                return;
            } else {
                // pos is the number of rows below the last visible one, plus 2. Example: 15 items,
                // first visible 5 and 9 visible gives 1 + 2 = 3, at most 3, so the next page loads
                // when online; with 8 visible it is 4 and nothing loads.
                int pos = totalItemCount - firstVisibleItem - visibleItemCount;
                pos += 2;
                if (pos <= mPreLoadingCount) {
                    if (AndroidUtils.isOnline(this)) {
                       onLoadMore();
                    }
                }
                return;
            }
        }
    }
    
    @Override
    public void onRefresh() {
        // Drops the pages and the adapter so the reply builds a new adapter over a fresh list, and
        // re-enables pull-to-load that a short last page may have turned off.
        page = 1;
        allData = null;
        qzzjAdapter = null;
        listView.setPullLoadEnable(true);
        initActivityData();
    }

    @Override
    public void onLoadMore() {
        // At totalPage no further page is asked for.
        if (page >= totalPage) {
            listView.setPullLoadEnable(false);
        } else {
            page++;
            initActivityData();
        }
    }
    
    /**
     * True below mPreLoadingCount items, so onScroll does not preload a list that short.
     */
    private boolean isResetList(int totalItemCount) {
        if (totalItemCount < mPreLoadingCount) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled here; it finishes the screen.
        switch (v.getId()) {
            case R.id.backImg:{
                AndroidUtils.activityFinish(this);
            }
                break;
            default:{}
                break;
        }
    }
}
