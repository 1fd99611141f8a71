/*
 * Creates a new ImageView for each page and returns the view itself as the page key, which is why
 * isViewFromObject compares by identity and destroyItem removes that same object. Pictures are
 * cropped to fill the page and load asynchronously through the shared ImageLoader.
 */
package com.ralratix.android.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralratix.android.util.ImageConfig;

import java.util.List;

/**
 * Pager adapter for the activity detail's banner: one image page per address.
 */
public class DetailBannerAdapter extends PagerAdapter {

    private Context ctx;
    private List<String> imgUrls;

    public DetailBannerAdapter(Context context, List<String> imgUrls) {
        ctx = context;
        this.imgUrls = imgUrls;
    }

    @Override
    public int getCount() {
        // The list is read live, so changing it needs notifyDataSetChanged on the pager adapter.
        return imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(ctx);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.getInstance().displayImage(imgUrls.get(position), image, ImageConfig.img_shouyeguanggao);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
