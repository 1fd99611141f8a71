/*
 * Writes a bitmap as a PNG, creating any missing parent folders first; failures are only printed,
 * so callers cannot tell whether the file was written.
 */
package com.ralratix.android.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 类功能说明： 把图片存成 PNG 文件
 */
public class BitmapUtil {

	public static void saveBitmapToSDCard(Bitmap bitmap, String path) {
		try {
			File file = new File(path);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
