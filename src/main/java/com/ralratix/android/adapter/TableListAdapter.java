/*
 * Shows key/value rows from GuideLineBean items, sizes each value column from the screen width
 * minus fixed margins, and shows the divider only under the last row. The display metrics are read
 * once in the constructor and reused on every bind.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.GuideLineBean;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class TableListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context ctx;
    private ArrayList<GuideLineBean> beans;
    private ImageLoader imageLoader;
    private DisplayMetrics dm;

    public TableListAdapter(Context context, ArrayList<GuideLineBean> lists) {
        ctx = context;
        inflater = LayoutInflater.from(context);
        beans = lists;
        imageLoader = ImageLoader.getInstance();
        dm = AndroidUtils.getDisplayMetrics(ctx);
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
            convertView = inflater.inflate(R.layout.table_list_item, null);
        }
        TextView  titleTxt = (TextView) CommonHolder.get(convertView, R.id.keyTxt);
        TextView  valueTxt = (TextView) CommonHolder.get(convertView, R.id.valueTxt);
        View  lineView = CommonHolder.get(convertView, R.id.lineView);
        GuideLineBean bean = beans.get(position);
        titleTxt.setText(bean.getKey());
        valueTxt.setText(bean.getValue());
        
        float dimen_60 = AndroidUtils.dip2px(ctx, 66);
        float dimen_3 = AndroidUtils.dip2px(ctx, 0.3f);
        float dimen_20 = AndroidUtils.dip2px(ctx, 20);
        
        // The value width is the screen width minus 66 dp, three 0.3 dp lines and two 20 dp
        // margins. Taking each dip2px as dp × 3 on a 1080 px screen, that is 1080 − 198 − 2.7 −
        // 120 = 759.3, which becomes 759.
        float wh = dm.widthPixels - dimen_60 - dimen_3*3 - dimen_20*2;
        // The cast requires valueTxt's parent in table_list_item to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)valueTxt.getLayoutParams();
        lp.width = (int)wh;
        valueTxt.setLayoutParams(lp);
        
        // Visibility is set both ways because a recycled row that was once the last row would
        // otherwise keep its divider.
        if (position == (beans.size() - 1)) {
            lineView.setVisibility(View.VISIBLE);
        } else {
            lineView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
