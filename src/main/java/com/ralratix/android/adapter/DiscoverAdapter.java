/*
 * Lists discover entries as rows of discover_item_info with a title and a banner image; tapping a
 * row opens SpecialDetailActivity for that entry's id. On each bind, getView reuses a recycled row
 * if given and looks up its image and title views through CommonHolder. It then resizes the image
 * height, loads the picture asynchronously with ImageLoader and attaches a click listener that
 * captures the current bean. The context must be an Activity, because the listener casts it before
 * starting the screen.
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

import com.ralratix.android.R;
import com.ralratix.android.bean.DiscoverBean;
import com.ralratix.android.ui.SpecialDetailActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DiscoverAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<DiscoverBean> beans;

    private ImageLoader imageLoader;

    public DiscoverAdapter(Context context, ArrayList<DiscoverBean> lists) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        beans = lists;

        imageLoader = ImageLoader.getInstance();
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
            convertView = inflater.inflate(R.layout.discover_item_info, null);
        }
        ImageView imageBtn = CommonHolder.get(convertView, R.id.imageBtn);
        TextView titleTxt = CommonHolder.get(convertView, R.id.titleTxt);

        // The height is reapplied on every bind from AndroidUtils.getPicHeight6, so new and
        // recycled rows get the same image height; the width stays as the layout defines it.
        ViewGroup.LayoutParams lp = imageBtn.getLayoutParams();
        lp.height = AndroidUtils.getPicHeight6(ctx);
        imageBtn.setLayoutParams(lp);


        final DiscoverBean bean = beans.get(position);

        titleTxt.setText(bean.getTitle());

        imageLoader.displayImage(bean.getImg(), imageBtn, ImageConfig.img_shouyeguanggao);

        //跳转到专题详情页
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built per click from the bean captured at bind time, so the zid extra is the id
                // of the row's current entry.
                Intent intent = new Intent(ctx, SpecialDetailActivity.class);
                intent.putExtra("zid", bean.getId());
                AndroidUtils.startActivity((Activity) ctx, intent);
            }
        });

        return convertView;
    }
}
