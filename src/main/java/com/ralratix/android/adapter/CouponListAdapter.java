/*
 * Renders coupons as rows of coupon_item_info, choosing the amount text, type label and condition
 * line from the coupon's type code. Type "1" is a discount coupon whose amount comes from a parsed
 * discount figure. Type "2" and every other code show a yuan amount under the same label and
 * differ only in the wording of the condition line. A checked coupon swaps its type label for the
 * check mark view. Each bind resets visibility and the description first, since rows are recycled.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.CouponBean;
import com.ralratix.android.util.CommonHolder;

import java.util.ArrayList;

public class CouponListAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<CouponBean> beans;


    public CouponListAdapter(Context context, ArrayList<CouponBean> lists) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        beans = lists;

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
            convertView = inflater.inflate(R.layout.coupon_item_info, null);
        }
        TextView amountTxt = CommonHolder.get(convertView, R.id.amountTxt);
        TextView userForTxt = CommonHolder.get(convertView, R.id.userForTxt);
        TextView timeTxt = CommonHolder.get(convertView, R.id.timeTxt);
        TextView typeTxt = CommonHolder.get(convertView, R.id.typeTxt);
        TextView despTxt = CommonHolder.get(convertView, R.id.despTxt);
        ImageView ckView = CommonHolder.get(convertView, R.id.ckView);

        CouponBean bean = beans.get(position);
       // Both branches set both views, so a recycled row never keeps the previous coupon's check
       // state.
       if(bean.isChecked()){
            ckView.setVisibility(View.VISIBLE);
           typeTxt.setVisibility(View.GONE);
        }else{
           ckView.setVisibility(View.GONE);
           typeTxt.setVisibility(View.VISIBLE);
        }

        // a recycled row may still have the amount hidden and the previous coupon's description
        amountTxt.setVisibility(View.VISIBLE);
        despTxt.setText("");
        // getType must not return null, since equals is called on it directly.
        if (bean.getType().equals("1")){//折扣券
            Double discount=0.0;
            // A null or unparsable discount falls back to 0.0, which hides the amount below.
            try{
                 discount =  Double.parseDouble(bean.getDiscount());
            }catch (Exception e){
                discount = 0.0;
            }
            // Anything below 1 hides the amount; "9" shows "9折" and "8.5" shows "8.5折".
            if(discount.intValue()==0){
                amountTxt.setVisibility(View.GONE);
            }else{
                amountTxt.setText((discount % 1 == 0 ? String.valueOf(discount.intValue()) : String.valueOf(discount))+"折");
            }
            typeTxt.setText("折扣券");
            // The ceiling line wins over the use condition; if both are empty, the description
            // stays blank from the reset above.
            if (!TextUtils.isEmpty(bean.getAmountCeiling())){
                despTxt.setText("最高优惠"+bean.getAmountCeiling()+"元");
            }else {
                if (!TextUtils.isEmpty(bean.getUseCondition())){
                    despTxt.setText("满"+bean.getUseCondition()+"元使用");
                }
            }
        }else if(bean.getType().equals("2")){//满减券
            // The amount string is shown as given with 元 appended; no parsing happens for this
            // type.
            amountTxt.setText(bean.getAmount()+"元");
            typeTxt.setText("现金券");
            if (!TextUtils.isEmpty(bean.getUseCondition())){
                despTxt.setText("满"+bean.getUseCondition()+"元使用");
            }
        }else{//现金券
            amountTxt.setText(bean.getAmount()+"元");
            typeTxt.setText("现金券");
            if (!TextUtils.isEmpty(bean.getUseCondition())){
                despTxt.setText("抵"+bean.getUseCondition()+"元使用");
            }
        }
        // Name and validity are set after the branch, so they apply to every coupon type.
        userForTxt.setText(bean.getName());
        timeTxt.setText("有效期:"+bean.getUseTime());

        return convertView;
    }
}
