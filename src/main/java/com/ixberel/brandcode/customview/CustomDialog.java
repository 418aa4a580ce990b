package com.ixberel.brandcode.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Alerts shared by the screens. For a confirmation, subclass it and override buttonYesClicked,
 * which runs when the user answers Yes.
 */
public class CustomDialog {

	protected Activity activity;

	public CustomDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Empty here, so Yes on a plain CustomDialog only closes the alert.
	 */
	public void buttonYesClicked() {
	}

	/**
	 * Built on the given context, not on the stored activity. No has a null listener, which just
	 * closes the alert.
	 */
	public void showConfirmAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						buttonYesClicked();
					}
				}).setNegativeButton("No", null).show();
	}

	public static void showErrorAlert(Context context, String title, String message) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
