package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * 购物车里一个活动和它的商品.
 */
public class ShoppingCarBean extends BaseBean {
    private ActivityBean activity;
    private ArrayList<GoodBean> goods;

    public ActivityBean getActivity() {
        return activity;
    }

    public void setActivity(ActivityBean activity) {
        this.activity = activity;
    }

    public ArrayList<GoodBean> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<GoodBean> goods) {
        this.goods = goods;
    }
}
