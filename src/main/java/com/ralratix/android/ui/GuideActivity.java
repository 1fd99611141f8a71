/*
 * Shows a two-page intro pager whose backgrounds are the guide_one and guide_two drawables, in
 * that order, handed to ViewPagerAdapter. The activity registers itself as the pager's page
 * listener and opens on the first page.
 */
package com.ralratix.android.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.ralratix.android.R;
import com.ralratix.android.adapter.ViewPagerAdapter;
import com.ralratix.android.view.viewpager.MyViewPager;

import java.util.ArrayList;

public class GuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPagerAdapter vpAdapter;
	MyViewPager vp;
	private int currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature must be requested before any content is set, so this runs ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_guide);
		initViews();
	}

	private void initViews() {
		ArrayList<Integer> bgResIds = new ArrayList<Integer>();
		bgResIds.add(R.drawable.guide_one);
		bgResIds.add(R.drawable.guide_two);

		vpAdapter = new ViewPagerAdapter(this, bgResIds);
		vp = (MyViewPager) findViewById(R.id.viewPager);

		vp.setAdapter(vpAdapter);
		vp.setOnPageChangeListener(this);
		vp.setCurrentItem(0);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
		
	}
}
