package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.widget.Toast;

/** Stand-in for the Meiqia chat SDK's MQUtils (a chat service that cannot be had here). */
public class MQUtils {
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
