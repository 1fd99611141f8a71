/*
 * Wraps the platform codec with NO_WRAP, so encoded output has no line breaks and decode expects
 * input without them.
 */
package com.ralratix.android.util;

/**
 * 类功能说明： Base64 编码, 用于把对象存进 SharedPreferences
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		return android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
	}
}
