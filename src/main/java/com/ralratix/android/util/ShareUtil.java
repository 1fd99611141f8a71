/*
 * Wraps the WeChat open API for sharing and payment, and starts Alipay payments. Construction
 * registers the app with WeChat, so each getInstance call returns a registered api. sharedContent
 * builds one media message from whichever inputs are present. wxpay sends a pay request built from
 * a PayBean that JsonUtil.getPayInfo filled. alipay runs the Alipay call on a new thread and
 * reports back through a Handler.
 */
package com.ralratix.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.ralratix.android.bean.PayBean;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

/**
 * Each caller gets its own instance over its own Context, which nothing static keeps; alipay
 * casts it to Activity, so it must be one.
 */
public class ShareUtil {
	private static final int THUMB_SIZE = 150;
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private IWXAPI api;
	private Context ctx;
	
	public static ShareUtil getInstance(Context ctx){
		return new ShareUtil(ctx);
	}
	
	private ShareUtil(Context ctx){
		this.ctx = ctx;
		regToWx();
	}
	
	private void regToWx(){
		api = WXAPIFactory.createWXAPI(ctx, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}
	
	/**
	 * Every input is optional. Image sources are tried in the order bitmap, image URL, local path,
	 * and the first non-empty one builds the image object. tag must not be null because it is
	 * compared with equals, and only "1", "2" and "3" set a scene.
	 */
	public void sharedContent(final String text,final Bitmap bmp,final String localImgPath,final String imgUrl, 
			final String webUrl,final String tag){
		WXTextObject textObj = null;
		if (!TextUtils.isEmpty(text)) {
			// 初始化一个WXTextObject对象
			textObj = new WXTextObject();
			textObj.text = text;
		}
		
		WXImageObject imgObj = null;
		if (bmp != null) {
			imgObj = new WXImageObject(bmp);
		}else if (!TextUtils.isEmpty(imgUrl)) {
			imgObj = new WXImageObject();
			imgObj.imageUrl = imgUrl;
		}else if (!TextUtils.isEmpty(localImgPath)) {
			imgObj = new WXImageObject();
			imgObj.setImagePath(localImgPath);
		}
		
		WXWebpageObject webpageObj = null;
		if (!TextUtils.isEmpty(webUrl)) {
			webpageObj = new WXWebpageObject();
			webpageObj.webpageUrl = webUrl;
		}
		
		 // 用第一个可用的内容对象初始化一个WXMediaMessage对象（图片优先，其次文本，再次网页）
        WXMediaMessage msg = new WXMediaMessage();
        if (imgObj != null) {
        	msg.mediaObject = imgObj;
		}else if (textObj != null) {
			msg.mediaObject = textObj;
			msg.description = text;
		}else if (webpageObj != null) {
			msg.mediaObject = webpageObj;
		}
        
        // The thumbnail takes its sources in a different order from the image object: bitmap, then
        // local file, then URL. Each is scaled to 150 by 150, and the full-size bitmap is recycled
        // afterwards, so a caller's bmp cannot be drawn again after this call.
        Bitmap thumbBmp = null;
        if(bmp !=null){
        	thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
        }else if(!TextUtils.isEmpty(localImgPath)){
			Bitmap bitmap = BitmapFactory.decodeFile(localImgPath);
			if (bitmap != null) {
				thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
				bitmap.recycle();
			}
        }else if(!TextUtils.isEmpty(imgUrl)){
        	try {
				// The URL is fetched synchronously on the calling thread; IO failures are printed
				// and leave the message without a thumbnail.
				Bitmap bitmap = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
				if (bitmap != null) {
					thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
					bitmap.recycle();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Later checks overwrite earlier ones, so the transaction prefix takes "webpage" over
		// "text" over "img", unlike the media object's image-first choice. For example, text plus
		// webUrl gives "webpage" followed by the time.
		if (thumbBmp != null) {
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			 req.transaction = buildTransaction("img");
		}
		if (!TextUtils.isEmpty(text)) {
			 req.transaction = buildTransaction("text");
		}
		if (!TextUtils.isEmpty(webUrl)) {
			 req.transaction = buildTransaction("webpage");
			
		}
       
        req.message = msg;
        
        if (tag.equals("1")) {//好友会话
        	 req.scene = SendMessageToWX.Req.WXSceneSession;
		}else if (tag.equals("2")) {//朋友圈
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else if (tag.equals("3")) {//收藏
			req.scene = SendMessageToWX.Req.WXSceneFavorite;
		}
      
        api.sendReq(req);
	}
	
	 /**
	  * Prefixes the current time in milliseconds with the type, so "img" at 12345 ms gives
	  * "img12345". A null type gives the time alone.
	  */
	 private String buildTransaction(final String type) {  
         return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
     }  
	 
	 public void wxpay(PayBean payBean){
		 if(api.isWXAppInstalled()){//是否安装了应用
			 // 支持支付的最低微信SDK版本
			 boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;  
	         
			 if (isPaySupported) {//是否支持支付协议
				 PayReq req = new PayReq();
				 req.appId = WX_APP_ID;//应用ID
				 // Every field comes from payBean.getWxPay(), so a bean without wxPay throws
				 // NullPointerException here. packageValue is the packageStr that
				 // JsonUtil.getPayInfo copied by hand.
				 req.partnerId = payBean.getWxPay().getPartnerid();//商户号
				 req.prepayId = payBean.getWxPay().getPrepayid();//预支付订单号
				 req.nonceStr = payBean.getWxPay().getNoncestr();//随机字符串
				 req.timeStamp = payBean.getWxPay().getTimestamp();//时间戳
				 req.packageValue = payBean.getWxPay().getPackageStr();//扩展字段
				 req.sign = payBean.getWxPay().getSign();//签名
				 req.extData = payBean.getOrder_sn();//可选
				
				 api.sendReq(req);
			 }else{
				 ToastUtil.showToast(ctx, "当前微信版本暂不支持支付功能!");
			 }
		 }else{
			 ToastUtil.showToast(ctx, "当前手机尚未安装微信!");
		 }
		 
	 }
	 
	 public void alipay(final PayBean payBean,final Handler handler){
		 // The aliPay sign value is passed to payV2 as the complete order string.
		 final String orderInfo = payBean.getAliPay().getSign(); 
			
			Runnable payRunnable = new Runnable() {  

	            @Override
	            public void run() {
	                PayTask alipay = new PayTask((Activity) ctx);  
	                Map<String, String> result = alipay.payV2(orderInfo, true);

	                Message msg = new Message();
	                msg.what = 88;
	                msg.obj = result;
	    			Bundle bd = new Bundle();
	    			bd.putSerializable("bean", payBean);
	    			msg.setData(bd);
	                handler.sendMessage(msg);
	            }
	        };

	        // payV2 runs on its own thread, not the caller's. The result map reaches handler as
	        // message 88, with payBean stored in the Bundle under "bean", which requires PayBean
	        // to be Serializable.
	        Thread payThread = new Thread(payRunnable);
	        payThread.start();
	 }
}
