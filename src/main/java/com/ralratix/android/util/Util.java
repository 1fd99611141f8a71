/*
 * Encodes the bitmap as PNG, which ignores the quality argument; with needRecycle it is recycled
 * after encoding and must not be used again.
 */
package com.ralratix.android.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 类功能说明： 把图片压成 PNG 字节 (微信分享的缩略图)
 */
public class Util {

	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
