package com.ixberel.brandcode.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixberel.brandcode.R;

/**
 * Shows one web page inside the tab. setUrl must be called before the view is created.
 */
public class WebFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Null until setUrl runs. It is read only in onCreateView, so a later setUrl does not change a
	 * page already shown.
	 */
	private String url;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.web_fragment, container, false);
		View btnBack = v.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		v.findViewById(R.id.divider).setVisibility(View.VISIBLE);

		WebView webView = (WebView) v.findViewById(R.id.webView);
		// Links open in the same view instead of leaving the app.
		webView.setWebViewClient(new WebViewClient());
		// Pages that need JavaScript run as they would in a browser.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		return v;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		mActivity.popFragments();
	}
}
