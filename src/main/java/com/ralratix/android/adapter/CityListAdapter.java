/*
 * Builds each row as a plain TextView in code rather than inflating it, and reuses whatever view
 * the list hands back. getView reads states only while binding a row, so whoever changes states
 * must call notifyDataSetChanged for the colours to update.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralratix.android.bean.CityBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * List adapter for the city picker. states maps a row's position (as a string) to whether it is
 * the chosen city; the chosen row is drawn highlighted.
 */
public class CityListAdapter extends BaseAdapter {

    /**
     * Keys are positions as strings, for example "3"; a missing key or a null value counts as not
     * chosen. Because keys follow positions rather than cities, they point at the wrong city if
     * the list is reordered.
     */
    public HashMap<String, Boolean> states = new HashMap<String, Boolean>();

    private Context ctx;
    private ArrayList<CityBean> beans;

    public CityListAdapter(Context context, ArrayList<CityBean> lists) {
        ctx = context;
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
        // The cast assumes every recycled view is a TextView, which holds because this adapter
        // only ever returns TextViews.
        TextView cityTxt = (TextView) convertView;
        if (cityTxt == null) {
            cityTxt = new TextView(ctx);
            cityTxt.setGravity(Gravity.CENTER);
            // The padding is in raw pixels, so its visible size changes with screen density.
            cityTxt.setPadding(0, 24, 0, 24);
            cityTxt.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        cityTxt.setText(beans.get(position).getCityName_CN());
        // Boolean.TRUE.equals avoids unboxing a null when the position has no entry.
        boolean checked = Boolean.TRUE.equals(states.get(String.valueOf(position)));
        // Both colours are set on every bind, so a recycled row drops a highlight left over from
        // its previous position.
        cityTxt.setTextColor(checked ? Color.rgb(0x1e, 0x90, 0xff) : Color.DKGRAY);
        return cityTxt;
    }
}
