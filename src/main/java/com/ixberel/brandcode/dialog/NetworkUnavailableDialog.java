/*
 * Shows the no-network page as a dialog without a title. Pressing its OK button closes the dialog
 * and then runs the subclass's retry, so each screen decides what to repeat.
 */
package com.ixberel.brandcode.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixberel.brandcode.R;

/**
 * Tells the user there is no connection. Its button closes it and calls retry.
 */
public abstract class NetworkUnavailableDialog extends DialogFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set before the dialog is created, which is why this runs in onCreate
		// and not in onCreateView.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeCustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.no_network_page, null);
		v.findViewById(R.id.btnOk).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before retry runs, so retry can open a new one.
		dismiss();
		retry();
	}

	public abstract void retry();
}
