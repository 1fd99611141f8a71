/*
 * Feeds a grid of classification entries. Each cell shows a bean's name and an image that
 * ImageLoader loads asynchronously. Tapping a cell opens ClassifyDetailActivity with that entry's
 * name and cid. getView inflates gridview_item only when no recycled view is supplied. It keeps
 * the icon and name views in an ItemViewTag stored as the view's tag, so later binds skip the
 * lookups. The list passed to the constructor is held by reference, so the count and items follow
 * whatever the caller puts in it.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.ClassificationBean;
import com.ralratix.android.ui.ClassifyDetailActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ClassifyAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflater;
    private ArrayList<ClassificationBean> beans;

    private ImageLoader imageLoader;

    LinearLayout.LayoutParams params;

    /** * 构造函数 */
    public ClassifyAdapter(Context context, ArrayList<ClassificationBean> list) {
        // ctx must be an Activity, because the click handler casts it to Activity before starting
        // the detail screen.
        ctx = context;
        mInflater = LayoutInflater.from(context);
        beans = list;
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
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
    public long getItemId(int position) {
        // Items have no stable ids; the id is simply the position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewTag viewTag;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.gridview_item, null);
            // construc the grid item
            viewTag = new ItemViewTag((ImageView) convertView.findViewById(R.id.grid_icon),
                    (TextView) convertView.findViewById(R.id.grid_name));
            convertView.setTag(viewTag);
        } else {
            // A recycled cell already carries the holder that was attached when it was first
            // inflated.
            viewTag = (ItemViewTag) convertView.getTag();
        }
        final ClassificationBean bean = beans.get(position);
        viewTag.mName.setText(bean.getName());
        imageLoader.displayImage(bean.getImg(), viewTag.mIcon, ImageConfig.img_recommend);


        // A new listener is set on every bind so the captured bean matches the current position;
        // otherwise a recycled cell would keep opening the entry it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ctx,ClassifyDetailActivity.class);
                intent.putExtra("tag",bean.getName());
                intent.putExtra("cid",bean.getCid());
                AndroidUtils.startActivity((Activity) ctx,intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the two child views of one cell so a recycled cell can be rebound without calling
     * findViewById again.
     */
    class ItemViewTag {
        protected TextView mName;
        protected ImageView mIcon;

        public ItemViewTag(ImageView icon, TextView name) {
            this.mName = name;
            this.mIcon = icon;
        }
    }
}
