/*
 * Supplies the three tabs of a detail screen: activity, detail and footprint fragments, each given
 * the same ID from the intent extra "ID". Labels and fragments are added in pairs, so each label
 * sits at the same index as its fragment.
 */
package com.ralratix.android.ui;

import android.support.v4.app.Fragment;

import java.util.ArrayList;

public class DetailInfoActivity extends SubFragmentActivity{

	@Override
	public void initFraments(ArrayList<Fragment> listFragments,
			ArrayList<String> tagLists) {
		String id = getIntent().getStringExtra("ID");
		ActFragment actFragment = new ActFragment();
		tagLists.add("活动");
		actFragment.setProductId(id);
		listFragments.add(actFragment);
		DetailFragment detailFragment = new DetailFragment();
		tagLists.add("详情");
		detailFragment.setProductId(id);
		listFragments.add(detailFragment);
		FootFragment footFragment = new FootFragment();
		tagLists.add("足迹");
		footFragment.setProductId(id);
		listFragments.add(footFragment);
	}

}
