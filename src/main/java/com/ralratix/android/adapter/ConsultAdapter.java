/*
 * Binds a list of consultation entries to rows of consult_item_info, showing the asker's avatar,
 * name, time, question and reply. getView reuses a recycled row when given one and fetches each
 * child view through CommonHolder. It then restyles the avatar as a rounded image and starts an
 * asynchronous avatar load with ImageLoader. The bean list is kept by reference, so the count and
 * rows follow the caller's list.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.ConsultBean;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.view.XCRoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ConsultAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater inflater;
    private ArrayList<ConsultBean> beans;

    private ImageLoader imageLoader;
    private boolean scrollState = false;

    public void setScrollState(boolean scrollState) {
        this.scrollState = scrollState;
    }


    public ConsultAdapter(Context context, ArrayList<ConsultBean> lists) {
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
            convertView = inflater.inflate(R.layout.consult_item_info, null);
        }
        XCRoundImageViewByXfermode imageBtn = CommonHolder.get(convertView, R.id.hdImg);
        TextView nameTxt = CommonHolder.get(convertView, R.id.nameTxt);
        TextView timeTxt = CommonHolder.get(convertView, R.id.timeTxt);
        TextView askTxt = CommonHolder.get(convertView, R.id.askTxt);
        TextView responTxt = CommonHolder.get(convertView, R.id.responTxt);

        // The image style is reapplied on every bind, so freshly inflated and recycled rows look
        // the same.
        imageBtn.setType(2);
        imageBtn.setRoundBorderRadius(20);//圆角图片


        ConsultBean bean = beans.get(position);

        nameTxt.setText(bean.getName());
        timeTxt.setText(bean.getTime());
        // Question and reply get fixed prefixes; a null question or answer would show as the text
        // null after the prefix, by Java string concatenation.
        askTxt.setText("问题:" + bean.getQuestion());
        responTxt.setText("K.C.回复:" + bean.getAnswer());


        // The avatar load is asynchronous; the row is returned before the picture arrives.
        imageLoader.displayImage(bean.getAvatar(), imageBtn, ImageConfig.img_recommend);


        return convertView;
    }
}
