/*
 * Builds a one-button AlertDialog, shows it and returns it already showing.
 */
package com.norlafen.cztv.zrtgplayer.global.utility;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtils {

	/**
	 * Runs after the button has closed the dialog, and it is called unconditionally, so it must
	 * not be null.
	 */
	public interface DialogCallBack {
		void callBack();
	}

	/**
	 * Shows a dialog with one button; the button closes it and calls back.
	 */
	public static AlertDialog dialogBuilder(Context context, String title, String message,
			String button, final DialogCallBack callBack,
			DialogInterface.OnCancelListener onCancel) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dismiss does not fire the cancel listener, so a button press runs only
						// callBack, and a back press or outside touch runs only onCancel.
						dialog.dismiss();
						callBack.callBack();
					}
				}).setOnCancelListener(onCancel).create();
		dialog.show();
		return dialog;
	}
}
