/*
 * Builds shopping cart rows: each row shows one activity header, which opens DetailInfoActivity,
 * above a stack of good rows that are inflated fresh on every bind. Tapping a good's minus or plus
 * computes a clamped count, and modifyGoodInfo posts it to the server on a background thread. The
 * reply comes back through the adapter's own handler, which writes the count into the tapped row's
 * TextView and sends rootHandler message 17. Toggling a good's check mark flips its checked flag
 * in place and sends rootHandler message 11 or 12 with the good in a Bundle. countText carries the
 * tapped count view from the click listener to modifyGoodInfo, so it has to be set before that
 * call.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.BaseBean;
import com.ralratix.android.bean.GoodBean;
import com.ralratix.android.bean.ShoppingCarBean;
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.ui.DetailInfoActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.Constant;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.ralratix.android.util.ToastUtil;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class ShoppingCarAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<ShoppingCarBean> beans;
    private ConnectUtil connUtil;
    private ImageLoader imageLoader;
    private Handler rootHandler;
    private UserInfoBean userBean;
    /**
     * Set by a minus or plus tap just before modifyGoodInfo runs, which copies it into a local so
     * the reply updates the row that was tapped.
     */
    private TextView countText;
    /**
     * When true, getCarItemView makes the minus and plus buttons unclickable, but only for good
     * rows built after the flag changes, so the list has to be rebound to apply it.
     */
    private boolean isEdit = false;
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
    public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarBean> lists, Handler root) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        beans = lists;
        rootHandler = root;
        connUtil = ConnectUtil.getInstance();
        imageLoader = ImageLoader.getInstance();
        // The user is read once at construction; while it is null, count changes send no request
        // at all.
        userBean = AndroidUtils.getUserInfo(ctx);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int pos) {
        return beans.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is, and the code below rebinds it for the current
            // position.
            convertView = inflater.inflate(R.layout.shopping_item_info, null);
        }
        final ShoppingCarBean bean = beans.get(position);
        XCRoundImageViewByXfermode img = (XCRoundImageViewByXfermode) CommonHolder.get(convertView, R.id.img);
        TextView  titleTxt = (TextView) CommonHolder.get(convertView, R.id.titleTxt);

        img.setType(2);
        img.setRoundBorderRadius(10);
        View topLayout = CommonHolder.get(convertView, R.id.topLayout);
        final LinearLayout container = (LinearLayout) CommonHolder.get(convertView, R.id.container);
        if (bean != null) {
            if (bean.getActivity() != null) {
                imageLoader.displayImage(bean.getActivity().getImg(), img, ImageConfig.img_recommend);
                titleTxt.setText(bean.getActivity().getTitle());
                topLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent toDetailIntent = new Intent(ctx, DetailInfoActivity.class);
                        toDetailIntent.putExtra("ID", bean.getActivity().getID());
                        AndroidUtils.startActivity((Activity)ctx, toDetailIntent);
                    }
                });
            }

            // Good rows are cleared and rebuilt on every bind, because a recycled container still
            // holds the children of the position it last showed.
            container.removeAllViews();
            if (bean.getGoods() != null && bean.getGoods().size() > 0) {
                for (int i = 0; i < bean.getGoods().size(); i++) {
                    GoodBean gbean = bean.getGoods().get(i);
                    if (gbean != null) {
                        container.addView(getCarItemView(gbean));
                    }
                }
            }
        }
        return convertView;
    }

    private View getCarItemView(final GoodBean bean) {
        View view = inflater.inflate(R.layout.car_item_info, null);
        TextView goodTitleTxt = (TextView) CommonHolder.get(view, R.id.goodTitleTxt);
        final TextView unitPriceTxt = (TextView) CommonHolder.get(view, R.id.unitPriceTxt);
        final ImageView ckImg = (ImageView) CommonHolder.get(view, R.id.ckImg);
        final TextView delTxt = (TextView) CommonHolder.get(view, R.id.delTxt);
        final TextView countTxt = (TextView) CommonHolder.get(view, R.id.countTxt);
        TextView addTxt = (TextView) CommonHolder.get(view, R.id.addTxt);
        TextView timeTxt = (TextView) CommonHolder.get(view, R.id.timeTxt);
        View leftLayout = CommonHolder.get(view, R.id.leftLayout);
        
        goodTitleTxt.setText(bean.getTitle());
        // For price 12 and unit kg this reads ¥12 / kg.
        unitPriceTxt.setText("¥" + bean.getPrice() + " / " + bean.getUnit());
        if (bean.isChecked()) {
            ckImg.setImageResource(R.drawable.checked);
        } else {
            ckImg.setImageResource(R.drawable.unchecked);
        }

        countTxt.setText(bean.getCount());
        // The test compares the displayed text, so only a literal "0" greys the minus button; any
        // other text, even an unparsable one, gets the accent colour.
        if (countTxt.getText().toString().equals("0")) {
            delTxt.setTextColor(Color.parseColor("#a0a0a0"));
        } else {
            delTxt.setTextColor(Color.parseColor("#eb9b6e"));
        }
        
        if (bean.getTime() != null) {
        	timeTxt.setText("时间:" + bean.getTime().getsDay() + "~" + bean.getTime().geteDay());
        } else {
        	timeTxt.setText("时间:暂无");
        }
        
        delTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the count text fails to parse, the count stays 0 and minus makes it -1, which
                // the floor below raises to 1. Text "3" sends 2, and text "1" gives 0, raised to
                // 1, so a minus at 1 still sends a request for 1.
                Integer count = 0;
                try {
                    count = Integer.parseInt(countTxt.getText().toString());
                } catch (Exception e) {}
                count--;
                // This has to be set before modifyGoodInfo, which reads it.
                countText = countTxt;
                if (count <= 1) count = 1;
                modifyGoodInfo(bean, count);
            }
        });
        addTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countText = countTxt;
                Integer count = 0;
                try {
                    count = Integer.parseInt(countTxt.getText().toString());
                } catch (Exception e) {}
                // With purchase 5, text 4 sends 5, and text 5 gives 6, which is clamped to 5; a
                // purchase that is missing, unparsable or not positive leaves the count unclamped.
                count++;
                int pur = 0;
                try {
                	pur = Integer.parseInt(bean.getPurchase());
                } catch (Exception e) {}
                // a limit of -9999 means unlimited
                if (count >= pur && pur > 0) count = pur;
                modifyGoodInfo(bean, count);
            }
        });

        // setOnClickListener made them clickable
        if (isEdit) {
            // Only the two count buttons are disabled; the check toggle on leftLayout stays active
            // in edit mode.
            delTxt.setClickable(false);
            addTxt.setClickable(false);
        }

        // 点击选中
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is flipped in place before the message goes out, so the receiver of 11
                // (now unchecked) or 12 (now checked) finds the new state on the bean it gets.
                final Message msg = Message.obtain();
                final Bundle bd = new Bundle();
                bd.putSerializable("bean", bean);
                if (bean.isChecked()) {
                    ckImg.setImageResource(R.drawable.unchecked);
                    bean.setChecked(false);
                    msg.what = 11;
                } else {
                    ckImg.setImageResource(R.drawable.checked);
                    bean.setChecked(true);
                    msg.what = 12;
                }
                msg.setData(bd);
                rootHandler.sendMessage(msg);
            }
        });
        return view;
    }
    
    private void modifyGoodInfo(final GoodBean bean, final int count) {
        // Being offline only shows a toast; the request below is still attempted.
        boolean isOn = AndroidUtils.isOnline(ctx);
        if (!isOn) {
            ToastUtil.showToast("网络连接断开!");
        }
        // the count view of the row tapped now, as a later tap changes countText
        final TextView countView = countText;
        // With no user, no thread starts and the displayed count stays unchanged.
        if (userBean != null) {
            new Thread(new Runnable(){
                @Override
                public void run() {
                    final HashMap<String, String> params = new HashMap<String, String>();
                    // Either spelling of each id is accepted, and the lower-case getter wins when
                    // it is non-empty; the same rule applies to the good's id below.
                    if (!TextUtils.isEmpty(userBean.getUid())) {
                        params.put("uid", userBean.getUid());
                    } else {
                        params.put("uid", userBean.getUID());
                    }
                    if (!TextUtils.isEmpty(bean.getId())) {
                        params.put("gid", bean.getId());
                    } else {
                        params.put("gid", bean.getID());
                    }
                    params.put("count", count + "");
                    String result = ConnectUtil.post(Constant.SHOPPING_MODIFY, params);
                    // An empty reply sends no message, so the count text stays as it was and no
                    // toast appears.
                    if (!TextUtils.isEmpty(result)) {
                        final BaseBean baseBean = JsonUtil.getBaseBean(result);
                        final Message msg = Message.obtain();
                        msg.obj = countView;
                        msg.arg1 = count;
                        final Bundle bd = new Bundle();
                        bd.putSerializable("bean", bean);
                        // Only errorCode "0" counts as success; the bean's count is updated here
                        // on the worker thread, and the TextView is updated later through handler.
                        if (baseBean != null && baseBean.getErrorCode().equals("0")) {
                            bean.setCount(count + "");
                            msg.what = 1;
                        } else {
                            msg.what = 2;
                        }
                        msg.setData(bd);
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }
    }
    
    /**
     * A Handler built without a Looper binds to the thread that creates the adapter, so
     * handleMessage runs there; that is why the TextView is written here rather than on the worker
     * thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 1:
                    ((TextView) msg.obj).setText(msg.arg1 + "");
                    // rootHandler receives 17 only after the server has confirmed the change.
                    rootHandler.sendEmptyMessage(17);
                    break;
                case 2:
                    ToastUtil.showToast("修改商品数量失败!");
                    break;
            }
        }
    };
}
