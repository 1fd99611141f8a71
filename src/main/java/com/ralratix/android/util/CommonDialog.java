/*
 * Shows modal dialogs through one static Dialog that all methods share. Each show method builds a
 * new Dialog unless the current one is still showing, in which case it reuses that one and
 * replaces its content view; it then fills the layout, wires the buttons and shows it. dismiss()
 * closes the shared dialog and clears the field, so the next show builds a fresh one. Results
 * reach callers through EditUserInfo, and the Context passed in must be an Activity because it is
 * cast to one.
 */
package com.ralratix.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralratix.android.R;
import com.ralratix.android.bean.OrganiserBean;

/** 
 *
 * Description: 通用提示对话框
 *
 */
public final class CommonDialog {

	/**
	 * Callbacks for both dialogs: updateUserInfo from the nickname dialog, versionOk and
	 * versionCancel from the update dialog, so a caller of either dialog implements all three.
	 */
	public interface EditUserInfo {
		void updateUserInfo(String name);
		
		void versionOk();
		
		void versionCancel();
	}

	/**
	 * Only one dialog exists at a time; opening another while one is showing swaps its content.
	 */
	private static Dialog dialog = null;

	/**
	 * 
	 * 展示机构信息
	 */
	public static void showCustomProgressDialog(Context context, OrganiserBean organiserBean) {
		// A showing dialog is kept and refilled; a null or hidden one is replaced by a new Dialog
		// on this context.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog((Activity) context, R.style.ycfdialog2);
		}
		dialog.setContentView(R.layout.dialog_ycf);
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.layout);
		DisplayMetrics dm = AndroidUtils.getDisplayMetrics(context);
		float paddingLeft = AndroidUtils.dip2px(context, 40);
		// The layout width is the screen width minus twice the 40dp margin; if dip2px gives 120 on
		// a 1080-pixel-wide screen, the layout is 840 pixels wide.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (dm.widthPixels - 2 * paddingLeft), FrameLayout.LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(lp);
		
		TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
		if (!TextUtils.isEmpty(organiserBean.getName())) {
			titleTxt.setText(organiserBean.getName());
		} else {
			titleTxt.setText("暂无");
		}

		TextView addrTxt = (TextView) dialog.findViewById(R.id.addrTxt);
		if (!TextUtils.isEmpty(organiserBean.getAddress())) {
			addrTxt.setText(organiserBean.getAddress());
		} else {
			addrTxt.setText("小鹿正在整理中");
		}
		TextView phoneTxt = (TextView) dialog.findViewById(R.id.phoneTxt);
		if (!TextUtils.isEmpty(organiserBean.getPhone())) {
			// A phone value of "0" is treated like a missing one and gets the same placeholder.
			if (organiserBean.getPhone().equals("0")) {
				phoneTxt.setText("小鹿正在整理中");
			} else {
				phoneTxt.setText(organiserBean.getPhone());
			}
		} else {
			phoneTxt.setText("小鹿正在整理中");
		}
		TextView despTxt = (TextView) dialog.findViewById(R.id.despTxt);
		if (!TextUtils.isEmpty(organiserBean.getDescription())) {
			despTxt.setText(organiserBean.getDescription());
		} else {
			despTxt.setText("小鹿正在整理中");
		}
		View leftLayout = dialog.findViewById(R.id.leftLayout);
		leftLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing goes through dismiss() so the shared field is cleared too.
				dismiss();
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 编辑昵称弹出框
	 */
	public static void showEditInfoDialog(Context context, final EditUserInfo callback) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog((Activity) context, R.style.ycfdialog2);
		}
		dialog.setContentView(R.layout.dialog_editinfo);
		final EditText nickNameTxt = (EditText) dialog.findViewById(R.id.nickNameTxt);
		TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancelTxt);
		TextView okTxt = (TextView) dialog.findViewById(R.id.okTxt);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancelTxt:
					dismiss();
					break;
				case R.id.okTxt:
					dismiss();
					// The nickname is passed as typed, possibly empty; any check is left to the
					// callback.
					callback.updateUserInfo(nickNameTxt.getText().toString());
					break;
				}
				dismiss();
			}
		};
		cancelTxt.setOnClickListener(l);
		okTxt.setOnClickListener(l);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * 版本升级弹出框
	 */
	public static void showUpdateDialog(Context context, final EditUserInfo callback) {
		if (dialog == null || !dialog.isShowing()) {
			dialog = new Dialog((Activity) context, R.style.ycfdialog2);
		}
		dialog.setContentView(R.layout.dialog_update);
		EditText nickNameTxt = (EditText) dialog.findViewById(R.id.nickNameTxt);
		TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancelTxt);
		TextView okTxt = (TextView) dialog.findViewById(R.id.okTxt);
		View.OnClickListener l = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.cancelTxt:
					dismiss();
					callback.versionCancel();
					break;
				case R.id.okTxt:
					dismiss();
					callback.versionOk();
					break;
				}
				dismiss();
			}
		};
		cancelTxt.setOnClickListener(l);
		okTxt.setOnClickListener(l);
		dialog.setCancelable(true);
		// Because the dialog is cancelable, a back press or outside tap also reports
		// versionCancel, not only the cancel button.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface d) {
				callback.versionCancel();
			}
		});
		dialog.show();
	}

	/**
	 * 关闭当前显示的对话框
	 */
	public static void dismiss() {
		// The field is cleared only when a showing dialog was closed; if dismiss throws, the error
		// is printed and the field keeps its old value.
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

}
