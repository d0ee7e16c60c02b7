package com.pelvaro.PAC;

import android.webkit.WebView;

/** When the page with the PAC script has loaded, asks it the first question. */
class PacLoadCallback {
	private final PacProcessor processor;
	private final String evalString;
	private final PacRequest request;

	PacLoadCallback(PacProcessor processor, String evalString, PacRequest request) {
		this.processor = processor;
		this.evalString = evalString;
		this.request = request;
	}

	void onLoaded(WebView view) {
		view.evaluateJavascript(evalString, new PacResultCallback(request));
	}
}
