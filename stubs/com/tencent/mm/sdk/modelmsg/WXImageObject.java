package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

/** Stand-in for the legacy WeChat SDK's image object. */
public class WXImageObject implements WXMediaMessage.IMediaObject {
	public Bitmap bitmap;
	public String imagePath;
	public String imageUrl;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setImagePath(String path) {
		this.imagePath = path;
	}
}
