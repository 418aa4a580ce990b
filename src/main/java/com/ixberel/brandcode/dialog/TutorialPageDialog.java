/*
 * Shows a welcome tutorial with the user's name. Pressing the button closes it and records in
 * Preferences that the welcome has been seen. setUserName must be called before the view is
 * created, because onCreateView reads the name only once.
 */
package com.ixberel.brandcode.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixberel.brandcode.R;
import com.ixberel.brandcode.util.FontsUtility;
import com.ixberel.brandcode.util.GATracker;
import com.ixberel.brandcode.util.Preferences;

public class TutorialPageDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * Set only through setUserName and not saved in instance state, so a recreated dialog starts
	 * with it null.
	 */
	private String username;
	private TextView welcomeMsg, name;
	private Button btnOk;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ThemeCustomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState
	) {
		View v = inflater.inflate(R.layout.tutorial_page, null);

		btnOk = (Button) v.findViewById(R.id.btnOk);
		btnOk.setText("Okay, got it!");
		btnOk.setTypeface(FontsUtility.getOpenSansRegular(getActivity()));
		btnOk.setOnClickListener(this);

		welcomeMsg = (TextView) v.findViewById(R.id.welcomeMsg);
		welcomeMsg.setTypeface(FontsUtility.getOpenSansBoldItalic(getActivity()));
		welcomeMsg.setText("Welcome, ");

		name = (TextView) v.findViewById(R.id.name);
		name.setTypeface(FontsUtility.getOpenSansBoldItalic(getActivity()));
		// When no name was supplied, the name view keeps whatever text the layout gives it.
		if (username != null) {
			name.setText(username);
		}

		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		GATracker.getInstance().trackScreen("Tutorial Screen");
	}

	public void setUserName(String name) {
		this.username = name;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnOk:
				dismiss();
				Preferences pref = new Preferences(getActivity());
				// Recorded on the same click that closes the dialog, so the flag is only set once
				// the user confirms.
				pref.setWelcomeDone();
				break;
		}
	}
}
