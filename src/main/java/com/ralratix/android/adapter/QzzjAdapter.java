/*
 * Feeds a list of FootprintBean records into qzzj_item_info rows. Each row shows the poster's
 * avatar and nickname, an activity card, the record's text and up to six attached pictures.
 * getView reuses a recycled row when one is passed in and fills every field from the bean at that
 * position. It picks one of six picture layouts by how many comma-separated URLs the imgs string
 * holds, and sizes them from width and spacing, both fixed in the constructor from the screen
 * metrics. Tapping the card opens DetailInfoActivity with the activity ID, and tapping a picture
 * opens ImagePagerActivity on the full URL list at that picture's index.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.FootprintBean;
import com.ralratix.android.thirdpart.photoview.ImagePagerActivity;
import com.ralratix.android.ui.DetailInfoActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ImageConfig;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

public class QzzjAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<FootprintBean> beans;
	private Context ctx;
	private ImageLoader imageLoader;
	private DisplayMetrics dm;
	/**
	 * Width in pixels left for the picture grid once a side margin is taken off each edge; every
	 * cell size in getView is derived from it.
	 */
	private int width;
	/**
	 * Gap in pixels between neighbouring pictures; each cell size below subtracts it once for
	 * every gap in a row.
	 */
	private int spacing = 0;

	/**
	 * The list is kept by reference, not copied, so changes to it show after notifyDataSetChanged.
	 * ctx is later cast to Activity on a card tap, so it must be an Activity.
	 */
	public QzzjAdapter(Context context, ArrayList<FootprintBean> lists) {
		ctx = context;
		this.inflater = LayoutInflater.from(context);
		beans = lists;
		this.imageLoader = ImageLoader.getInstance();
		dm = AndroidUtils.getDisplayMetrics(ctx);
		spacing = (int) AndroidUtils.dip2px(ctx, 10); // 九宫格间距
		// With a 1080-pixel-wide screen and dip2px(ctx, 10) giving 30, width is 1080 - 30 * 2 =
		// 1020. The running examples below use these numbers.
		width = (int) ((dm.widthPixels - AndroidUtils.dip2px(ctx, 10) * 2) * 1.0);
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
		// A fresh row is inflated only when there is none to recycle. A recycled row still carries
		// the last item's visibility and listeners, which is why every branch below resets them.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.qzzj_item_info, null);
		}
		final FootprintBean bean = beans.get(position);

		ImageView icon = CommonHolder.get(convertView, R.id.icon);
		TextView nameTxt = CommonHolder.get(convertView, R.id.nameTxt);
		View priImg = CommonHolder.get(convertView, R.id.priImg);
		ImageView picImg = CommonHolder.get(convertView, R.id.picImg);
		TextView titleTxt = CommonHolder.get(convertView, R.id.titleTxt);
		TextView descTxt = CommonHolder.get(convertView, R.id.descTxt);
		TextView despTxt = CommonHolder.get(convertView, R.id.despTxt);

		TextView contentTxt = CommonHolder.get(convertView, R.id.contentTxt);
		TextView packageTxt = CommonHolder.get(convertView, R.id.packageTxt);

		// getUser() must be non-null here. The avatar is loaded asynchronously with the
		// img_recommend display options.
		imageLoader.displayImage(bean.getUser().getAvatar(), icon,
				ImageConfig.img_recommend);
		nameTxt.setText(bean.getUser().getNickname());
		// priImg is shown only when isPublic is exactly the string "1", and any other value hides
		// it. The value must not be null, because equals is called on it.
		if (bean.getFootprint().getIsPublic().equals("1")) {
			priImg.setVisibility(View.VISIBLE);
		} else {
			priImg.setVisibility(View.GONE);
		}
		despTxt.setText(bean.getFootprint().getTime());

		imageLoader.displayImage(bean.getActivity().getImg(), picImg,
				ImageConfig.img_recommend);
		titleTxt.setText(bean.getActivity().getTitle());
		// Joins region, ages and classification with middle dots, putting 适合 before ages; region
		// A, ages 3-6 and class B give "A·适合3-6·B".
		descTxt.setText(bean.getActivity().getRegion() + "·适合"
				+ bean.getActivity().getAges() + "·"
				+ bean.getActivity().getClassfication());
		contentTxt.setText(bean.getFootprint().getContent());
		packageTxt.setText(bean.getFootprint().getPackageName());
		View actLayout = CommonHolder.get(convertView, R.id.actLayout);
		// The listener is set again on every bind, so on a recycled row it captures this
		// position's bean rather than the previous one.
		actLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toDetailIntent = new Intent(ctx, DetailInfoActivity.class);
				toDetailIntent.putExtra("ID", bean.getActivity().getID());
				// Casts ctx to Activity, so building the adapter with any other kind of Context
				// throws ClassCastException on this tap.
				AndroidUtils.startActivity((Activity) ctx, toDetailIntent);
			}
		});

		View firstLayout = CommonHolder.get(convertView, R.id.firstLayout);
		View secondLayout = CommonHolder.get(convertView, R.id.secondLayout);
		View thirdLayout = CommonHolder.get(convertView, R.id.thirdLayout);
		View fourLayout = CommonHolder.get(convertView, R.id.fourLayout);
		View fiveLayout = CommonHolder.get(convertView, R.id.fiveLayout);
		View sixLayout = CommonHolder.get(convertView, R.id.sixLayout);
		String imgsStr = bean.getFootprint().getImgs();
		// A null or empty imgs string hides all six layouts. The explicit GONE calls matter
		// because a recycled row may still have one of them visible.
		if (TextUtils.isEmpty(imgsStr)) {
			// 没有配图
			firstLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
			fiveLayout.setVisibility(View.GONE);
			sixLayout.setVisibility(View.GONE);
		} else {
			// Java's split drops trailing empty strings. lists is a mutable copy of the URLs
			// handed to every picture's listener, so the pager gets the whole set, including any
			// URLs past the sixth.
			String[] imgs = imgsStr.split(",");
			ArrayList<String> lists = new ArrayList<String>();
			lists.addAll(Arrays.asList(imgs));
			if (imgs.length == 1) {
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				ImageView firstImg = CommonHolder.get(convertView, R.id.firstImg);
				imageLoader.displayImage(imgs[0], firstImg, ImageConfig.img_recommend);

				ViewGroup.LayoutParams lp = firstImg.getLayoutParams();
				// A single picture is a square of the full grid width, 1020 by 1020 in the running
				// example.
				lp.width = width;
				lp.height = width;
				firstImg.setLayoutParams(lp);
				setOnClickListener(firstImg, 0, lists);
			} else if (imgs.length == 2) {
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				ImageView sfirstImg = CommonHolder.get(convertView,  R.id.sfirstImg);
				ImageView ssecondImg = CommonHolder.get(convertView,  R.id.ssecondImg);
				// Two cells share one gap: (1020 - 30) / 2 = 495 pixels per side in the running
				// example.
				int wh = (width - spacing) / 2;
				ViewGroup.LayoutParams lp = sfirstImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				sfirstImg.setLayoutParams(lp);
				lp = ssecondImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				ssecondImg.setLayoutParams(lp);

				imageLoader.displayImage(imgs[0], sfirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], ssecondImg, ImageConfig.img_recommend);
				setOnClickListener(sfirstImg, 0, lists);
				setOnClickListener(ssecondImg, 1, lists);
			} else if (imgs.length == 3) {
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.VISIBLE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				ImageView tfirstImg = CommonHolder.get(convertView,  R.id.tfirstImg);
				ImageView tsecondImg = CommonHolder.get(convertView,  R.id.tsecondImg);
				ImageView tthirdImg = CommonHolder.get(convertView,  R.id.tthirdImg);

				// Three cells share two gaps: (1020 - 60) / 3 = 320 pixels per side in the running
				// example.
				int wh = (width - spacing * 2) / 3;
				ViewGroup.LayoutParams lp = tfirstImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				tfirstImg.setLayoutParams(lp);

				lp = tsecondImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				tsecondImg.setLayoutParams(lp);

				lp = tthirdImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				tthirdImg.setLayoutParams(lp);

				imageLoader.displayImage(imgs[0], tfirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], tsecondImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], tthirdImg, ImageConfig.img_recommend);
				setOnClickListener(tfirstImg, 0, lists);
				setOnClickListener(tsecondImg, 1, lists);
				setOnClickListener(tthirdImg, 2, lists);
			} else if (imgs.length == 4) {
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.VISIBLE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				ImageView ffirstImg = CommonHolder.get(convertView,  R.id.ffirstImg);
				ImageView fsecondImg = CommonHolder.get(convertView,  R.id.fsecondImg);
				ImageView fthirdImg = CommonHolder.get(convertView,  R.id.fthirdImg);
				ImageView ffourImg = CommonHolder.get(convertView,  R.id.ffourImg);

				// Four pictures reuse the two-picture cell size, (width - spacing) / 2, which is
				// 495 in the running example.
				int wh = (width - spacing) / 2;
				ViewGroup.LayoutParams lp = ffirstImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				ffirstImg.setLayoutParams(lp);

				lp = fsecondImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				fsecondImg.setLayoutParams(lp);

				lp = fthirdImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				fthirdImg.setLayoutParams(lp);

				lp = ffourImg.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				ffourImg.setLayoutParams(lp);

				imageLoader.displayImage(imgs[0], ffirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], fsecondImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], fthirdImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[3], ffourImg, ImageConfig.img_recommend);
				setOnClickListener(ffirstImg, 0, lists);
				setOnClickListener(fsecondImg, 1, lists);
				setOnClickListener(fthirdImg, 2, lists);
				setOnClickListener(ffourImg, 3, lists);
			} else if (imgs.length == 5) {
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.VISIBLE);
				sixLayout.setVisibility(View.GONE);
				ImageView five1Img = CommonHolder.get(convertView,  R.id.five1Img);
				ImageView five2Img = CommonHolder.get(convertView,  R.id.five2Img);
				ImageView five3Img = CommonHolder.get(convertView,  R.id.five3Img);
				ImageView five4Img = CommonHolder.get(convertView,  R.id.five4Img);
				ImageView five5Img = CommonHolder.get(convertView,  R.id.five5Img);
				// The first picture gets a half-width cell of 495.
				int wh = (width - spacing) / 2;
				// The other four split a half-width cell again around one gap: (495 - 30) / 2 =
				// 232 after integer division.
				int swh = (wh - spacing * 1) / 2;
				ViewGroup.LayoutParams lp = five1Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				five1Img.setLayoutParams(lp);
				lp = five2Img.getLayoutParams();
				lp.width = swh;
				lp.height = swh;
				five2Img.setLayoutParams(lp);
				lp = five3Img.getLayoutParams();
				lp.width = swh;
				lp.height = swh;
				five3Img.setLayoutParams(lp);
				lp = five4Img.getLayoutParams();
				lp.width = swh;
				lp.height = swh;
				five4Img.setLayoutParams(lp);
				lp = five5Img.getLayoutParams();
				lp.width = swh;
				lp.height = swh;
				five5Img.setLayoutParams(lp);

				imageLoader.displayImage(imgs[0], five1Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], five2Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], five3Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[3], five4Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[4], five5Img, ImageConfig.img_recommend);
				setOnClickListener(five1Img, 0, lists);
				setOnClickListener(five2Img, 1, lists);
				setOnClickListener(five3Img, 2, lists);
				setOnClickListener(five4Img, 3, lists);
				setOnClickListener(five5Img, 4, lists);
			} else if (imgs.length >= 6) {
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.VISIBLE);
				ImageView six1Img = CommonHolder.get(convertView,  R.id.six1Img);
				ImageView six2Img = CommonHolder.get(convertView,  R.id.six2Img);
				ImageView six3Img = CommonHolder.get(convertView,  R.id.six3Img);
				ImageView six4Img = CommonHolder.get(convertView,  R.id.six4Img);
				ImageView six5Img = CommonHolder.get(convertView,  R.id.six5Img);
				ImageView six6Img = CommonHolder.get(convertView,  R.id.six6Img);
				// Small cells use the three-column size, 320 in the running example.
				int wh = (width - spacing * 2) / 3;
				ViewGroup.LayoutParams lp = six1Img.getLayoutParams();
				// The lead picture spans two small cells plus the gap between them: 320 * 2 + 30 =
				// 670.
				lp.width = wh * 2 + spacing;
				lp.height = wh * 2 + spacing;
				six1Img.setLayoutParams(lp);
				lp = six2Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				six2Img.setLayoutParams(lp);
				lp = six3Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				six3Img.setLayoutParams(lp);
				lp = six4Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				six4Img.setLayoutParams(lp);
				lp = six5Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				six5Img.setLayoutParams(lp);

				lp = six6Img.getLayoutParams();
				lp.width = wh;
				lp.height = wh;
				six6Img.setLayoutParams(lp);

				imageLoader.displayImage(imgs[0], six1Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], six2Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], six3Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[3], six4Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[4], six5Img, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[5], six6Img, ImageConfig.img_recommend);
				setOnClickListener(six1Img, 0, lists);
				setOnClickListener(six2Img, 1, lists);
				setOnClickListener(six3Img, 2, lists);
				setOnClickListener(six4Img, 3, lists);
				setOnClickListener(six5Img, 4, lists);
				setOnClickListener(six6Img, 5, lists);
			}
		}
		return convertView;
	}

	/**
	 * Wires a tap on view to open the pager at pos. pos and list are captured per call, so each
	 * picture keeps its own index while all of a row's pictures share one list.
	 */
	public void setOnClickListener(View view, final int pos,
			final ArrayList<String> list) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageBrower(pos, list);
			}
		});
	}

	/**
	 * Starts ImagePagerActivity with the URL list under image_urls and the starting index under
	 * image_index. The index is 0-based into that list.
	 */
	protected void imageBrower(int position, ArrayList<String> urls) {
		Intent intent = new Intent(ctx, ImagePagerActivity.class);
		intent.putExtra("image_urls", urls);
		intent.putExtra("image_index", position);
		ctx.startActivity(intent);
	}
}
