/*
 * Shows the user's shopping cart as a list, keeps a running total of the ticked goods, and sends
 * the ticked goods either to a removal request or to a checkout-confirm request. onResume clears
 * the list state and starts a worker thread that posts the cart request and parses the reply into
 * datas. The handler runs on the main thread, copies datas into allData, builds the adapter once
 * and recomputes the total. The worker threads and the handler share datas, allData, adapter,
 * isEdit and isAllChecked, and every network result reaches the views only through a handler
 * message. Two modes, normal and edit, are told apart by the text of editBtn and removeLayout, and
 * the same bottom button either deletes or checks out the ticked goods.
 */
package com.ralratix.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ShoppingCarAdapter;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.GoodBean;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.xlistview.XListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCarActivity extends BaseActivity implements View.OnClickListener{
	View back;
	/**
	 * Set to true when the load thread starts and back to false when message 2 is handled.
	 */
	private boolean isLoading = false;
	int mPreLoadingCount = 3;
	private XListView listView;
	/**
	 * datas holds the latest parsed cart reply, written on a worker thread. allData is the list
	 * bound to the adapter and only grows, because message 2 appends datas to it.
	 */
	private ArrayList<ShoppingCarBean> datas;
	private ArrayList<ShoppingCarBean> allData;
	private ShoppingCarAdapter adapter;
	private TextView editBtn;
	private View editLayout;
	private TextView removeLayout;
	private TextView tipTxt;
	private ImageView allImg;
	private View leftLayout;
	private TextView allPriceTxt;
	private ConnectUtil connUtil;
	private UserInfoBean userBean;
	/**
	 * isAllChecked decides which way the leftLayout toggle goes. isEdit is the current mode, which
	 * is also handed to the adapter.
	 */
	private boolean isAllChecked = false;
	private boolean isEdit = false;
	private View hjTxt;
	private View noneView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_shoppingcar);
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing these makes message 2 build a new list and a new adapter. Without this, coming
		// back to the screen would append the cart a second time to the old rows.
		adapter = null;
		allData = null;
		datas = null;
		initActivityData();
	}
	private void initActivityData(){
		// The request runs off the main thread. The result comes back as message 2 on a non-empty
		// reply, or as message 3 on an empty one.
		new Thread(new Runnable() {
        @Override
        public void run() {
            isLoading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            // The uid prefers getUid and falls back to getUID when that is empty. preload and
            // deleteShoppingCar repeat the same choice.
            if (!TextUtils.isEmpty(userBean.getUid())) {
            	params.put("uid", userBean.getUid());
			}else {
				params.put("uid", userBean.getUID());
			}
            String str = ConnectUtil.post(Constant.SHOPPING_CAR, params);
            if(!TextUtils.isEmpty(str)){
            	datas = JsonUtil.getShoppingCarInfo(str);
            	Message msg = Message.obtain();
            	msg.what = 2;
            	handler.sendMessage(msg);
    		}else{
    			handler.sendEmptyMessage(3);
    		}
        }
    	}).start();
	}
	private void initView(){
		// userBean is read in onCreate, so it is set before onResume starts the thread that reads
		// it.
		userBean = AndroidUtils.getUserInfo(this);
		back = findViewById(R.id.backImg);
		back.setOnClickListener(this);
		connUtil = ConnectUtil.getInstance();
		
		listView = (XListView) findViewById(R.id.listView);
		// Pull-to-load and pull-to-refresh are both off, so the whole cart arrives in one request.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setScrollTag(false);
		
		editBtn = (TextView) findViewById(R.id.editBtn);
		editBtn.setText("编辑");
		
		editLayout = findViewById(R.id.editLayout);
		editLayout.setOnClickListener(this);
		
		removeLayout = (TextView) findViewById(R.id.removeLayout);
		// removeLayout starts with the "去结算" label. onClick compares this text to choose between
		// preload and deleteShoppingCar.
		removeLayout.setText("去结算");
		removeLayout.setOnClickListener(this);
		
		tipTxt = (TextView) findViewById(R.id.tipTxt);
		tipTxt.setText("全选");
		
		allImg = (ImageView) findViewById(R.id.allImg);
		
		allPriceTxt = (TextView) findViewById(R.id.allPriceTxt);
		
		leftLayout = findViewById(R.id.leftLayout);
		leftLayout.setOnClickListener(this);
		
		hjTxt = findViewById(R.id.hjTxt);
		
		noneView = findViewById(R.id.noneView);
		noneView.setVisibility(View.GONE);
	}
	/**
	 * Message codes: 2 cart loaded, 3 load failed, 11 and 12 subtract or add one good's count
	 * times price, 13 removal succeeded, 14 removal failed, 15 confirm succeeded, 16 confirm
	 * error, 17 full recompute. Codes 11, 12 and 17 are not sent in this class, and the adapter is
	 * constructed with this handler.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			isLoading = false;
			if(!AndroidUtils.isListEmpty(datas)){
				if(allData == null){
					allData = new ArrayList<ShoppingCarBean>();
				}
				// The header shows everything as ticked, but the total still comes from each
				// good's own isChecked flag as parsed.
				allImg.setImageResource(R.drawable.checked);
				isAllChecked = true;
				tipTxt.setText("取消");
				allData.addAll(datas);
				
				noneView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				// adapter is null after onResume or message 13, so initActivityViewData binds a
				// fresh adapter over allData.
				computePrice();
				initActivityViewData();
				// In edit mode nothing shows ticked, as the 编辑 branch leaves it.
				if(isEdit){
					allImg.setImageResource(R.drawable.unchecked);
					isAllChecked = false;
					tipTxt.setText("全选");
					changeDataUncheck();
				}
			}else{
				// On an empty list the header resets, the total is set to "0.00" and the empty
				// view replaces the list.
				isAllChecked = false;
				allImg.setImageResource(R.drawable.unchecked);
				tipTxt.setText("全选");
				allPriceTxt.setText("0.00");
				
				noneView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		case 3:
			noneView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		// Adjusts the shown total by parsing it back from the text view. For example, with 30.00
		// shown, price "5" and count "2", it shows 30 − 10 = 20. Any value that fails to parse
		// counts as 0, so a bad price leaves the total unchanged.
		case 11:
			GoodBean goodBean = (GoodBean) msg.getData().getSerializable("bean");
			double allPrice = 0;
			try {
				allPrice = Double.parseDouble(allPriceTxt.getText().toString());
			} catch (Exception e) {
				// unparsable values count as 0
			}
			double price = 0;
			try {
				price = Double.parseDouble(goodBean.getPrice());
			} catch (Exception e) {
			}
			float count = 0;
			try {
				count = Float.parseFloat(goodBean.getCount());
			} catch (Exception e) {
			}
			double curPrice = allPrice - count*price;
			allPriceTxt.setText(AndroidUtils.formatDouble(curPrice)+"");
			break;
		// Mirror of message 11. With 20.00 shown, price "5" and count "2", it shows 30.
		case 12:
			GoodBean goodBean2 = (GoodBean) msg.getData().getSerializable("bean");
			double allPrice2 = 0;
			try {
				allPrice2 = Double.parseDouble(allPriceTxt.getText().toString());
			} catch (Exception e) {
				// unparsable values count as 0
			}
			double price2 = 0;
			try {
				price2 = Double.parseDouble(goodBean2.getPrice());
			} catch (Exception e) {
			}
			float count2 = 0;
			try {
				count2 = Float.parseFloat(goodBean2.getCount());
			} catch (Exception e) {
			}
			double curPrice2 = allPrice2 + count2*price2;
			allPriceTxt.setText(AndroidUtils.formatDouble(curPrice2)+"");
			break;
		case 13:
			// The removal thread has already put the server's cart from its reply into datas.
			// Clearing allData and adapter and reposting 2 rebuilds the list from that reply
			// instead of appending it to the old rows.
			adapter = null;
			allData = null;
			handler.sendEmptyMessage(2);
			break;
		case 14:
			ToastUtil.showToast(ShoppingCarActivity.this,"删除订单失败!");
			break;
		case 15:
			// The confirm result is passed to ShoppingPreloadActivity together with from = "0".
			ShoppingConfirmBean confirmBean = (ShoppingConfirmBean) msg.getData().get("bean");
			Intent toPreload = new Intent(ShoppingCarActivity.this, ShoppingPreloadActivity.class);
			Bundle data = new Bundle();
			data.putSerializable("bean", confirmBean);
			data.putString("from", "0");
			toPreload.putExtras(data);
			AndroidUtils.startActivity(ShoppingCarActivity.this, toPreload);
			break;
		case 16:
			// obj is null when the reply could not be parsed into a BaseBean, so the toast may get
			// null text.
			String str = (String) msg.obj;
			ToastUtil.showToast(ShoppingCarActivity.this, str);
			break;
		case 17:
			computePrice();
			break;
		default:
			break;
		}
		}
	};
	/**
	 * Builds the order string from the ticked goods and posts it to the confirm endpoint on a
	 * worker thread. Its outcome comes back as message 15 or 16.
	 */
	private void preload(final ArrayList<GoodBean> beans) {
		if (!AndroidUtils.isOnline(this)) {
			ToastUtil.showToast("网络连接断开!");
		}
		if(userBean != null){
			// builds a JSON array of {"GID", "count"} entries
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			for (int i = 0; i < beans.size(); i++) {
				sb.append("{");
				if(!TextUtils.isEmpty(beans.get(i).getId())){
					sb.append("\"GID\":\"" + beans.get(i).getId() + "\"");
				}else{
					sb.append("\"GID\":\"" + beans.get(i).getID() + "\"");
				}
				sb.append(",");
				sb.append("\"count\":\"" + beans.get(i).getCount() + "\"");
				sb.append("}");
				sb.append(",");
			}
			// Cuts the comma after the last object. onClick only calls this with a non-empty list,
			// so a comma is always present.
			sb.replace(sb.toString().lastIndexOf(","), sb.toString().lastIndexOf(",") + 1, "");
			sb.append("]");
			final String gids = sb.toString();
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        HashMap<String, String> params = new HashMap<String, String>();
			        if (!TextUtils.isEmpty(userBean.getUid())) {
		            	params.put("uid", userBean.getUid());
					}else {
						params.put("uid", userBean.getUID());
					}
			        // The order string is passed through encodeStr before it is posted.
			        params.put("order",AndroidUtils.encodeStr(gids));
			        String str = ConnectUtil.post(Constant.SHOPPING_CONFIRM, params);
			        	// An empty reply sends no message, so nothing changes on screen.
			        	if(!TextUtils.isEmpty(str)){
			            	BaseBean bean = JsonUtil.getBaseBean(str);
			            	ShoppingConfirmBean scb = JsonUtil.getShoppingConfirmInfo(str);
			            	Message msg = Message.obtain();
			            	Bundle bd = new Bundle();
		            		// The confirm bean is packed either way, but only message 15 reads it.
		            		bd.putSerializable("bean", scb);
			            	// An error code of "0" is the only case treated as success.
			            	if(bean != null && bean.getErrorCode().equals("0")){
			            		msg.what = 15;
			            	}else{
			            		msg.obj = bean == null ? null : bean.getErrorMsg();
			            		msg.what = 16;
			            	}
			            	msg.setData(bd);
			            	handler.sendMessage(msg);
			        	} 
			    }
				}).start();
		}
	}
	/**
	 * Joins the ticked goods' ids with commas, so ids 7 and 9 give "7,9". The final substring
	 * drops the trailing comma, which needs at least one good, and onClick guarantees that.
	 */
	private void deleteShoppingCar(final ArrayList<GoodBean> beans){
		if (!AndroidUtils.isOnline(this)) {
			ToastUtil.showToast("网络连接断开!");
		}
		if(userBean != null){
			String orderId = "";
			for (int i = 0; i < beans.size(); i++) {
				if(!TextUtils.isEmpty(beans.get(i).getId())){
					orderId += beans.get(i).getId();
				}else{
					orderId += beans.get(i).getID();
				}
				orderId += ",";
			}
			final String gids = orderId.toString().substring(0, orderId.toString().length() - 1);
			
			new Thread(new Runnable() {
			    @Override
			    public void run() {
			        HashMap<String, String> params = new HashMap<String, String>();
			        if (!TextUtils.isEmpty(userBean.getUid())) {
		            	params.put("uid", userBean.getUid());
					}else {
						params.put("uid", userBean.getUID());
					}
			        params.put("gids",gids);
			        String str = ConnectUtil.post(Constant.SHOPPING_REMOVE, params);
			        if(!TextUtils.isEmpty(str)){
			        	BaseBean bean = JsonUtil.getBaseBean(str);
			        	// The removal reply is also parsed as a cart, and message 13 shows it as
			        	// the new content.
			        	datas = JsonUtil.getShoppingCarInfo(str);
			        	Message msg = Message.obtain();
			        	Bundle bd = new Bundle();
			        	// The removed goods go in under "list", but no handler case shown reads
			        	// them.
			        	bd.putSerializable("list", beans);
			            if(bean != null && bean.getErrorCode().equals("0")){
			            	msg.what = 13;
			            }else{
			            	msg.what = 14;
			            }
			            msg.setData(bd);
			            handler.sendMessage(msg);
			        }
			    }
				}).start();
		}
	}
	
	/**
	 * Sums price times count over checked goods in every shop. For example, price "12.5" with
	 * count "2" adds 25.0. A count such as "1.5" fails Integer.parseInt, so that good is left out.
	 * Messages 11 and 12 parse count as a float instead.
	 */
	private void computePrice(){
		double price = 0;
		// No data shows formatDouble(0) rather than leaving the old total.
		if(allData == null || allData.size() <= 0){
			allPriceTxt.setText(AndroidUtils.formatDouble(price)+"");
			return;
		}
		for (int i = 0; i < allData.size(); i++) {
			ArrayList<GoodBean> gbean = allData.get(i).getGoods();
			for (int j = 0; j < gbean.size(); j++) {
				GoodBean bean = gbean.get(j);
				if (bean.isChecked()) {
					try {
						price+= Double.parseDouble(bean.getPrice()) * Integer.parseInt(bean.getCount());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		allPriceTxt.setText(AndroidUtils.formatDouble(price)+"");
	}
	private void initActivityViewData() {
		if(allData == null || allData.size() == 0){
			return;
		}
		// The adapter is built only once per load. Later mode changes go through setIsEdit and
		// tick changes through notifyDataSetChanged.
		if(adapter == null){
			adapter = new ShoppingCarAdapter(this, allData, handler);
			adapter.setIsEdit(isEdit);
			listView.setAdapter(adapter);
		}
	}
	private boolean isResetList(int totalItemCount) {
	    return totalItemCount < this.mPreLoadingCount;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImg:
			AndroidUtils.activityFinish(ShoppingCarActivity.this);
			break;
		case R.id.leftLayout:
			// Unticking writes "0.00" directly, since nothing remains ticked. Ticking everything
			// has to recompute, because prices differ per good.
			if(isAllChecked){
				allImg.setImageResource(R.drawable.unchecked);
				tipTxt.setText("全选");
				changeDataUncheck();
				allPriceTxt.setText("0.00");
				isAllChecked = false;
			}else{
				allImg.setImageResource(R.drawable.checked);
				tipTxt.setText("取消");
				changeDataCheck();
				computePrice();
				isAllChecked = true;
			}
			break;
		case R.id.addLayout:
		Intent toAddIntent = new Intent(ShoppingCarActivity.this, AddAddressActivity.class);
		AndroidUtils.startActivity(ShoppingCarActivity.this, toAddIntent);
			break;
		case R.id.editLayout:
			// The mode is read from the button text. Entering edit mode unticks everything and
			// hides the total. Leaving it ticks everything and recomputes the total.
			if(editBtn.getText().toString().equals("编辑")){
				editBtn.setText("完成");
				removeLayout.setText("删除");
				tipTxt.setText("全选");
				allImg.setImageResource(R.drawable.unchecked);
				hjTxt.setVisibility(View.GONE);
				allPriceTxt.setVisibility(View.GONE);
				isEdit = true;
				isAllChecked = false;
				changeDataUncheck();
			}else{
				editBtn.setText("编辑");
				removeLayout.setText("去结算");
				allImg.setImageResource(R.drawable.checked);
				tipTxt.setText("取消");
				hjTxt.setVisibility(View.VISIBLE);
				allPriceTxt.setVisibility(View.VISIBLE);
				isEdit = false;
				isAllChecked = true;
				changeDataCheck();
				computePrice();
			}
			// The adapter gets the new mode after either branch. It is null only before the first
			// successful load.
			if(adapter != null){
				adapter.setIsEdit(isEdit);
			}
			break;
		case R.id.removeLayout:
			// The label decides the action. Both actions refuse to run with no ticked good, which
			// the string building in preload and deleteShoppingCar depends on.
			if(removeLayout.getText().toString().equals("删除")){
				ArrayList<GoodBean> list = computeSelectedData();
				if(AndroidUtils.isListEmpty(list)){
					ToastUtil.showToast(this, "请选择需要删除的商品!");
					return;
				}
				deleteShoppingCar(list);
			}else if(removeLayout.getText().toString().equals("去结算")){
				ArrayList<GoodBean> list = computeSelectedData();
				if(AndroidUtils.isListEmpty(list)){
					ToastUtil.showToast(this, "请选择需要结算的商品!");
					return;
				}
				preload(list);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Collects checked goods across all shops, skipping shops with null or empty goods. It returns
	 * an empty list, never null, when nothing is loaded.
	 */
	private ArrayList<GoodBean> computeSelectedData(){
		ArrayList<GoodBean> list = new ArrayList<GoodBean>();
		if(allData == null || allData.size() <= 0){
			return list;
		}
		for (int i = 0; i < allData.size(); i++) {
			ShoppingCarBean bean = allData.get(i);
			if(bean.getGoods() == null || bean.getGoods().size() <= 0){
				continue;
			}
			for (int j = 0; j < bean.getGoods().size(); j++) {
				if(bean.getGoods().get(j).isChecked()){
					list.add(bean.getGoods().get(j));
				}
			}
		}
		return list;
	}
	/**
	 * Clears every good's flag and refreshes the adapter, and does nothing on empty data. The
	 * caller sets the total itself.
	 */
	private void changeDataUncheck(){
		if(allData == null || allData.size() <= 0){
			return;
		}
		for (int i = 0; i < allData.size(); i++) {
			ShoppingCarBean bean = allData.get(i);
			if(bean.getGoods() == null || bean.getGoods().size() <= 0){
				continue;
			}
			for (int j = 0; j < bean.getGoods().size(); j++) {
				bean.getGoods().get(j).setChecked(false);
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Sets every good's flag, but the total is not touched here, so callers follow it with
	 * computePrice.
	 */
	private void changeDataCheck(){
		if(allData == null || allData.size() <= 0){
			return;
		}
		for (int i = 0; i < allData.size(); i++) {
			ShoppingCarBean bean = allData.get(i);
			if(bean.getGoods() == null || bean.getGoods().size() <= 0){
				continue;
			}
			for (int j = 0; j < bean.getGoods().size(); j++) {
				bean.getGoods().get(j).setChecked(true);
			}
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
}
