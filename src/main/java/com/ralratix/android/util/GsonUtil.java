/*
 * Turns JSON response text into beans and lists, and objects back into JSON. The generic helpers
 * use Gson. The typed getters use fastjson and expect an envelope whose "data" field holds the
 * payload, often parsed a second time to pull out a named array or object such as "citys" or
 * "goods". Every parsing method catches all exceptions: the Gson list helpers then return an empty
 * list and the rest return null, so callers must check results rather than catch errors. The class
 * holds no state, so its methods may be called in any order.
 */
package com.ralratix.android.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralratix.android.bean.ActivityParentBean;
import com.ralratix.android.bean.AddressBean;
import com.ralratix.android.bean.BannerBean;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.CityBean;
import com.ralratix.android.bean.ClassificationBean;
import com.ralratix.android.bean.CouponParentBean;
import com.ralratix.android.bean.DateBean;
import com.ralratix.android.bean.DateItemBean;
import com.ralratix.android.bean.DiscoverParentBean;
import com.ralratix.android.bean.FootprintParentBean;
import com.ralratix.android.bean.OrderParentBean;
import com.ralratix.android.bean.ProductBean;
import com.ralratix.android.bean.ProductGoodBean;
import com.ralratix.android.bean.RecommendBean;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.ShoppingConfirmBean;
import com.ralratix.android.bean.SpecialBean;
import com.ralratix.android.bean.UserInfoBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GsonUtil {

    /**
     * 创建Json String
     */
    public static String createJsonString(Object value) {
        // Uses a new Gson per call with default settings, under which null fields are left out of
        // the output.
        return new Gson().toJson(value);
    }

    public static <T> T getObjectBean(String jsonString, Class<T> cls) {

        T t = null;
        try {
            Gson gson = new Gson();
            // Any parse failure, including text that does not match cls, is swallowed and leaves
            // null.
            t = gson.fromJson(jsonString, cls);
        } catch (Exception e) {
        }
        return t;
    }

    public static <T> List<T> getObjectList(String jsonString, Class<T> types) {
        List<T> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // TypeToken.getParameterized builds the List-of-types type at runtime, so elements
            // become instances of types rather than generic maps. On failure the empty list
            // created above is returned.
            list = gson.fromJson(jsonString, TypeToken.getParameterized(List.class, types).getType());
        } catch (Exception e) {
        }
        return list;
    }

    public static List<Map<String, Object>> listKeyMaps(String jsonString) {
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // Elements become maps, and Gson reads untyped JSON numbers as Double, so an id of 5
            // comes back as 5.0.
            list = gson.fromJson(jsonString, new TypeToken<List<Map<String, Object>>>() {
            }.getType());
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<CityBean> getCityList(String jsonStr){
        ArrayList<CityBean> list = null;
        try {
            // If "data" is absent, getString gives null and parsing it yields no object. The next
            // getString call then throws, and the catch turns that into a null result.
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject json = JSON.parseObject(data);
            String citys = json.getString("citys");
            list = (ArrayList<CityBean>) JSON.parseArray(citys, CityBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<BannerBean> getBannerList(String jsonStr){
        ArrayList<BannerBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject json = JSON.parseObject(data);
            // Uses the same two-step lookup as getCityList, under "banners".
            String banners = json.getString("banners");
            list = (ArrayList<BannerBean>) JSON.parseArray(banners, BannerBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<ClassificationBean> getClassificationList(String jsonStr){
        ArrayList<ClassificationBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject json = JSON.parseObject(data);
            String classifications = json.getString("classifications");
            list = (ArrayList<ClassificationBean>) JSON.parseArray(classifications, ClassificationBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ArrayList<RecommendBean> getRecommendList(String jsonStr){
        ArrayList<RecommendBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject json = JSON.parseObject(data);
            // The array key is "commends", read from inside "data".
            String commends = json.getString("commends");
            list = (ArrayList<RecommendBean>) JSON.parseArray(commends, RecommendBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ActivityParentBean getActivityList(String jsonStr){
        ActivityParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            // Maps the whole "data" object onto ActivityParentBean. getSearchList does exactly the
            // same, so both responses are read with one shape.
            bean = JSON.parseObject(data, ActivityParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static DiscoverParentBean getDiscoverList(String jsonStr){
        DiscoverParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, DiscoverParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static ArrayList<String> getHotWordsList(String jsonStr){
        ArrayList<String> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject json = JSON.parseObject(data);
            String hots = json.getString("hots");
            // "hots" must be a JSON array, and each element is kept as a String.
            list = (ArrayList<String>) JSON.parseArray(hots, String.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ActivityParentBean getSearchList(String jsonStr){
        ActivityParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, ActivityParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static ProductBean getProductInfo(String jsonStr){
        ProductBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, ProductBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static BaseBean getBaseBean(String jsonStr){
        BaseBean bean = null;
        try {
            // Unlike the other getters, this parses the whole response rather than its "data"
            // field, so it sees the envelope's own fields.
            bean = JSON.parseObject(jsonStr, BaseBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static SpecialBean getSpecialDetailInfo(String jsonStr){
        SpecialBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, SpecialBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static String getVeriCode(String jsonStr){
        String bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            // The "data" value, already text from getString, is passed through fastjson once more
            // as a String. Any failure returns null.
            bean = JSON.parseObject(data, String.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static UserInfoBean getUserInfo(String str){
        UserInfoBean bean = null;
        try {
            String data = JSON.parseObject(str).getString("data");
            JSONObject json = JSON.parseObject(data);
            String user = json.getString("user");
            // The user object sits two levels down, under data.user.
            bean = JSON.parseObject(user, UserInfoBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static CouponParentBean getCoupons(String jsonStr){
        CouponParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, CouponParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static FootprintParentBean getFootprint(String jsonStr){
        FootprintParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, FootprintParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static List<AddressBean> getAddrList(String jsonStr){
        ArrayList<AddressBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject obj = JSON.parseObject(data);
            String address = obj.getString("address");
            // Declared to return List, but it builds the same ArrayList as the other list getters,
            // taken from "address".
            list = (ArrayList<AddressBean>) JSON.parseArray(address, AddressBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static OrderParentBean getOrderList(String jsonStr){
        OrderParentBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, OrderParentBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static ArrayList<ProductGoodBean> getProductOrderList(String jsonStr){
        ArrayList<ProductGoodBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject obj = JSON.parseObject(data);
            String goods = obj.getString("goods");
            // Here data.goods is read as an array. getProductOrderInfo reads the same key as a
            // single object, so each method fits a different response shape.
            list = (ArrayList<ProductGoodBean>) JSON.parseArray(goods, ProductGoodBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ProductGoodBean getProductOrderInfo(String jsonStr){
        ProductGoodBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject obj = JSON.parseObject(data);
            String goods = obj.getString("goods");
            // A "goods" value that is not an object makes parsing fail and returns null.
            bean = JSON.parseObject(goods, ProductGoodBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static ArrayList<ShoppingCarBean> getShoppingCarInfo(String jsonStr){
        ArrayList<ShoppingCarBean> list = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            JSONObject obj = JSON.parseObject(data);
            String shop = obj.getString("shop");
            // Cart entries come from the "shop" array inside "data".
            list = (ArrayList<ShoppingCarBean>) JSON.parseArray(shop, ShoppingCarBean.class);
        } catch (Exception e) {
        }
        return list;
    }

    public static ShoppingConfirmBean getShoppingConfirmInfo(String jsonStr){
        ShoppingConfirmBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, ShoppingConfirmBean.class);
        } catch (Exception e) {
        }
        return bean;
    }

    public static DateBean getCalendarInfo(String jsonStr){
        DateBean bean = null;
        try {
            String data = JSON.parseObject(jsonStr).getString("data");
            bean = JSON.parseObject(data, DateBean.class);
            // items is expected to hold a JSON object whose keys become dates and whose values
            // become counts kept as text. For example, {"a":3} gives one DateItemBean with date
            // "a" and count "3".
            JSONObject obj = JSON.parseObject(bean.getItems());
            Set<String> sets = obj.keySet();
            Iterator<String> it = sets.iterator();
            ArrayList<DateItemBean> dates = new ArrayList<DateItemBean>();
            while (it.hasNext()){
                String key = it.next();
                String value = obj.getString(key);
                DateItemBean dateItemBean = new DateItemBean();
                dateItemBean.setDate(key);
                dateItemBean.setCount(value);
                dates.add(dateItemBean);
            }
            // Replaces the bean's item list with the entries built from items.
            bean.setBeans(dates);
        } catch (Exception e) {
            // The reset keeps a bean parsed before the failure, for example when items is null,
            // from being returned half-filled.
            bean = null;
        }
        return bean;
    }



}
