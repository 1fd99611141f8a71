/*
 * Hands out the fragments in the given list and never creates new ones. FragmentPagerAdapter keeps
 * the pages it has created in the FragmentManager by position, so the list should keep its order
 * and size once the pager uses it.
 */
package com.ralratix.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of fragments (the activity detail's pages).
 */
public class ControlFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public ControlFragmentAdapter(FragmentManager fm, List<Fragment> lists) {
        super(fm);
        fragments = lists;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
