/*
 * Feeds a list of footprint posts into list rows, each showing the poster's avatar and nickname,
 * the post's time, text and package name, a like counter, and up to six images in one of six fixed
 * grid layouts. The constructor reads the screen width and a 10dp spacing once, and getView turns
 * them into square image sizes for each layout. Tapping the like area flips the like state on the
 * bean at once and redraws the list. It then sends the change to the server on a background thread
 * through requestZan. Tapping an image opens the image pager at that image's index through
 * setOnClickListener and imageBrower.
 */
package com.ralratix.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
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
import com.ralratix.android.bean.UserInfoBean;
import com.ralratix.android.thirdpart.photoview.ImagePagerActivity;
import com.ralratix.android.ui.UserLoginActivity;
import com.ralratix.android.util.AndroidUtils;
import com.ralratix.android.util.CommonHolder;
import com.ralratix.android.util.ConnectUtil;
import com.ralratix.android.util.ImageConfig;
import com.ralratix.android.util.JsonUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class FootAdapter extends BaseAdapter {
	
	private Context ctx;
	/**
	 * Held by reference, not copied: getView and the like handler write like state back into these
	 * beans, so the caller's list sees the changes.
	 */
	private ArrayList<FootprintBean> beans;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private ConnectUtil connUtil;
	private DisplayMetrics metrics;
	/**
	 * Width of the image area in pixels: screen width minus 10dp on each side. Every grid cell
	 * size is derived from it.
	 */
	private int width;
	/**
	 * Gap between grid images in pixels, 10dp converted. Cell sizes subtract it once per gap in a
	 * row.
	 */
	private int spacing = 0;
	/**
	 * Null means no logged-in user. The like tap reassigns it before requestZan reads it.
	 */
	private UserInfoBean userBean;
	
	public FootAdapter(Context ctx, ArrayList<FootprintBean> lists){
		this.ctx = ctx;
		this.inflater = LayoutInflater.from(ctx);
		this.beans = lists;
		this.connUtil = ConnectUtil.getInstance();
		// Login state is read here and again at each like, so a user who logs in later can like.
		this.userBean = AndroidUtils.getUserInfo(ctx);
		imageLoader = ImageLoader.getInstance();
		
		metrics = AndroidUtils.getDisplayMetrics(ctx);
		spacing = (int)AndroidUtils.dip2px(ctx, 10);
		// For example, if widthPixels is 1080 and dip2px(ctx, 10) gives 30, then width is 1080 -
		// 60 = 1020 and spacing is 30. The size examples below use these values.
		width  = (int)((metrics.widthPixels - AndroidUtils.dip2px(ctx, 10) * 2) * 1);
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
		// The position doubles as the ID, so an item's ID changes when the list changes.
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so everything below must reset the view for the new bean. That is why
		// each branch sets the visibility of all six layouts and rebinds every listener.
		if(convertView == null){
    		convertView = inflater.inflate(R.layout.foot_item_info, null);
    	}
		// A null footprint is handled below, but getUser() is read without a check for its avatar
		// and nickname.
		final FootprintBean bean = beans.get(position);
		ImageView icon = (ImageView)CommonHolder.get(convertView, R.id.icon);
		TextView nameTxt = (TextView)CommonHolder.get(convertView, R.id.nameTxt);
		TextView despTxt = (TextView)CommonHolder.get(convertView, R.id.despTxt);
		CommonHolder.get(convertView, R.id.moreLayout);
		TextView contentTxt = (TextView)CommonHolder.get(convertView, R.id.contentTxt);
		TextView packageTxt = (TextView)CommonHolder.get(convertView, R.id.packageTxt);
		final TextView zanTxt = (TextView)CommonHolder.get(convertView, R.id.zanTxt);
		final ImageView thumbImg = (ImageView)CommonHolder.get(convertView, R.id.thumbImg);
		if(bean.getFootprint() != null){
			// A count string of exactly "0" shows the unliked icon and the prompt text, whatever
			// isZan holds.
			if(bean.getFootprint().getZans().equals("0")){
				thumbImg.setImageResource(R.drawable.thumbs_up);
    			zanTxt.setText("赞一下");
			}else{
				int zc = 0;
				try{
					// A non-numeric count leaves zc at 0, and a negative one is clamped to 0.
					// Either way the counter text shows 0 rather than the prompt text.
					zc = Integer.parseInt(bean.getFootprint().getZans());
				}catch (Exception e) {
				}
				if(zc < 0) zc = 0;
				zanTxt.setText(zc+"人赞过");
				// isZan is compared with the string "true", so any other value, "TRUE" included,
				// counts as not liked.
				if(bean.getFootprint().getIsZan().equals("true")){
					thumbImg.setImageResource(R.drawable.thumbs_up_ck);
	    		}else{
	    			thumbImg.setImageResource(R.drawable.thumbs_up);
	    		}
			}
		}
		View zanLayout = CommonHolder.get(convertView, R.id.zanLayout);
		
		imageLoader.displayImage(bean.getUser().getAvatar(), icon, ImageConfig.img_recommend);
		nameTxt.setText(bean.getUser().getNickname());
		// With no footprint the three text fields are blanked, so a recycled row does not keep the
		// previous post's text.
		despTxt.setText(bean.getFootprint() == null ? "" : bean.getFootprint().getTime());
		contentTxt.setText(bean.getFootprint() == null ? "" : bean.getFootprint().getContent());
		packageTxt.setText(bean.getFootprint() == null ? "" : bean.getFootprint().getPackageName());
		
		// A view holds a single click listener, so this replaces the one bound to whatever bean
		// the recycled row showed before.
		zanLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no user the login screen opens and the like state is left untouched. ctx
				// must be an Activity for this cast.
				userBean = AndroidUtils.getUserInfo(ctx);
				if(userBean == null){
					AndroidUtils.startActivity((Activity)ctx, new Intent(ctx, UserLoginActivity.class));
					return;
				}
				if(bean.getFootprint() == null){
					return;
				}
				// The count is parsed afresh from the bean, so an unparseable value starts from 0.
				int count = 0;
				try{
					count = Integer.parseInt(bean.getFootprint().getZans());
				}catch (Exception e) {
				}
				// Unlike: the count drops by one but never below 0. For example, "5" and liked
				// gives 4, the counter shows 4 and flag "0" is sent. A count of "0" stays 0 and
				// the prompt text shows.
				if(bean.getFootprint().getIsZan().equals("true")){
					if(count != 0){
						count--;
					}
					if(count == 0){
						zanTxt.setText("赞一下");
					}else if(count > 0){
						zanTxt.setText(count+"人赞过");
					}
					thumbImg.setImageResource(R.drawable.thumbs_up);
					bean.getFootprint().setIsZan("false");
					bean.getFootprint().setZans(count+"");
					// The bean is updated before notifyDataSetChanged, so the redraw in getView
					// matches the views just set. The server call comes after, and nothing here
					// rolls the change back on failure.
					notifyDataSetChanged();
					requestZan(bean, "0");
				}else{
					// Like: for example, "5" and not liked gives 6, the counter shows 6 and flag
					// "1" is sent.
					count++;
					zanTxt.setText(count+"人赞过");
					thumbImg.setImageResource(R.drawable.thumbs_up_ck);
					bean.getFootprint().setIsZan("true");
					bean.getFootprint().setZans(count+"");
					notifyDataSetChanged();
					requestZan(bean, "1");
				}
			}
		});
		
		View firstLayout = CommonHolder.get(convertView, R.id.firstLayout);
		View secondLayout = CommonHolder.get(convertView, R.id.secondLayout);
		View thirdLayout = CommonHolder.get(convertView, R.id.thirdLayout);
		View fourLayout = CommonHolder.get(convertView, R.id.fourLayout);
		View fiveLayout = CommonHolder.get(convertView, R.id.fiveLayout);
		View sixLayout = CommonHolder.get(convertView, R.id.sixLayout);
		// Image URLs arrive as one comma-separated string. A null or empty string, or no
		// footprint, hides all six grids.
		String imgsStr = bean.getFootprint() == null ? null : bean.getFootprint().getImgs();
		if(TextUtils.isEmpty(imgsStr)){
			firstLayout.setVisibility(View.GONE);
			secondLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.GONE);
			fourLayout.setVisibility(View.GONE);
			fiveLayout.setVisibility(View.GONE);
			sixLayout.setVisibility(View.GONE);
		}else{
			// String.split keeps empty pieces in the middle and drops trailing ones, so "a,,b"
			// gives three entries and "a,b," gives two.
			String imgs[] = imgsStr.split(",");
			// The full URL list goes to the viewer. With more than six URLs the grid draws only
			// the first six, but the pager can reach all of them.
			final ArrayList<String> lists = new ArrayList<String>();
			lists.addAll(Arrays.asList(imgs));
			// Each branch makes exactly one of the six layouts visible and hides the rest, which
			// clears whatever a recycled row showed.
			if(imgs.length == 1){
				firstLayout.setVisibility(View.VISIBLE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				
				ImageView fImg = (ImageView)CommonHolder.get(convertView, R.id.firstImg);
				imageLoader.displayImage(imgs[0], fImg, ImageConfig.img_recommend);
				ViewGroup.LayoutParams para;
		        para = fImg.getLayoutParams();
		        // A single image is a square as wide as the image area, 1020 px in the running
		        // example.
		        para.width = width;
		        para.height = width;
		        fImg.setLayoutParams(para);
				setOnClickListener(fImg, 0, lists);
			}else if(imgs.length == 2){
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				
				ImageView sfirstImg = (ImageView)CommonHolder.get(convertView, R.id.sfirstImg);
				ImageView ssecondImg = (ImageView)CommonHolder.get(convertView, R.id.ssecondImg);
				 // Two squares side by side with one gap between them: (1020 - 30) / 2 = 495 px.
				 int side = (width - spacing*1)/2;
				ViewGroup.LayoutParams para;
		        para = sfirstImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        sfirstImg.setLayoutParams(para);
		        para = ssecondImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        ssecondImg.setLayoutParams(para);
		        
				imageLoader.displayImage(imgs[0], sfirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], ssecondImg, ImageConfig.img_recommend);
				setOnClickListener(sfirstImg, 0, lists);
				setOnClickListener(ssecondImg, 1, lists);
			}else if(imgs.length == 3){
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.VISIBLE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				
				ImageView tfirstImg = (ImageView)CommonHolder.get(convertView, R.id.tfirstImg);
				ImageView tsecondImg = (ImageView)CommonHolder.get(convertView, R.id.tsecondImg);
				ImageView tthirdImg = (ImageView)CommonHolder.get(convertView, R.id.tthirdImg);
				// Three squares with two gaps: (1020 - 60) / 3 = 320 px.
				int side = (width - spacing*2)/3;
				ViewGroup.LayoutParams para;
		        para = tfirstImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        tfirstImg.setLayoutParams(para);
		        para = tsecondImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        tsecondImg.setLayoutParams(para);
		        para = tthirdImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        tthirdImg.setLayoutParams(para);
		        
				imageLoader.displayImage(imgs[0], tfirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], tsecondImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], tthirdImg, ImageConfig.img_recommend);
				setOnClickListener(tfirstImg, 0, lists);
				setOnClickListener(tsecondImg, 1, lists);
				setOnClickListener(tthirdImg, 2, lists);
			}else if(imgs.length == 4){
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.VISIBLE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.GONE);
				
				ImageView ffirstImg = (ImageView)CommonHolder.get(convertView, R.id.ffirstImg);
				ImageView fsecondImg = (ImageView)CommonHolder.get(convertView, R.id.fsecondImg);
				ImageView fthirdImg = (ImageView)CommonHolder.get(convertView, R.id.fthirdImg);
				ImageView ffourImg = (ImageView)CommonHolder.get(convertView, R.id.ffourImg);
				
				 // All four images use the two-column size, 495 px in the example, and their
				 // placement comes from the layout.
				 int side = (width - spacing*1)/2;
				ViewGroup.LayoutParams para;
		        para = ffirstImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        ffirstImg.setLayoutParams(para);
		        para = fsecondImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        fsecondImg.setLayoutParams(para);
		        para = fthirdImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        fthirdImg.setLayoutParams(para);
		        para = ffourImg.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        ffourImg.setLayoutParams(para);
		        
				imageLoader.displayImage(imgs[0], ffirstImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[1], fsecondImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[2], fthirdImg, ImageConfig.img_recommend);
				imageLoader.displayImage(imgs[3], ffourImg, ImageConfig.img_recommend);
				setOnClickListener(ffirstImg, 0, lists);
				setOnClickListener(fsecondImg, 1, lists);
				setOnClickListener(fthirdImg, 2, lists);
				setOnClickListener(ffourImg, 3, lists);
			}else if(imgs.length == 5){
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.VISIBLE);
				sixLayout.setVisibility(View.GONE);
				
				ImageView five1Img = (ImageView)CommonHolder.get(convertView, R.id.five1Img);
				ImageView five2Img = (ImageView)CommonHolder.get(convertView, R.id.five2Img);
				ImageView five3Img = (ImageView)CommonHolder.get(convertView, R.id.five3Img);
				ImageView five4Img = (ImageView)CommonHolder.get(convertView, R.id.five4Img);
				ImageView five5Img = (ImageView)CommonHolder.get(convertView, R.id.five5Img);
				 // One large square of the two-column size, 495 px, and four small ones. Each
				 // small one is half of that less a gap: (495 - 30) / 2 = 232 px after integer
				 // division.
				 int side = (width - spacing*1)/2;
				 int smallSide = (side - spacing*1)/2;
				ViewGroup.LayoutParams para;
		        para = five1Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        five1Img.setLayoutParams(para);
		        para = five2Img.getLayoutParams();
		        para.width = smallSide;
		        para.height = smallSide;
		        five2Img.setLayoutParams(para);
		        para = five3Img.getLayoutParams();
		        para.width = smallSide;
		        para.height = smallSide;
		        five3Img.setLayoutParams(para);
		        para = five4Img.getLayoutParams();
		        para.width = smallSide;
		        para.height = smallSide;
		        five4Img.setLayoutParams(para);
		        para = five5Img.getLayoutParams();
		        para.width = smallSide;
		        para.height = smallSide;
		        five5Img.setLayoutParams(para);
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
			}else if(imgs.length >= 6){
				firstLayout.setVisibility(View.GONE);
				secondLayout.setVisibility(View.GONE);
				thirdLayout.setVisibility(View.GONE);
				fourLayout.setVisibility(View.GONE);
				fiveLayout.setVisibility(View.GONE);
				sixLayout.setVisibility(View.VISIBLE);
				
				ImageView six1Img = (ImageView)CommonHolder.get(convertView, R.id.six1Img);
				ImageView six2Img = (ImageView)CommonHolder.get(convertView, R.id.six2Img);
				ImageView six3Img = (ImageView)CommonHolder.get(convertView, R.id.six3Img);
				ImageView six4Img = (ImageView)CommonHolder.get(convertView, R.id.six4Img);
				ImageView six5Img = (ImageView)CommonHolder.get(convertView, R.id.six5Img);
				ImageView six6Img = (ImageView)CommonHolder.get(convertView, R.id.six6Img);
				// The three-column cell is 320 px. The first image spans two cells plus the gap
				// between them: 2 * 320 + 30 = 670 px.
				int side = (width - spacing*2)/3;
				ViewGroup.LayoutParams para;
		        para = six1Img.getLayoutParams();
		        para.width = 2*side + spacing;
		        para.height = 2*side + spacing;
		        six1Img.setLayoutParams(para);
		        para = six2Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        six2Img.setLayoutParams(para);
		        para = six3Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        six3Img.setLayoutParams(para);
		        para = six4Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        six4Img.setLayoutParams(para);
		        para = six5Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        six5Img.setLayoutParams(para);
		        para = six6Img.getLayoutParams();
		        para.width = side;
		        para.height = side;
		        six6Img.setLayoutParams(para);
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
	 * Sends one like change for a footprint, keyed by its fid and the user's ID. Flag "1" means
	 * like and "0" means unlike.
	 */
	private void requestZan(final FootprintBean bean, final String flag){
		if(userBean == null){
			Intent toLogin = new Intent(ctx, UserLoginActivity.class);
			AndroidUtils.startActivity((Activity)ctx, toLogin);
		}else{
			// The post runs on a new plain thread because ConnectUtil.post returns the response,
			// so it waits for the network. The thread touches no views.
			new Thread(new Runnable() {
				  
		  		 @Override
		         public void run() {
		              HashMap<String, String> params = new HashMap<String, String>();
		              params.put("fid", bean.getFootprint().getFid());
		              params.put("flag", flag);
		              // getUid is used when it is not empty; otherwise getUID supplies the user
		              // ID.
		              if(!TextUtils.isEmpty(userBean.getUid())){
		  				  params.put("uid", userBean.getUid());
		  			  }else{
		  				params.put("uid", userBean.getUID());
		  			  }
		              String response = ConnectUtil.post("https://wap.tinyhub.example/foot/zan", params);
		              // An empty response is ignored. A non-empty one goes to
		              // JsonUtil.getActContent.
		              if(!TextUtils.isEmpty(response)){
		                	  JsonUtil.getActContent(response);
		                	  Message.obtain().what = 2;
		              }
		         }
		     }).start();
		}
	}
	
	/**
	 * Binds a tap on one image to open the viewer at pos. Every image of a post shares that post's
	 * full URL list.
	 */
	public void setOnClickListener(View view, final int pos, final ArrayList<String> list){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imageBrower(pos, list);
			}
		});
	}
	
	/**
     * 打开图片查看器
     * 
     * @param position图片下标
     * @param urls2需要展示图片的一个String数组集合
     */
    protected void imageBrower(int position, ArrayList<String> urls) {
        // The ArrayList travels as a Serializable extra, and the index tells the pager which image
        // to open first.
        Intent intent = new Intent(ctx, ImagePagerActivity.class);
        intent.putExtra("image_urls", urls);
        intent.putExtra("image_index", position);
        ctx.startActivity(intent);
    }

}
