/*
 * Logs the URL of each SSL error before the default handling, and sends every navigation to an
 * external ACTION_VIEW activity instead of loading it in the WebView.
 */
package com.pelvaro.APIContainment.csreq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWrap extends WebViewClient {
	private final static String TAG = WebViewClientWrap.class.getName();

	@SuppressLint("NewApi")
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		Log.d(TAG, error.getUrl());
		super.onReceivedSslError(view, handler, error);

    }

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		view.getContext().startActivity(i);
		// True stops the WebView from loading the URL itself.
		return true;
	}
   
 }
