/*
 * Shows a list of strings, one per row, each in the allTxt text view of a group_item row, with the
 * position as the item ID.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.util.CommonHolder;

import java.util.ArrayList;

public class GroupAdapter extends BaseAdapter {
	
	private Context ctx;
	private ArrayList<String> beans;
	private LayoutInflater inflater;
	
	public GroupAdapter(Context ctx, ArrayList<String> lists){
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.beans = lists;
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
		// Recycled rows are reused, and only their text is rebound for the new position.
		if(convertView == null){
    		convertView = inflater.inflate(R.layout.group_item, null);
    	}
		TextView allTxt = (TextView)CommonHolder.get(convertView, R.id.allTxt);
		String bean = beans.get(position);
		
		allTxt.setText(bean);
		
		return convertView;
	}
	
	
}
