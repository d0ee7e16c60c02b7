package com.pelvaro.PAC;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The off-screen WebView that runs the PAC script; it reports when the script page has loaded. */
class PacWebView extends WebView {
	private PacLoadCallback loadCallback;

	PacWebView(Context context) {
		super(context);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				PacLoadCallback callback = loadCallback;
				loadCallback = null;
				if (callback != null) {
					callback.onLoaded(view);
				}
			}
		});
	}

	void setLoadCallback(PacLoadCallback callback) {
		loadCallback = callback;
	}
}
