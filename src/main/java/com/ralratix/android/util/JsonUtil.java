/*
 * Turns server response strings into beans with fastjson. Each response is treated as an envelope
 * object whose "data" field holds the payload. Most methods read "data" as text, parse it again,
 * and then bind either the whole payload or one named array or object inside it. getBaseBean
 * instead binds the envelope itself. No method throws: each catches every exception, including the
 * null dereference caused by a missing key, and returns null, so callers must test for null.
 * getPayInfo and getCalendarInfo add hand-written steps after binding.
 */
package com.ralratix.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralratix.android.bean.ActContentBean;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.BannerBean;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.bean.ClassificationBean;
import com.ralratix.android.bean.ConsultParentBean;
import com.ralratix.android.bean.CouponParentBean;
import com.ralratix.android.bean.DateBean;
import com.ralratix.android.bean.DateItemBean;
import com.ralratix.android.bean.DiscoverParentBean;
import com.ralratix.android.bean.FootRecordBean;
import com.ralratix.android.bean.FootprintParentBean;
import com.ralratix.android.bean.OrderParentBean;
import com.ralratix.android.bean.PayBean;
import com.ralratix.android.bean.ProductBean;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.RecommendBean;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.SpecialBean;
import com.ralratix.android.bean.UpdateInfoBean;
import com.ralratix.android.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class JsonUtil {

	/**
	 * Reads data.citys as an array of CityBean. The cast assumes fastjson's parseArray yields an
	 * ArrayList; if it did not, the ClassCastException would be caught like a parse error and null
	 * returned. The other list readers below follow the same envelope, data, key path with a
	 * different key.
	 */
	public static ArrayList<CityBean> getCityList(String jsonStr){
		ArrayList<CityBean> lists = null;
		try {
			lists = (ArrayList<CityBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("citys"),CityBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ArrayList<BannerBean> getBannerList(String jsonStr){
		ArrayList<BannerBean> lists = null;
		try {
			lists = (ArrayList<BannerBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("banners"),BannerBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ArrayList<ClassificationBean> getClassificationList(String jsonStr){
		ArrayList<ClassificationBean> lists = null;
		try {
			lists = (ArrayList<ClassificationBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("classifications"),ClassificationBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ArrayList<RecommendBean> getRecommendList(String jsonStr){
		ArrayList<RecommendBean> lists = null;
		try {
			lists = (ArrayList<RecommendBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("commends"),RecommendBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ActivityParentBean getActivityList(String jsonStr){
		ActivityParentBean bean = null;
		try {
			// Binds the whole data object rather than one key inside it; getSearchList uses the
			// same bean type and the same path.
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),ActivityParentBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static DiscoverParentBean getDiscoverList(String jsonStr){
		DiscoverParentBean bean = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),DiscoverParentBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static ArrayList<String> getHotWordsList(String jsonStr){
		ArrayList<String> lists = null;
		try {
			// The hots array holds plain strings, so each element is bound as a String rather than
			// as a bean.
			lists = (ArrayList<String>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("hots"),String.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ActivityParentBean getSearchList(String jsonStr){
		ActivityParentBean bean  = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),ActivityParentBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static ProductBean getProductInfo(String jsonStr){
		ProductBean bean  = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),ProductBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static BaseBean getBaseBean(String jsonStr){
		BaseBean bean  = null;
		try {
			// Binds the top-level envelope rather than its data field, so the bean receives the
			// outer keys.
			bean = JSON.parseObject(jsonStr,BaseBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static SpecialBean getSpecialDetailInfo(String jsonStr){
		SpecialBean bean  = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),SpecialBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static String getVeriCode(String jsonStr){
		String bean = null;
		
		try {
			// The text of data goes through fastjson's String conversion rather than being
			// returned as read; any exception there yields null like the other readers.
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"), String.class);
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static UserInfoBean getUserInfo(String str){
		UserInfoBean bean = null;
		
		try {
			// The user object sits one level deeper than in the other readers, at data.user.
			bean = JSON.parseObject(JSON.parseObject(JSON.parseObject(str).getString("data")).getString("user"), UserInfoBean.class);
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static CouponParentBean getCoupons(String jsonStr){
		CouponParentBean bean = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"), CouponParentBean.class);
		
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static FootprintParentBean getFootprint(String jsonStr){
		FootprintParentBean bean = null;
		try {
			// Encodes the input with the platform default charset and decodes those bytes as UTF-8
			// before parsing. The UnsupportedEncodingException that this String constructor
			// declares is caught with everything else. getConsultList and getVersion do the same.
			bean = JSON.parseObject(JSON.parseObject(new String(jsonStr.getBytes(),"UTF-8")).getString("data"), FootprintParentBean.class);
		
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static List<AddressBean> getAddrList(String jsonStr){
		ArrayList<AddressBean> lists = null;
		try {
			// The return type is List, but the same ArrayList cast applies, so a result that is
			// not an ArrayList also ends as null.
			lists = (ArrayList<AddressBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("address"),AddressBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static OrderParentBean getOrderList(String jsonStr){
		OrderParentBean bean = null;
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"), OrderParentBean.class);
		
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static ArrayList<ProductGoodBean> getProductOrderList(String jsonStr){
		ArrayList<ProductGoodBean> lists = null;
		try {
			lists = (ArrayList<ProductGoodBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("goods"),ProductGoodBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ProductGoodBean getProductOrderInfo(String jsonStr){
		ProductGoodBean bean  = null;
		try {
			// Reads data.goods as a single object, whereas getProductOrderList reads the same key
			// as an array.
			bean = JSON.parseObject(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("goods"),ProductGoodBean.class);
			
		} catch (Exception e) {
		}
	
		return bean;
	}
	
	public static ArrayList<ShoppingCarBean> getShoppingCarInfo(String jsonStr){
		ArrayList<ShoppingCarBean> lists = null;
		try {
			lists = (ArrayList<ShoppingCarBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("shop"),ShoppingCarBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ArrayList<FootRecordBean> getFootRecord(String jsonStr){
		ArrayList<FootRecordBean> lists = null;
		try {
			lists = (ArrayList<FootRecordBean>) JSON.parseArray(JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).getString("records"),FootRecordBean.class);
			
		} catch (Exception e) {
		}
	
		return lists;
	}
	
	public static ShoppingConfirmBean getShoppingConfirmInfo(String jsonStr){
		ShoppingConfirmBean bean = null;
		
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),ShoppingConfirmBean.class);
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static PayBean getPayInfo(String jsonStr){
		PayBean bean = null;
		
		try {
			// The envelope is kept so that errorCode and errorMsg can be copied onto the bean, and
			// data is kept as a JSONObject so that wxPay can be read by hand.
			JSONObject jo = JSON.parseObject(jsonStr);
			JSONObject data = JSON.parseObject(jo.getString("data"));
			
			bean = JSON.parseObject(jo.getString("data"),PayBean.class);
			// If data is missing, bean is null here and this call throws, so the catch below makes
			// the result null.
			bean.setErrorCode(jo.getString("errorCode"));
			bean.setErrorMsg(jo.getString("errorMsg"));
			String wxPayStr = data.getString("wxPay");
			// The object-parsing path is taken only for wxPay text without "["; for example, an
			// empty array "[]" skips it and leaves the bound wxPay untouched.
			if(wxPayStr !=null && !wxPayStr.contains("[")){
				JSONObject wxPay = JSON.parseObject(data.getString("wxPay"));
				if(wxPay !=null){
					// The "package" value is copied into packageStr by hand; ShareUtil.wxpay later
					// sends it as packageValue. A null getWxPay() throws here and makes the whole
					// result null.
					String pkgStr = wxPay.getString("package");
					if(bean !=null){
						bean.getWxPay().setPackageStr(pkgStr);
					}
				}
				
			}
			
			
		} catch (Exception e) {
			// Any failure after binding also discards the partly filled bean, so callers get null
			// rather than a partial result.
			bean = null;
		}
		
		return bean;
	}
	
	public static DateBean getCalendarInfo(String jsonStr){
		DateBean bean = null;
		
		try {
			JSONObject object = JSON.parseObject(jsonStr);
			bean = JSON.parseObject(object.getString("data"),DateBean.class);
			
			// items holds JSON text mapping each date key to a count, and it is flattened into a
			// list. For example, {"a":"3","b":"1"} gives two DateItemBean entries, (a,3) and
			// (b,1), in the key set's iteration order, which is not sorted here.
			JSONObject items = JSON.parseObject(bean.getItems());
			Set<String> sets = items.keySet();
			Iterator<String> it = sets.iterator();
			ArrayList<DateItemBean> dates  = new ArrayList<DateItemBean>();
			while (it.hasNext()) {
				String key = it.next();
				String value = items.getString(key);
				DateItemBean item = new DateItemBean();
				item.setDate(key);
				item.setCount(value);
				dates.add(item);
			}
			bean.setBeans(dates);
		} catch (Exception e) {
			// A missing data or items value throws on a dereference above and lands here, so the
			// method returns null.
			bean = null;
		}
		return bean;
	}
	
	public static ActContentBean getActContent(String jsonStr){
		ActContentBean bean = null;
		
		try {
			bean = JSON.parseObject(JSON.parseObject(jsonStr).getString("data"),ActContentBean.class);
		} catch (Exception e) {
		}
		return bean;
	}
	
	public static String getUploadImgPath(String jsonStr){
		String path = null;
		
		try {
			// The (String) cast means a fileUrl that is not a string, such as a number, throws
			// ClassCastException and yields null.
			path = (String) JSON.parseObject(JSON.parseObject(jsonStr).getString("data")).get("fileUrl");
			
		} catch (Exception e) {
		}
		
		return path;
	}
	
	public static ConsultParentBean getConsultList(String jsonStr){
		ConsultParentBean bean = null;
		
		try {
			bean = JSON.parseObject(JSON.parseObject(new String(jsonStr.getBytes(),"UTF-8")).getString("data"), ConsultParentBean.class);
		} catch (Exception e) {
		}
		
		return bean;
	}
	
	public static UpdateInfoBean getVersion(String jsonStr){
		UpdateInfoBean bean = null;
		
		try {
			bean = JSON.parseObject(JSON.parseObject(new String(jsonStr.getBytes(),"UTF-8")).getString("data"), UpdateInfoBean.class);
		} catch (Exception e) {
		}
		
		return bean;
	}
}
