/*
 * Stores and reads primitive values and serialized objects in named SharedPreferences files in
 * private mode. Each call opens the file by the given spName, and every write uses commit, which
 * saves before returning. Most methods catch their own exceptions and fall back to a default such
 * as "", 0, false or null instead of throwing. saveObjectStream and readObjectFromStream build on
 * putString and getString, storing objects as Base64 text of their Java serialization.
 */
package com.ralratix.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencedUtil {

	public static final String SP_NAME = "com.kcandroid.app";

	/**
	 * The synchronized methods share the class lock, so they run one at a time with each other but
	 * not with saveBool, readBool or clearAllDataInSP.
	 */
	public synchronized static void putString(Context context, String spName, String key, String value) {
		try {
			SharedPreferences sPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putString(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static boolean saveBool(Context context,String spName, String key,Boolean bool){
		boolean isSuccess = false;
		try {
			SharedPreferences sPreferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
		    SharedPreferences.Editor editor = sPreferences.edit();
		    editor.putBoolean(key, bool);
		    // Returns commit's result, or false if anything throws before it.
		    isSuccess = editor.commit();
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return isSuccess;
	}
	
	public static boolean readBool(Context context,String spName,String key,boolean isBool){
		boolean bool = false;
		try {
			SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);  
			// isBool is returned when the key is absent. false is returned if reading throws, for
			// example when the key holds a non-boolean value.
			bool = sp.getBoolean(key,isBool); 
		} catch (Exception e) {
		    e.printStackTrace();
		}
		return bool;
	}

	public synchronized static String getString(Context context, String spName, String key) {
		String value = "";

		try {
			// Absent keys read as "", and so do keys holding another type, because the
			// ClassCastException is caught.
			value = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public synchronized static void putLong(Context context, String spName, String key, long value) {

		try {
			SharedPreferences sPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sPreferences.edit();
			editor.putLong(key, value);
			editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public synchronized static long getLong(Context context, String spName, String key) {
		long l = 0;

		try {
			// Absent keys and failures both read as 0, so a stored 0 cannot be told apart from no
			// value.
			l = context.getSharedPreferences(spName, Context.MODE_PRIVATE).getLong(key, 0);
		} catch (Exception e) {
		}
		return l;
	}

	public synchronized static SharedPreferences getSharedPreferences(Context context, String spName) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);

		return sharedPreferences;
	}

	public synchronized static boolean removeFromSharedPreferences(Context context, String spName, String key) {
		boolean isRemoved = false;
		try {
			SharedPreferences sPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			isRemoved = sPreferences.edit().remove(key).commit();
		} catch (Exception e) {
		}

		return isRemoved;
	}

	public synchronized static boolean isExistKey(Context context, String spName, String key) {
		boolean isExist = false;
		// A key holding "" counts as missing, as does a key holding a non-string value, because
		// getString maps both to "".
		String value = getString(context, spName, key);
		if (TextUtils.isEmpty(value)) {
			isExist = false;
		} else {
			isExist = true;
		}
		return isExist;
	}

	/**
	 * 清空当前保存的数据
	 * 
	 * @param context
	 */
	public static void clearAllDataInSP(Context context, String spName) {
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
			sharedPreferences.edit().clear().commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 存储对象 此对象必须实现Serializable接口
	 * 
	 * @param context
	 * @param key
	 * @param object
	 */
	public static void saveObjectStream(Context context, String spName, String key, Object object) {
		// 创建内存输出字节流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 对象输出流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入到字节数组
			oos.writeObject(object);
			// Base64 turns the serialized bytes into text that putString can store.
			String accountBase64 = new String(Base64.encode(baos.toByteArray()));
			if (accountBase64 != null && !accountBase64.equals("")) {
				SharedPreferencedUtil.putString(context, spName, key, accountBase64);
			}
		} catch (Exception e) {
			// If serialization fails, for example on an object that isn't Serializable, the key is
			// overwritten with "". A later readObjectFromStream then returns null instead of an
			// older object.
			SharedPreferencedUtil.putString(context, spName, key, "");
		}
	}

	/**
	 * 从本地保存中取出相应对象
	 * 
	 * @param context
	 * @param key
	 * @return
	 */
	public static Object readObjectFromStream(Context context, String spName,  String key) {
		String accountBase64 = SharedPreferencedUtil.getString(context, spName, key);
		Object object = null;
		// An empty or missing value, a null decode result, or any deserialization error all return
		// null. The stored class must still be loadable, or ClassNotFoundException also gives
		// null.
		if (TextUtils.isEmpty(accountBase64)) {
			object = null;
		} else {
			byte[] base64Bytes = Base64.decode(accountBase64);
			if (base64Bytes != null) {
				// 创建内存输入字节流
				ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
				try {
					ObjectInputStream ois = new ObjectInputStream(bais);
					object = ois.readObject();
				} catch (StreamCorruptedException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} else {
				object = null;
			}
		}
		return object;
	}
}
