/*
 * Shows the products of a single order, passed as a serialized OrderBean in the "bean" intent
 * extra and fetched in one request without paging. initView reads userBean and orderBean, so it
 * must run before initData. initData posts the request on a worker thread and sends what=2 to
 * handler, which appends the parsed products to allData and builds or refreshes
 * OrderProductAdapter. Pull-to-refresh repeats the whole load, while pull-to-load and scroll
 * loading do nothing.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.OrderProductAdapter;
import com.ralratix.android.bean.OrderBean;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class OrderProductActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AbsListView.OnScrollListener {
    
    View back;
    private ConnectUtil connUtil;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    /**
     * Cleared by handler after each reply; nothing in this screen reads it to hold back a request.
     */
    private boolean isLoading = false;
    int mPreLoadingCount = 3;
    private XListView listView;
    /**
     * datas holds the products from the latest reply and is written by the worker thread; allData
     * is the list the adapter reads and grows with each non-empty reply.
     */
    private ArrayList<ProductGoodBean> datas,allData;
    private OrderProductAdapter orderProductAdapter;
    private TextView titleTxt;
    private ImageView arrowImg;
    private String type;
    private OrderBean orderBean;
    private UserInfoBean userBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_product);
        initView();
        initData();
    }
    
    private void initData() {
        // The request carries the user id (getUid, or getUID when that is empty) and the order's
        // ID. The reply is posted as what=2 whether or not anything parsed, so the refresh
        // indicator always stops.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isLoading = true;
                HashMap<String, String> params = new HashMap<String, String>();
                if(!TextUtils.isEmpty(userBean.getUid())){
                    params.put("uid", userBean.getUid());
                }else{
                    params.put("uid", userBean.getUID());
                }
                params.put("orderID", orderBean.getOrderID());
                String result = ConnectUtil.post(Constant.PRODUCT_ORDER_LIST, params);
                // Cleared first so a failed or empty reply reaches handler as null instead of the
                // previous result.
                datas = null;
                if (!TextUtils.isEmpty(result)) {
                    datas = JsonUtil.getProductOrderList(result);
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
        // All products come in one reply, so pull-to-load stays off and onLoadMore is left empty.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        listView.setScrollTag(false);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        arrowImg = (ImageView) findViewById(R.id.arrowImg);
        findViewById(R.id.serviceImg).setOnClickListener(this);
        type = getIntent().getStringExtra("type");
        orderBean = (OrderBean) getIntent().getSerializableExtra("bean");
        // Without a bean the title keeps its layout text.
        if(orderBean != null){
            titleTxt.setText("订单号:"+orderBean.getOrderID());
        }
    }
    
    /**
     * Created on the main thread with the activity, so the list and adapter work here runs on that
     * thread. An empty or failed reply changes nothing on screen, since this layout has no
     * empty-state view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    isLoading = false;
                    listView.stopRefresh();
                    if (!AndroidUtils.isListEmpty(datas)) {
                        if (allData == null)
                            allData = new ArrayList<ProductGoodBean>();
                        allData.addAll(datas);
                        initActivityViewData();
                    }
                    ProgressDialogUtil.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * The first non-empty reply creates the adapter over allData; later replies only notify it, as
     * it already holds that same list.
     */
    private void initActivityViewData() {
        if (allData == null || allData.size() == 0){
            return;
        }
        if (orderProductAdapter == null) {
            orderProductAdapter = new OrderProductAdapter(this, allData);
            listView.setAdapter(orderProductAdapter);      
        } else {
            orderProductAdapter.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }
    
    @Override
    public void onRefresh() {
        // Both are cleared so the next reply starts a new list and a new adapter, rather than
        // adding the same products a second time.
        allData = null;
        orderProductAdapter = null;
        initData();
    }

    @Override
    public void onLoadMore() {
       
    }
    
    /**
     * True when the count is below mPreLoadingCount, e.g. 2 items against a threshold of 3.
     */
    private boolean isResetList(int totalItemCount) {
        if (totalItemCount < mPreLoadingCount) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Back finishes the screen; the service icon opens a conversation for the current user.
        switch (v.getId()) {
            case R.id.backImg:{
                AndroidUtils.activityFinish(this);
            }
                break;
            case R.id.serviceImg:{
                AndroidUtils.conversationWrapper(this, userBean);
            }
                break;    
            default:{}
                break;
        }
    }
    
   
}
