/*
 * Runs the file-sharing service's browser login inside a WebView and passes the resulting
 * authorization data to the hosting activity. onCreateView builds the login URL from ServerConfig
 * and loads it. The inner client records each started URL on a stack and pops it when a matching
 * page finishes. A finished redirect URL is parsed by ShareFileLoginModel, and its auth code,
 * subdomain and app value go to the listener once. The activity becomes the listener only if it
 * implements HomePageListener, and visibility changes decide whether the next finished page closes
 * the activity.
 */
package com.seltaren.airtop.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import citrix.android.app.Activity;
import citrix.android.util.Log;

import draleVel.android.webkit.WebViewClient;

import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.ServerConfig;
import com.seltaren.airtop.utils.VisibilityListener;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.model.ShareFileLoginModel;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.Stack;

/**
 * Provides Share File Login (origin authorization)
 */
public class ShareFileLoginFragment extends Fragment implements ActivityLifecycleHandler, VisibilityListener {
	
	private static final String LOG_TAG = ShareFileLoginFragment.class.getSimpleName();
	private HomePageListener listener;
	private WebView webView;
	private Context context;
	/**
	 * URLs whose load has started but not yet matched a finish; a URL equal (ignoring case) to the
	 * current top is not pushed again.
	 */
	private Stack<String> urlStack;
	/**
	 * Makes sure the auth code is handed on at most once per view; onCreateView resets it for each
	 * new view.
	 */
	private boolean authCodeSent = false;
	/**
	 * Mirrors the latest visibility; while true, the next matched non-redirect finish closes the
	 * activity instead of showing the home page.
	 */
	private boolean finishOnLoad = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = Activity.getApplicationContext(getActivity());
		// Resolved in onCreate, before the login page loads, so the page callbacks can reach the
		// activity.
		getShareConnectListener();
		Log2.info("ShareConnectSignIn fragment created");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View view = getActivity().getLayoutInflater().inflate(R.layout.sharefile_login, null);
		webView = (WebView) citrix.android.view.View.findViewById(view, R.id.web_view);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		citrix.android.webkit.WebView.setWebViewClient(webView, new LoginWebViewClient());
		urlStack = new Stack<String>();
		authCodeSent = false;
		// MessageFormat fills pattern arguments 0, 1 and 2 with the server URL, client id and
		// redirect URL, in that order.
		String sharefileLoginUrl = MessageFormat.format(citrix.android.content.Context.getString(context, R.string.sharefile_login_url),
				ServerConfig.getSharefileServerUrl(), ServerConfig.getSharefileClientId(), ServerConfig.getSharefileRedirectUrl());
		citrix.android.webkit.WebView.loadUrl(webView, sharefileLoginUrl);
		AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_loginscreen));
		return view;
	}

	private void getShareConnectListener() {
		if (getActivity() instanceof HomePageListener) {
			listener = (HomePageListener) getActivity();
		}
	}
	
	private void notifyLoginFailed() {
		if (listener != null) {
			listener.showHomePage();
		}

	}

	private void notifyLoginStarted() {
		if (listener != null) {
			listener.showSignIn();
		}
	}
	
	private class LoginWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			if (!urlStack.isEmpty() && (url.contains(urlStack.peek()) || urlStack.peek().contains(url))) {
			    Log.d(LOG_TAG, "finished = " + url + "stack top = " + urlStack.pop());
				if (url.startsWith(ServerConfig.getSharefileRedirectUrl()) && !authCodeSent) {
				    ShareFileLoginModel.getInstance().parseUrl(url);
					notifyLoginStarted();
					if (listener != null) {
					    listener.handleViewEvent(HomePageListener.ViewEvent.AUTH_CODE 
								, ShareFileLoginModel.getInstance().getAuthCode()
								, ShareFileLoginModel.getInstance().getSubdomain()
								, ShareFileLoginModel.getInstance().getAppCp());
					}
					authCodeSent = true;
				} else if (finishOnLoad) {
					finishOnLoad = false;
					getActivity().finish();
				} else {
					// Any other matched finish, including a repeated redirect after the code was
					// sent, sends the user back to the home page.
					notifyLoginFailed();
				}
			}
		}

		@Override
		public boolean ctx_shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = false;
			// JavaScript is turned off while loading the redirect URL and back on for every other
			// URL.
			boolean enableJS = !url.startsWith(ServerConfig.getSharefileRedirectUrl());

			if (webView != null) {
				webView.getSettings().setJavaScriptEnabled(enableJS);
			}
			
			// Telephone and mail links open in another app, and returning true stops the WebView
			// from loading them; all other URLs return false and load normally.
			if (CommonUtils.isTelOrMailLink(url)) {
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
				result = true;
			}
			return result;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			if (urlStack.isEmpty()) {
				urlStack.push(url);
			} else if (!url.equalsIgnoreCase(urlStack.peek())) {
				urlStack.push(url);
			}
			Log.d(LOG_TAG, "pushed URL = " + url);
			notifyLoginStarted();
		}

		@Override
		public void onReceivedHttpAuthRequest(android.webkit.WebView view,
					android.webkit.HttpAuthHandler handler,
					java.lang.String host, java.lang.String realm) {
			Log2.debug(LOG_TAG + "onReceivedHttpAuthRequest host : " + host);
			String username = null;
			String password = null;
			// Stored credentials are reused only when the handler allows it and exactly a user
			// name and password come back; otherwise the user is asked in a dialog.
			if (handler.useHttpAuthUsernamePassword() && view != null) {
				String[] userPass = view.getHttpAuthUsernamePassword(host, realm);
				if (userPass != null && userPass.length == 2) {
					username = userPass[0];
					password = userPass[1];
				}
			}

			if (username != null && password != null) {
				handler.proceed(username, password);
			} else {
					showAuthDialog(handler, host, realm, null, null, null);
			}
		};
		
		private void showAuthDialog(HttpAuthHandler handler, String hostName,
				String realmName, String title,
				String name, String password) {
			 WebPopupLoginDialog dialog = new WebPopupLoginDialog(webView, handler, hostName, getActivity(), realmName, ShareFileLoginFragment.this);
			 dialog.show();
		}
	}

	@Override
	public boolean isReady() {
		// Always reports not ready.
		return false;
	}

	@Override
	public void refresh() {
		
		
	}

	@Override
	public void onDestroy() {
		// Clears history, cache, form data and SSL choices before destroying. Setting the field to
		// null makes later URL overrides skip the JavaScript toggle.
		if(webView != null) {
		    webView.clearHistory();
		    webView.clearCache(true);
		    webView.clearFormData();
	    	webView.clearSslPreferences();
			webView.getSettings().setJavaScriptEnabled(false);
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}

	@Override
	public void reset() {
		
		
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		// A visible fragment means the next matched page load will finish the activity.
		finishOnLoad = visible;
	}
}
