/*
 * Each page is an ImageView created from a resource id and stretched with FIT_XY to the page size,
 * ignoring the picture's aspect ratio. The view also serves as the page key, so isViewFromObject
 * compares by identity and destroyItem removes exactly what instantiateItem added. Only the last
 * page reacts to taps.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralratix.android.ui.HomeActivity;
import com.ralratix.android.util.AndroidUtils;

import java.util.ArrayList;

/**
 * Pager adapter for the guide: one full-screen picture per page. Tapping the last page closes the
 * guide and opens HomeActivity; the context must be an Activity.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private Context ctx;
    private ArrayList<Integer> drawableIds;

    public ViewPagerAdapter(Context context, ArrayList<Integer> drawableIds) {
        ctx = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageResource(drawableIds.get(position));
        // With three ids, only position 2 gets the listener; a list with a single id makes its
        // only page the exit page.
        if (position == drawableIds.size() - 1) {
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AndroidUtils.startActivityFinish((Activity) ctx, new Intent(ctx, HomeActivity.class));
                }
            });
        }
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The pager calls this for pages that fall outside its kept range, and they are rebuilt
        // through instantiateItem when they come back.
        container.removeView((View) object);
    }
}
