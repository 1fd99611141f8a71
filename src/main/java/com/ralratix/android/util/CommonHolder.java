/*
 * Caches each row's child views in a SparseArray kept as the row's tag, so that tag must not be
 * used for anything else.
 */
package com.ralratix.android.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 类功能说明： 列表项的 ViewHolder: 每个 id 的控件只找一次, 缓存在 convertView 的 tag 里
 */
public class CommonHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
