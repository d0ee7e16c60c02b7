/*
 * Routes a program's WebView creation and loading calls through policy checks before they reach
 * the platform android.webkit.WebView. Each createObject builds a platform WebView and at once
 * installs the client returned by CSAPIWrap's setupWebViewClient accessor. The load methods first
 * ask isLoadAllowed, which consults the network block and the printing policy. A refused load
 * returns without doing anything. An allowed load is forwarded, and most load paths first call
 * prepAndSetProxy on the target. reload checks only the WebView's current URL, and
 * setWebViewClient decides whether a client is wrapped before it is installed.
 */
package citrix.android.webkit;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebMessage;
import android.webkit.WebViewClient;

import citrix.InterceptMethod;
import citrix.android.widget.AbsoluteLayout;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.aspects.Utils;
import com.pelvaro.APIContainment.csreq.WebViewClientWrap;
import com.pelvaro.APIContainment.policies.PolicyManager;

import java.net.URI;
import java.util.Map;

/**
 * Every method is static and takes the real WebView as a parameter, typed Object in most of them
 * and cast at the point of use, so no state lives on instances of this class.
 */
public class WebView extends AbsoluteLayout {

	public static final String SCHEME_TEL = "tel:";
	public static final String SCHEME_MAILTO = "mailto:";
	public static final String SCHEME_GEO = "geo:0,0?q=";

	/**
	 * Each overload calls the matching platform constructor, then passes the new view and a null
	 * client to the setupWebViewClient accessor, so callers never get a WebView without the
	 * wrapper's client already set.
	 */
	@InterceptMethod
	public static android.webkit.WebView createObject(Context context) {
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		android.webkit.WebView webView = new android.webkit.WebView(context);
		webView.setWebViewClient(CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(wrap,
				webView, null));
		return webView;
	}

	@InterceptMethod
	public static android.webkit.WebView createObject(Context context,
			AttributeSet attrs) {
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		android.webkit.WebView webView = new android.webkit.WebView(context,
				attrs);
		webView.setWebViewClient(CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(wrap,
				webView, null));
		return webView;
	}

	@InterceptMethod
	public static android.webkit.WebView createObject(Context context,
			AttributeSet attrs, int defStyleAttr) {
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		android.webkit.WebView webView = new android.webkit.WebView(context,
				attrs, defStyleAttr);
		webView.setWebViewClient(CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(wrap,
				webView, null));
		return webView;
	}

	@InterceptMethod
	public static android.webkit.WebView createObject(Context context,
			AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		android.webkit.WebView webView = new android.webkit.WebView(context,
				attrs, defStyleAttr, defStyleRes);
		webView.setWebViewClient(CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(wrap,
				webView, null));
		return webView;
	}

	/**
	 * Same steps as the other overloads; the privateBrowsing flag goes to the platform constructor
	 * unchanged.
	 */
	@InterceptMethod
	public static android.webkit.WebView createObject(Context context,
			AttributeSet attrs, int defStyleAttr, boolean privateBrowsing) {
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		android.webkit.WebView webView = new android.webkit.WebView(context,
				attrs, defStyleAttr, privateBrowsing);
		webView.setWebViewClient(CSAPIWrap.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(wrap,
				webView, null));
		return webView;
	}

	/**
	 * Checks the URL against the network policy and the printing policy.
	 * Returns false when the load must not happen.
	 */
	private static boolean isLoadAllowed(NetworkAspect aspect, String url) {
		// toURI converts the string once, and the same URI is used for both the block check and
		// the cloud-print check.
		URI uri = Utils.toURI(url);
		if (Utils.isUriBlocked(uri, true)) {
			// A null url is logged as <null> so the warning can be built without a null check
			// failing.
			Log.w("MDX-NetworkAspect", new StringBuilder(
					"URI is blocked! url=\"")
					.append(url == null ? "<null>" : url).append("\"")
					.toString());
			return false;
		}
		// The printing policy is queried within the clipboard aspect's control flow
		ClipboardAspect.ajc$cflowCounter$0.inc();
		boolean printingBlocked;
		// The finally block decrements the counter even if isBlocked throws, keeping each inc
		// matched by one dec.
		try {
			printingBlocked = PolicyManager.isBlocked("Printing", false);
		} finally {
			ClipboardAspect.ajc$cflowCounter$0.dec();
		}
		// Because of short-circuit evaluation, isCloudPrint is asked only when printing is
		// blocked; if printing is allowed, any URI that passed the network check is accepted.
		if (printingBlocked
				&& NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$isCloudPrint(aspect,
						uri)) {
			ClipboardAspect.ajc$cflowCounter$0.inc();
			try {
				// The result of this three-argument query is ignored; the refusal below does not
				// depend on it.
				PolicyManager.isBlocked("Printing", false, true);
			} finally {
				ClipboardAspect.ajc$cflowCounter$0.dec();
			}
			return false;
		}
		return true;
	}

	@InterceptMethod
	public static void loadData(Object webView, String data,
			String mimeType, String encoding) {
		NetworkAspect aspect = NetworkAspect.aspectOf();
		// A refused load returns silently, so the caller gets no exception and the view keeps its
		// current content.
		if (!isLoadAllowed(aspect, data)) {
			return;
		}
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		Log.d(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
				"webView.loadData*(" + data + ")");
		// The proxy is prepared on the target before the platform call, so the load runs with that
		// setup in place.
		wrap.prepAndSetProxy(webView);
		((android.webkit.WebView) webView).loadData(data, mimeType, encoding);
	}

	@InterceptMethod
	public static void loadDataWithBaseURL(Object webView,
			String baseUrl, String data, String mimeType, String encoding,
			String historyUrl) {
		NetworkAspect aspect = NetworkAspect.aspectOf();
		// Here baseUrl, not data, is what the policy sees, and the debug log shows the same
		// loadData* label as loadData.
		if (!isLoadAllowed(aspect, baseUrl)) {
			return;
		}
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		Log.d(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
				"webView.loadData*(" + baseUrl + ")");
		wrap.prepAndSetProxy(webView);
		((android.webkit.WebView) webView).loadDataWithBaseURL(baseUrl, data,
				mimeType, encoding, historyUrl);
	}

	@InterceptMethod
	public static void loadUrl(Object target, String url) {
		NetworkAspect aspect = NetworkAspect.aspectOf();
		if (!isLoadAllowed(aspect, url)) {
			return;
		}
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		Log.d(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
				"webView.loadUrl(" + url + ")");
		wrap.prepAndSetProxy(target);
		((android.webkit.WebView) target).loadUrl(url);
	}

	@InterceptMethod
	public static void loadUrl(Object target, String url,
			Map<String, String> additionalHttpHeaders) {
		NetworkAspect aspect = NetworkAspect.aspectOf();
		if (!isLoadAllowed(aspect, url)) {
			return;
		}
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		wrap.prepAndSetProxy(target);
		((android.webkit.WebView) target).loadUrl(url, additionalHttpHeaders);
	}

	@InterceptMethod
	public static void postUrl(Object webView, String url,
			byte[] postData) {
		NetworkAspect aspect = NetworkAspect.aspectOf();
		// After the check passes, the post is forwarded directly; no prepAndSetProxy call runs on
		// this path.
		if (!isLoadAllowed(aspect, url)) {
			return;
		}
		((android.webkit.WebView) webView).postUrl(url, postData);
	}

	/**
	 * This call is passed through without any policy check.
	 */
	@InterceptMethod
	public static void postVisualStateCallback(Object webView,
			long requestId,
			android.webkit.WebView.VisualStateCallback callback) {
		((android.webkit.WebView) webView).postVisualStateCallback(requestId,
				callback);
	}

	/**
	 * The message is passed through without checking targetOrigin against any policy.
	 */
	@InterceptMethod
	public static void postWebMessage(Object webView,
			WebMessage message, Uri targetOrigin) {
		((android.webkit.WebView) webView).postWebMessage(message,
				targetOrigin);
	}

	@InterceptMethod
	public static void reload(Object webView) {
		NetworkAspect.aspectOf();
		// The check uses whatever getUrl returns at this moment, which may be null if nothing has
		// loaded yet.
		String url = ((android.webkit.WebView) webView).getUrl();
		// Only the network block is checked here, not the printing policy. When the URL is
		// blocked, a warning is logged and the page is not reloaded.
		if (Utils.isUriBlocked(Utils.toURI(url), true)) {
			Log.w("MDX-NetworkAspect", new StringBuilder(
					"URI is blocked! url=\"")
					.append(url == null ? "<null>" : url).append("\"")
					.toString());
		} else {
			Log.d("MDX-NetworkAspect", "webView.reload = " + url);
			CSAPIWrap wrap = CSAPIWrap.aspectOf();
			Log.d(CSAPIWrap.ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG(),
					"webView.reload()");
			wrap.prepAndSetProxy(webView);
			((android.webkit.WebView) webView).reload();
		}
	}

	@InterceptMethod
	public static void setWebViewClient(Object webView,
			WebViewClient client) {
		// The class name must equal android.webkit.WebView exactly. A subclass passing a non-null
		// client keeps that client. A subclass passing null, or a plain WebView passing any
		// client, gets the result of wrapWebViewClient. A null client is first replaced with a new
		// WebViewClientWrap before it is wrapped.
		CSAPIWrap wrap = CSAPIWrap.aspectOf();
		// Subclasses with their own client keep it; plain WebViews get a wrapped client
		if (client != null
				&& !webView.getClass().getName()
						.equals("android.webkit.WebView"))
			((android.webkit.WebView) webView).setWebViewClient(client);
		else
			((android.webkit.WebView) webView).setWebViewClient(wrap
					.wrapWebViewClient(client == null ? new WebViewClientWrap()
							: client));
	}
}
