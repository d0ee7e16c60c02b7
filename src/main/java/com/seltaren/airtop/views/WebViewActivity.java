/*
 * Shows the page whose address comes in the intent's url extra, in a WebView with JavaScript on
 * and the app cache off. Progress and load errors go to empty handlers, so neither is shown to the
 * user.
 */
package com.seltaren.airtop.views;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import draleVel.android.app.Activity;
import draleVel.android.webkit.WebViewClient;

import com.seltaren.worxdesktop.R;

/**
 * Displays the web page whose address is passed in the intent's "url" extra.
 */
public class WebViewActivity extends Activity {
	private static final String EXTRA_URL = "url";
	private WebView webView = null;

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		super.ctx_onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call comes first.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.webview);
		webView = (WebView) findViewById(R.id.g2pWebView);
		// Null when the intent carries no url extra; the value is passed to loadUrl as it is.
		String signUpURL = getIntent().getStringExtra(EXTRA_URL);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		});

		// The client and the page load both go through static helpers on
		// citrix.android.webkit.WebView rather than through the WebView's own methods.
		citrix.android.webkit.WebView.setWebViewClient(webView, new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}
		});
		citrix.android.webkit.WebView.loadUrl(webView, signUpURL);
	}
	/**
	 * Forwards the resume to the WebView.
	 */
	@Override
	public void ctx_onResume() {
		super.ctx_onResume();
		webView.onResume();
	}

	/**
	 * Forwards the pause to the WebView.
	 */
	@Override
	public void ctx_onPause() {
		super.ctx_onPause();
		webView.onPause();		
	}

}
