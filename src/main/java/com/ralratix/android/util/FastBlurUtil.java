/*
 * Fetches and decodes the image, shrinks it by an integer ratio with nearest-neighbour sampling,
 * then averages each pixel with its neighbours within 2 pixels on a mutable ARGB_8888 copy. Any
 * failure on the way, whether network, decoding or arithmetic, ends in null.
 */
package com.ralratix.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类功能说明： 取网络图片并做模糊 (先按 scaleRatio 缩小, 再做盒式模糊); 失败返回 null。
 * 要在工作线程里调用。
 */
public class FastBlurUtil {

	public static Bitmap GetUrlBitmap(String url, int scaleRatio) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			InputStream in = conn.getInputStream();
			Bitmap origin = BitmapFactory.decodeStream(in);
			in.close();
			conn.disconnect();
			if (origin == null) {
				return null;
			}
			// Integer division with a floor of one pixel: a 64x36 image at ratio 10 becomes 6x3,
			// and ratio 0 throws, which the catch turns into null.
			int w = Math.max(1, origin.getWidth() / scaleRatio);
			int h = Math.max(1, origin.getHeight() / scaleRatio);
			return blur(Bitmap.createScaledBitmap(origin, w, h, false), 2);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap blur(Bitmap src, int radius) {
		Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pix = new int[w * h];
		int[] out = new int[w * h];
		bitmap.getPixels(pix, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int dy = -radius; dy <= radius; dy++) {
					for (int dx = -radius; dx <= radius; dx++) {
						int xx = x + dx, yy = y + dy;
						// Window pixels outside the image are skipped and not counted, so a corner
						// averages 9 pixels; the centre always counts, so n is never 0.
						if (xx < 0 || yy < 0 || xx >= w || yy >= h) {
							continue;
						}
						int c = pix[yy * w + xx];
						// The unsigned shift keeps alpha from turning negative.
						a += c >>> 24;
						r += (c >> 16) & 0xff;
						g += (c >> 8) & 0xff;
						b += c & 0xff;
						n++;
					}
				}
				out[y * w + x] = ((a / n) << 24) | ((r / n) << 16) | ((g / n) << 8) | (b / n);
			}
		}
		bitmap.setPixels(out, 0, w, 0, 0, w, h);
		return bitmap;
	}
}
