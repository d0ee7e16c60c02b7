package com.pelvaro.APIContainment.aspects;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvaro.APIContainment.csreq.AndroidWebViewProxy;
import com.pelvaro.APIContainment.csreq.WebViewClientWrap;
import com.pelvaro.APIContainment.policies.PolicyManager;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

import org.aspectj.lang.NoAspectBoundException;

import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Secure browse: while the NetworkAccess policy tunnels the app's traffic, its HTTP clients,
 * OkHttp clients and WebViews go through the local MITM proxy (its port is published by the MDX
 * layer in the app-state provider), which re-signs TLS with its own certificate; so the
 * connections to it trust that certificate and host name. A PAC URL policy starts the local PAC
 * server.
 */
public class CSAPIWrap {
	public static final String TAG = "MDX-CSAPIWrap";
	private static final String APP_STATE_AUTHORITY = "com.pelvaro.managedApp.appState";
	private static final long SECURE_BROWSE_WAIT_MS = 10000;
	private static final long SECURE_BROWSE_POLL_MS = 100;

	static Proxy mitmProxy;
	static volatile int pacPort = -1;

	/** The proxy re-signs every host with its own certificate, so host names are not checked while it runs. */
	static final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			if (getPort() != -1) {
				return true;
			}
			HostnameVerifier platform = HttpsURLConnection.getDefaultHostnameVerifier();
			return platform != null && platform != this && platform.verify(hostname, session);
		}
	};

	/** While the MITM proxy runs, trusts its certificate (and any other: the proxy checks the real server's); otherwise the platform's trust applies. */
	final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (getPort() != -1) {
				return;
			}
			X509TrustManager platform = platformTrustManager();
			if (platform == null) {
				throw new CertificateException("No platform trust manager");
			}
			platform.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}};

	BroadcastReceiver mProxyChangeReceiver;

	public static CSAPIWrap ajc$perSingletonInstance = null;
	private static Throwable ajc$initFailureCause;

	static {
		try {
			ajc$perSingletonInstance = new CSAPIWrap();
		} catch (Throwable t) {
			ajc$initFailureCause = t;
		}
	}

	public static CSAPIWrap aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new NoAspectBoundException("com_pelvaro_APIContainment_aspects_CSAPIWrap", ajc$initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

	/** The MITM proxy's local port as the MDX layer published it, or -1 while it is not running. */
	public static int getPort() {
		ContentResolver resolver = PolicyManager.getCtxContentResolver();
		String packageName = PolicyManager.getPackageName();
		if (resolver == null || packageName == null) {
			return -1;
		}
		Uri uri = new Uri.Builder().scheme("content").authority(packageName + "." + APP_STATE_AUTHORITY)
				.path("mitmState").build();
		Cursor cursor = null;
		try {
			cursor = resolver.query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex("proxyPort");
				if (column >= 0 && !cursor.isNull(column)) {
					return cursor.getInt(column);
				}
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "Cannot read the MITM proxy state: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}

	/** When secure browse is needed, waits (up to 10 s) for the MITM proxy to come up. */
	static void waitForSecureBrowse() {
		if (!PolicyManager.isMITMNeeded()) {
			return;
		}
		long end = SystemClock.elapsedRealtime() + SECURE_BROWSE_WAIT_MS;
		while (getPort() == -1 && SystemClock.elapsedRealtime() < end) {
			SystemClock.sleep(SECURE_BROWSE_POLL_MS);
		}
		if (getPort() == -1) {
			Log.e(TAG, "Secure browse proxy did not start");
		}
	}

	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			Log.e(TAG, "Cannot load the platform trust manager", e);
		}
		return null;
	}

	private static Proxy currentMitmProxy() {
		if (mitmProxy == null && PolicyManager.isMITMNeeded()) {
			int port = getPort();
			if (port != -1) {
				mitmProxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", port));
			}
		}
		return mitmProxy;
	}

	/** Points an Apache HTTP client at the MITM proxy while secure browse is needed. */
	HttpClient getHttpClient(HttpClient client) {
		if (client != null && PolicyManager.isMITMNeeded()) {
			int port = getPort();
			if (port != -1) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("localhost", port));
			}
		}
		return client;
	}

	/** Points a single request at the MITM proxy while secure browse is needed. */
	HttpRequest modifyRequest(HttpRequest request) {
		if (request != null && PolicyManager.isMITMNeeded()) {
			int port = getPort();
			if (port != -1) {
				request.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost("localhost", port));
			}
		}
		return request;
	}

	/** The client a WebView gets: the app's own (or a plain one) with client-certificate requests answered. */
	WebViewClient setupWebViewClient(WebView webView, WebViewClient client) {
		return wrapWebViewClient(client == null ? new WebViewClientWrap() : client);
	}

	public WebViewClient wrapWebViewClient(WebViewClient client) {
		if (webViewContext() == null) {
			return client;
		}
		AndroidWebViewProxy proxy = new AndroidWebViewProxy(client);
		Object wrapped = proxy.create(new Class<?>[0], webViewContext(), client.getClass());
		return wrapped instanceof WebViewClient ? (WebViewClient) wrapped : client;
	}

	private static Context webViewContext() {
		return PolicyManager.getAppContext();
	}

	/**
	 * Before a WebView loads: while secure browse is needed, waits for the MITM proxy and makes it
	 * the process's HTTP(S) proxy, which the WebView's network stack reads.
	 */
	public void prepAndSetProxy(Object webView) {
		if (!PolicyManager.isMITMNeeded()) {
			return;
		}
		waitForSecureBrowse();
		int port = getPort();
		if (port == -1) {
			return;
		}
		String portText = String.valueOf(port);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", portText);
		System.setProperty("https.proxyHost", "localhost");
		System.setProperty("https.proxyPort", portText);
	}

	/** Starts the local PAC server (com.pelvaro.PAC, reached by name like the other MDX classes) for the PAC file URL. */
	void startPAC(final String pacFileURL) {
		final Context context = PolicyManager.getAppContext();
		if (context == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Class<?> helper = Class.forName("com.pelvaro.PAC.PacHelper");
					Method getPort = helper.getMethod("getPort", Context.class, String.class, int[].class, String.class);
					int mitmPort = getPort();
					int port = (Integer) getPort.invoke(null, context, pacFileURL, new int[]{mitmPort, mitmPort}, null);
					pacPort = port;
					Log.i(TAG, "PAC server port = " + port);
				} catch (Exception e) {
					Log.e(TAG, "Cannot start the PAC server", e);
				}
			}
		}, "MDX-PAC").start();
	}

	// Accessors of the woven callers.
	public static String ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$TAG() {
		return TAG;
	}

	public static String getTag() {
		return TAG;
	}

	public static String accessTag() {
		return TAG;
	}

	public static Proxy ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$mitmProxy() {
		return currentMitmProxy();
	}

	public static void ajc$inlineAccessFieldSet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$mitmProxy(Proxy proxy) {
		mitmProxy = proxy;
	}

	public static Proxy getMitmProxy() {
		return currentMitmProxy();
	}

	public static Proxy accessMitmProxy() {
		return currentMitmProxy();
	}

	public static void setMitmProxy(Proxy proxy) {
		mitmProxy = proxy;
	}

	public static void assignMitmProxy(Proxy proxy) {
		mitmProxy = proxy;
	}

	public static HostnameVerifier ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$hostnameVerifier() {
		return hostnameVerifier;
	}

	public static HostnameVerifier getHostnameVerifier() {
		return hostnameVerifier;
	}

	public static HostnameVerifier accessHostnameVerifier() {
		return hostnameVerifier;
	}

	public static TrustManager[] ajc$inlineAccessFieldGet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$trustAllCerts(CSAPIWrap aspect) {
		return aspect.trustAllCerts;
	}

	public static void ajc$inlineAccessFieldSet$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$mProxyChangeReceiver(CSAPIWrap aspect, BroadcastReceiver receiver) {
		aspect.mProxyChangeReceiver = receiver;
	}

	public static void ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$waitForSecureBrowse() {
		waitForSecureBrowse();
	}

	public static void accessWaitForSecureBrowse() {
		waitForSecureBrowse();
	}

	public static HttpClient ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$getHttpClient(CSAPIWrap aspect, HttpClient client) {
		return aspect.getHttpClient(client);
	}

	public static HttpRequest ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$modifyRequest(CSAPIWrap aspect, HttpRequest request) {
		return aspect.modifyRequest(request);
	}

	public static WebViewClient ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$setupWebViewClient(CSAPIWrap aspect, WebView webView, WebViewClient client) {
		return aspect.setupWebViewClient(webView, client);
	}

	public static void ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_CSAPIWrap$com_pelvaro_APIContainment_aspects_CSAPIWrap$startPAC(CSAPIWrap aspect, String pacFileURL) {
		aspect.startPAC(pacFileURL);
	}
}
