/*
 * Shows a single app-wide loading dialog with a frame animation and hides it again. The dialog and
 * its animation live in static fields, so every caller shares them. showCustomProgressDialog
 * reuses the dialog while it is showing and builds a new one otherwise. dismiss stops the
 * animation and clears the dialog, so the next show starts afresh.
 */
package com.ralratix.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralratix.android.R;

public final class ProgressDialogUtil {
	private static Dialog dialog = null; 
	private static AnimationDrawable animationDrawable;

 	public static void showCustomProgressDialog(Context context,String tips) {
 		if (dialog == null || !dialog.isShowing()) {
			// The context is cast to Activity, so passing any other Context throws
			// ClassCastException.
			dialog = new Dialog((Activity) context, R.style.ycfdialog2);
		}
	
		dialog.setContentView(R.layout.dialog_loading);
		
		TextView textView = (TextView) dialog.findViewById(R.id.textView);
		
		ImageView animImg = (ImageView) dialog.findViewById(R.id.custom_pb_loading);
		animImg.setImageResource(R.drawable.anim_list);
		animationDrawable = (AnimationDrawable) animImg.getDrawable();
		
		// A null or empty tips leaves the layout's default text in place.
		if (null != tips && !tips.equals("")) {
			textView.setText(tips);
		}
		
		dialog.setCancelable(true);
		dialog.show();
		
		animationDrawable.start();
	}

	public static void dismiss() {

		 try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
				animationDrawable.stop();
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
