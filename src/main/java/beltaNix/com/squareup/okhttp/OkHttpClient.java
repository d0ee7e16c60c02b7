/*
 * Intercepts creation of an OkHttp client and its getProxy call so that traffic can be routed
 * through a local MITM proxy when policy asks for it. createObject builds the real client through
 * JniStubHelper. If PolicyManager.isMITMNeeded reports true, it then overwrites the client's
 * private hostnameVerifier field by reflection with the verifier from CSAPIWrap. getProxy waits
 * for setup, lazily builds an HTTP proxy on localhost at CSAPIWrap's port, and stores it in
 * CSAPIWrap. Once that shared proxy exists, it is returned in place of the client's own proxy.
 */
package beltaNix.com.squareup.okhttp;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.CSAPIWrap;
import com.pelvaro.APIContainment.aspects.ClipboardAspect;
import com.pelvaro.APIContainment.policies.PolicyManager;
import com.pelvaro.util.JniStubHelper;
import com.squareup.okhttp.Authenticator;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.CertificatePinner;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.internal.InternalCache;
import com.squareup.okhttp.internal.Network;
import com.squareup.okhttp.internal.RouteDatabase;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import org.aspectj.runtime.internal.AroundClosure;

public class OkHttpClient {
	  private static final List<ConnectionSpec> DEFAULT_CONNECTION_SPECS = null;

	private static final List<Protocol> DEFAULT_PROTOCOLS = null;

	private Authenticator authenticator;

	private Cache cache;

	private CertificatePinner certificatePinner;

	private int connectTimeout;

	private ConnectionPool connectionPool;

	private List<ConnectionSpec> connectionSpecs;

	private CookieHandler cookieHandler;

	private Dispatcher dispatcher;

	private boolean followRedirects;

	private boolean followSslRedirects;

	private HostnameVerifier hostnameVerifier;

	private List<Interceptor> interceptors;

	private InternalCache internalCache;

	private Network network;

	private List<Interceptor> networkInterceptors;

	private List<Protocol> protocols;

	private Proxy proxy;

	private ProxySelector proxySelector;

	private int readTimeout;

	private boolean retryOnConnectionFailure;

	private RouteDatabase routeDatabase;

	private SocketFactory socketFactory;

	private SSLSocketFactory sslSocketFactory;

	private static SSLSocketFactory defaultSslSocketFactory;

	private int writeTimeout;

	@InterceptMethod
	public static com.squareup.okhttp.OkHttpClient createObject() {
		return (com.squareup.okhttp.OkHttpClient) createObjectAdvice(CSAPIWrap.aspectOf(), null);
	}
	
	@InterceptMethod
	public static Proxy getProxy(Object client) {
		return (Proxy) getProxyAdvice(client, CSAPIWrap.aspectOf(), client, null);
	}

	private static final Object createObjectAdvice(final CSAPIWrap _api_aw,
			AroundClosure closure) {
		// The real client is built first, so the policy step below can only modify an instance
		// that already exists.
		com.squareup.okhttp.OkHttpClient objToReturn = createObjectBody();
		
		boolean mitmNeeded;
		ClipboardAspect.cflowCounter.inc();
		try {
			mitmNeeded = PolicyManager.isMITMNeeded();
		} finally {
			ClipboardAspect.cflowCounter.dec();
		}
		
		if (mitmNeeded) {
			// Swap in the wrapper's hostname verifier for the MITM proxy
			try {
				// getDeclaredField searches only the runtime class itself, not its superclasses,
				// so the field must be declared directly on the created client's class.
				Field f = objToReturn.getClass().getDeclaredField("hostnameVerifier");

				f.setAccessible(true);
				
				f.set(objToReturn, CSAPIWrap.getHostnameVerifier());
			} catch (Exception e) {
				// Any reflection failure is logged and swallowed, and the client is still returned
				// with its own verifier.
				Log.e(CSAPIWrap.getTag(), "Failed to set okhttp hostname verifier: " + e);
			}
		}
		
		return objToReturn;
	}
	
	// Creates the original client through the JNI stub helper.
	private static final com.squareup.okhttp.OkHttpClient createObjectBody() {
		return (com.squareup.okhttp.OkHttpClient) JniStubHelper.invokeConstructor(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
	
	private static final Object getProxyAdvice(final Object client,
			final CSAPIWrap _api_aw, final Object client2,
			AroundClosure closure) {
		boolean mitmNeeded;
		ClipboardAspect.cflowCounter.inc();
		try {
			mitmNeeded = PolicyManager.isMITMNeeded();
		} finally {
			ClipboardAspect.cflowCounter.dec();
		}
		
		if (mitmNeeded) {
			// Wait for SB to finish setup
			if (CSAPIWrap.getMitmProxy() == null) {
				CSAPIWrap.waitForSecureBrowse();
				int port = CSAPIWrap.getPort();
				// A port of -1 stores nothing, so the next call that needs MITM waits and tries
				// again; a port such as 8080 yields an HTTP proxy at localhost:8080.
				if (port != -1) {
					CSAPIWrap.setMitmProxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("localhost", port)));
				} else {
					Log.e(CSAPIWrap.getTag(), "MITM proxy isn't ready for okhttp.");
				}
			}
		}
		
		// This check runs whatever the policy result was, so a proxy stored by an earlier call is
		// still returned if isMITMNeeded now reports false.
		if (CSAPIWrap.getMitmProxy() != null) {
			Log.d(CSAPIWrap.getTag(), "Using SB/MITM proxy for okhttp: " + CSAPIWrap.getMitmProxy().toString());
			return CSAPIWrap.getMitmProxy();
		}
		// With no stored proxy, the client's own proxy is obtained through the forwarded original
		// call.
		return getProxyBody(client2);
	}
	
	// Returns the original proxy through the JNI stub helper.
	private static final Proxy getProxyBody(Object client) {
		return (Proxy) JniStubHelper.invokeObject(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
	}
}
