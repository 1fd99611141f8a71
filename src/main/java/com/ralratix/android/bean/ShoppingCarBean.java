/*
 * Data holder for one cart group: the activity the goods belong to, and the list of GoodBean
 * entries, each carrying its own checked flag.
 */
package com.ralratix.android.bean;

import java.util.ArrayList;

/**
 * Holds one activity in the cart and its goods.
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
