package com.pelvaro.MAM.Android.AuthSSO.proxy;

import android.content.Context;
import android.util.Pair;

import com.pelvaro.MAM.Android.AuthSSO.MITM.ClientCertSSLSocketFactory;
import com.pelvaro.MAM.Android.AuthSSO.MITM.HttpProxy;
import com.pelvaro.MAM.Android.AuthSSO.MITM.SplitTunnelRules;
import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;
import com.pelvaro.worx.sdk.CtxLog;

import org.apache.http.HttpRequest;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * State shared by the secure-browse (MITM) proxy: the user agent the app asked for (first: the
 * text to replace, null for all; second: the replacement), the security group's half key, whether
 * debug logging is on, and whether the proxy's listening socket is closed.
 */
public class Helper {
    public static volatile Pair<String, String> mUserAgent;
    public static volatile byte[] mHalfKey;
    public static volatile boolean bDebugEnabled;
    private static volatile HttpProxy proxy;
    /** The agent's pinned keys (public key, Base64, to its hosts), checked by FirstSeenCertificatePinningManager. */
    static volatile HashMap<String, ArrayList<String>> pinnedHosts;

    /** True while no proxy is listening (before it starts or after its socket closed). */
    public static boolean isSocketClosed() {
        HttpProxy p = proxy;
        return p == null || p.isSocketClosed();
    }

    /** The port the proxy listens on (on 127.0.0.1), or -1. */
    public static int getPort() {
        HttpProxy p = proxy;
        return p == null ? -1 : p.getPort();
    }

    /**
     * Starts the secure-browse proxy on 127.0.0.1 for the gateway at accessUrl (direct: requests
     * go straight to their hosts; else through the gateway). The user-accepted certificates, when
     * given, are trusted for upstream TLS. True when the proxy listens.
     */
    public static synchronized boolean initialize(boolean directConnection, boolean modeSwitch, String accessUrl,
            String userAgent, Context context, String proxyId, boolean isMitm, boolean httpProxyMode,
            SplitTunnelRules rules, byte[] keyStoreData, char[] keyStorePassword, boolean enableFips,
            boolean enableCtxLog, HashMap<String, ArrayList<String>> pinned) {
        bDebugEnabled = enableCtxLog;
        pinnedHosts = pinned;
        ConnectionParameters.getInstance().set(accessUrl, userAgent, null);
        if (keyStoreData != null) {
            try {
                KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
                store.load(new ByteArrayInputStream(keyStoreData), keyStorePassword);
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(store);
                TrustManager[] managers = tmf.getTrustManagers();
                ClientCertSSLSocketFactory.setTrustManager(managers);
            } catch (Exception e) {
                CtxLog.Error("MDX-MITM-Helper", "Cannot load the accepted certificates", e);
            }
        }
        if (proxy != null) {
            proxy.closeSocket();
        }
        proxy = new HttpProxy(directConnection, modeSwitch, context, proxyId, new ArrayList<String>(),
                httpProxyMode || isMitm, rules, enableFips);
        if (proxy.getPort() == -1) {
            return false;
        }
        Thread thread = new Thread(proxy, "MDX-MITM-Proxy");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    /** A request the proxy can forward: it has a method and a target URI. */
    public static boolean isValidRequest(HttpRequest request) {
        return request != null && request.getRequestLine() != null
                && request.getRequestLine().getMethod() != null && !request.getRequestLine().getMethod().isEmpty()
                && request.getRequestLine().getUri() != null && !request.getRequestLine().getUri().isEmpty();
    }
}
