package com.ralratix.android.util;

/**
 * 类功能说明： Base64 编码, 用于把对象存进 SharedPreferences; 解码失败返回 null
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return java.util.Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String str) {
		try {
			return java.util.Base64.getDecoder().decode(str);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
