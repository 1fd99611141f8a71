/*
 * Binds each ActivityBean to an item_info row. getView inflates only when the list hands back no
 * recycled view, looks up child views through CommonHolder, sizes the picture, fills the texts and
 * loads the image through the shared ImageLoader. The list passed to the constructor is kept as
 * the same object and read live, so a caller that changes it must call notifyDataSetChanged.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralratix.android.R;
import com.ralratix.android.bean.ActivityBean;
import com.ralratix.android.ui.DetailInfoActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ImageConfig;

import java.util.ArrayList;

/**
 * List adapter for activities, one card each (item_info). Tapping a row opens DetailInfoActivity
 * with the activity's "ID"; the context must be an Activity.
 */
public class ActivityAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<ActivityBean> beans;

    public ActivityAdapter(Context context, ArrayList<ActivityBean> lists) {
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
        // The position doubles as the id, so ids shift whenever rows are added or removed ahead of
        // a given row.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent, so the inflater does not apply layout params from the
            // item_info root; recycled rows skip this step.
            convertView = inflater.inflate(R.layout.item_info, null);
        }
        ImageView imageBtn = CommonHolder.get(convertView, R.id.imageBtn);
        TextView titleTxt = CommonHolder.get(convertView, R.id.titleTxt);
        TextView locationTxt = CommonHolder.get(convertView, R.id.locationTxt);
        TextView ageTxt = CommonHolder.get(convertView, R.id.ageTxt);
        TextView typeTxt = CommonHolder.get(convertView, R.id.typeTxt);
        TextView priceTxt = CommonHolder.get(convertView, R.id.priceTxt);

        // The picture height is set again on every bind, recycled rows included, from
        // AndroidUtils.getPicHeight6, so all rows share one height.
        ViewGroup.LayoutParams lp = imageBtn.getLayoutParams();
        lp.height = AndroidUtils.getPicHeight6(ctx);
        imageBtn.setLayoutParams(lp);

        final ActivityBean bean = beans.get(position);
        titleTxt.setText(bean.getTitle());
        locationTxt.setText(bean.getRegion());
        ageTxt.setText(bean.getAges());
        typeTxt.setText(bean.getClassification());
        // Prints ¥, then lowPrice, then 起; for example lowPrice "88" shows ¥88起. String
        // concatenation turns a null lowPrice into the text "null".
        priceTxt.setText("¥" + bean.getLowPrice() + "起");
        ImageLoader.getInstance().displayImage(bean.getImg(), imageBtn, ImageConfig.img_recommend);

        // A new listener is attached on every bind so that the final bean it captures belongs to
        // this position and not to the row the view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx, DetailInfoActivity.class);
                intent.putExtra("ID", bean.getID());
                AndroidUtils.startActivity((Activity) ctx, intent);
            }
        });
        return convertView;
    }
}
