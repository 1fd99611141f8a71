/*
 * Shows the signed-in user's orders as a paged list, filtered by a type code that arrives as the
 * "type" intent extra and can be changed from a drop-down popup under the title. onCreate must run
 * initView, then initPopupWindow, then initData, because the popup reverses the group list built
 * in initView and the first request needs userBean and type. Each request runs on a worker thread
 * that posts what=2 to handler. handler then appends the page to allData and builds or refreshes
 * the OrderAdapter on the main thread. Pull-to-refresh, the popup and scrolling near the end all
 * lead to onRefresh or onLoadMore, which adjust page and call initData again.
 */
package com.ralratix.android.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.GroupAdapter;
import com.ralratix.android.adapter.OrderAdapter;
import com.ralratix.android.bean.OrderBean;
import com.ralratix.android.bean.OrderParentBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ProgressDialogUtil;
import com.ralratix.android.view.MyListView;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class OrderListActivity extends BaseActivity implements View.OnClickListener, XListView.IXListViewListener,
        AbsListView.OnScrollListener {
    
    View back;
    private ConnectUtil connUtil;
    private LayoutInflater inflater;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    /**
     * True from the moment initData starts a request until handler receives its reply; onScroll
     * checks it so scrolling does not start a second request for the same page.
     */
    private boolean isLoading = false;
    /**
     * Threshold used twice: onScroll loads more when pos is at or below it, and isResetList skips
     * lists holding fewer items than it.
     */
    int mPreLoadingCount = 3;
    /**
     * Both come from the latest OrderParentBean and stay 0 until a response parses, so before that
     * onLoadMore sees page >= totalPage and turns pull-to-load off.
     */
    private int totalPage,pageSize;
    private XListView listView;
    /**
     * datas holds only the page just fetched and is written by the worker thread; allData
     * accumulates every page shown and is the list the adapter reads, so refresh replaces it
     * rather than clearing it.
     */
    private ArrayList<OrderBean> datas,allData;
    private OrderAdapter orderAdapter;
    /**
     * 1-based page number sent to the server; raised by onLoadMore, reset by onRefresh and lowered
     * again by handler when a later page fails.
     */
    private int page = 1;
    private TextView titleTxt;
    private ImageView arrowImg;
    private View noneView,serviceImg;
    private PopupWindow popupWindow; 
    private ArrayList<String> groups;  
    private MyListView myListView;
    /**
     * Filter code sent as the "type" parameter and handed to OrderAdapter; "0" is all orders.
     */
    private String type = "0";
    private UserInfoBean userBean;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order);
        initView();
        initPopupWindow();
        initData();
    }
    
    private void initData() {
        isLoading = true;
        // Reads page and type when the thread runs, and posts what=2 whether the request worked or
        // not, so handler always clears isLoading and stops both list indicators.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Sends getUid when it is non-empty and falls back to getUID otherwise.
                if(!TextUtils.isEmpty(userBean.getUid())){
                    params.put("uid", userBean.getUid());
                }else{
                    params.put("uid", userBean.getUID());
                }
                params.put("type", type);
                params.put("page", page + "");
                String result = ConnectUtil.post(Constant.ORDER_LIST, params);
                // Cleared before parsing so that an empty reply or a null parse reaches handler as
                // null, not as the previous page.
                datas = null;
                if (!TextUtils.isEmpty(result)) {
                    OrderParentBean parentBean = JsonUtil.getOrderList(result);
                    if(parentBean != null){
                        datas = parentBean.getOrders();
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
        // Filled in reverse of display order; initPopupWindow reverses it so index 0 is 全部订单, 1
        // 待付款, 2 可使用, 3 退款单 and 4 已过期, the same order as type codes "0" to "4" titled below, and
        // the picked index becomes the new type.
        groups = new ArrayList<String>();  
        groups.add("KC足迹");
        groups.add("已过期");
        groups.add("退款单");
        groups.add("可使用");
        groups.add("待付款");
        groups.add("全部订单");
        back= findViewById(R.id.backImg);
        inflater = LayoutInflater.from(this);
        back.setOnClickListener(this);
        connUtil = ConnectUtil.getInstance();
        listView = (XListView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        listView.setOnScrollListener(this);
        listView.setXListViewListener(this);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        titleTxt.setOnClickListener(this);
        arrowImg = (ImageView) findViewById(R.id.arrowImg);
        arrowImg.setOnClickListener(this);
        serviceImg = findViewById(R.id.serviceImg);
        serviceImg.setOnClickListener(this);
        noneView = findViewById(R.id.noneView);
        noneView.setVisibility(View.GONE);
        // A missing extra gives null, which the empty check below turns into "0"; any exception
        // also falls back to "0".
        try {
            type = getIntent().getStringExtra("type");
        } catch (Exception e) {
            type = "0";
        }
        if(TextUtils.isEmpty(type)){
            type = "0";
        }
        // A code outside "0" to "5" leaves the layout's own title text.
        if(type.equals("0")){
            titleTxt.setText("全部订单");
        }else if(type.equals("1")){
            titleTxt.setText("待付款订单");
        }else if(type.equals("2")){
            titleTxt.setText("可使用订单");
        }else if(type.equals("3")){
            titleTxt.setText("退款订单");
        }else if(type.equals("4")){
            titleTxt.setText("已过期订单");
        }else if(type.equals("5")){
            titleTxt.setText("可评价订单");
        }
    }
    
    /**
     * Created along with the activity on the main thread, so the worker's message is handled
     * there, where the shared fields and the list views are touched.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    isLoading = false;
                    // a failed request asks for the same page on the next load
                    if (datas == null && page > 1) {
                        page--;
                    }
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // A non-empty page is appended. Example: pageSize 10 and 7 rows returned means
                    // this was the last page, so pull-to-load is turned off.
                    if (!AndroidUtils.isListEmpty(datas)) {
                        if (allData == null)
                            allData = new ArrayList<OrderBean>();
                        allData.addAll(datas);
                        if(datas.size() < pageSize){
                            listView.setPullLoadEnable(false);
                        }
                        initActivityViewData();
                    }else if (AndroidUtils.isListEmpty(allData)) {
                        listView.setVisibility(View.GONE);
                        noneView.setVisibility(View.VISIBLE);
                    }
                    ProgressDialogUtil.dismiss();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Builds the adapter once per data set with the current type; later pages only notify it,
     * since allData is the same list object it was given.
     */
    private void initActivityViewData() {
        if (allData == null || allData.size() == 0){
            return;
        }
        if (orderAdapter == null) {
            orderAdapter = new OrderAdapter(this, allData,type);
            listView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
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
                // pos counts the rows below the last visible one, plus 2. Example: 20 items, first
                // visible 12 and 8 visible gives 0 + 2 = 2, at most 3, so the next page is
                // requested; with first visible 10 it is 4 and nothing happens. Loading therefore
                // starts once at most one row remains below the screen, and only while online.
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
        // Drops the list and the adapter together: the old adapter is bound to the discarded list
        // and the old type, so initActivityViewData must build a new one when page 1 returns.
        // Pull-to-load is enabled again because an earlier short page may have turned it off.
        page = 1;
        allData = null;
        orderAdapter = null;
        listView.setPullLoadEnable(true);
        initData();
    }

    @Override
    public void onLoadMore() {
        // At totalPage no further (empty) page is asked for.
        if (page >= totalPage) {
            listView.setPullLoadEnable(false);
        } else {
            page++;
            initData();
        }
    }
    
    /**
     * True when the list holds fewer than mPreLoadingCount items, so onScroll never preloads on a
     * near-empty list, including before the first page arrives.
     */
    private boolean isResetList(int totalItemCount) {
        if (totalItemCount < mPreLoadingCount) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImg:{
                AndroidUtils.activityFinish(this);
            }
                break;
            case R.id.titleTxt:
            case R.id.arrowImg:{
                // The arrow changes on opening and is set back to arrow_up only when an item is
                // picked.
                arrowImg.setImageResource(R.drawable.arrowdown);
                showPopupWindow(titleTxt);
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
    
    /** 
     * 创建POPUPWINDOW 
     */  
   private void initPopupWindow() {  
       // Built per activity so the list view and the group order belong to this instance
       View view = inflater.inflate(R.layout.group_list, null);  
       myListView = (MyListView) view.findViewById(R.id.list);// 绑定布局文件  
       // Reverses the shared groups list in place, so this must run once, after initView; a second
       // call would flip the order back and break the index-to-type mapping.
       Collections.reverse(groups);
       GroupAdapter groupAdapter = new GroupAdapter(this, groups); 
       myListView.setAdapter(groupAdapter);  
       // Fixed width of 100 dp converted to pixels; the height wraps the list.
       popupWindow = new PopupWindow(view, (int)AndroidUtils.dip2px(this, 100), LayoutParams.WRAP_CONTENT);
       popupWindow.setFocusable(true);  
       // 设置允许在外点击消失  
       popupWindow.setOutsideTouchable(true);  
       // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景  
       popupWindow.setBackgroundDrawable(new BitmapDrawable());  
   }  
     
   /** 
    * 显示POPUPWINDOW 
    */  
   private void showPopupWindow(View parent) {  
       WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       int x = titleTxt.getWidth() / 2;
       // Drops the popup 4 pixels below the anchor, with left edges aligned.
       popupWindow.showAsDropDown(parent, 0, 4);
       // The listener is set again on every show; it acts only while the popup is still showing,
       // then applies the picked filter.
       myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
           @Override  
           public void onItemClick(AdapterView<?> adapterView, View view, int position,  
                   long id) {  
               if (null != popupWindow && popupWindow.isShowing()) {  
                   popupWindow.dismiss();  
               } else {  
                   return;  
               }  
               // Because groups was reversed, position is both the label index and the new type
               // code.
               titleTxt.setText(groups.get(position));
               arrowImg.setImageResource(R.drawable.arrow_up);
               // Shows the list again in case the previous filter left only the empty view.
               listView.setVisibility(View.VISIBLE);
               noneView.setVisibility(View.GONE);
               type = position+"";
               // Reloads from page 1 with the new type.
               onRefresh();
           }  
       });  
   }  

}
