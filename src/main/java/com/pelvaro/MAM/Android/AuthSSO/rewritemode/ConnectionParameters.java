package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvaro.worx.sdk.CtxLog;

import org.apache.http.HttpHost;

/**
 * The gateway session of the secure-browse proxy: the gateway (host and port), its FQDN, the
 * user agent and the session cookie given when the proxy started.
 */
public class ConnectionParameters {
    public static final String ACTION_COOKIE_EXPIRED = "com.pelvaro.MAM.intent.action.SB_COOKIE_EXPIRED";
    private static final ConnectionParameters instance = new ConnectionParameters();

    private volatile HttpHost host;
    private volatile String serverFQDN = "";
    private volatile String userAgent = "";
    private volatile String cookie = "";

    public static ConnectionParameters getInstance() {
        return instance;
    }

    /** Takes the gateway and session from the gateway URL, user agent and cookie the proxy was started with. */
    public synchronized void set(String accessUrl, String agent, String sessionCookie) {
        if (!TextUtils.isEmpty(accessUrl)) {
            android.net.Uri uri = android.net.Uri.parse(accessUrl.contains("://") ? accessUrl : "https://" + accessUrl);
            String scheme = uri.getScheme() == null ? "https" : uri.getScheme();
            int port = uri.getPort() != -1 ? uri.getPort() : ("http".equals(scheme) ? 80 : 443);
            host = new HttpHost(uri.getHost(), port, scheme);
            serverFQDN = uri.getHost();
        }
        userAgent = agent == null ? "" : agent;
        cookie = sessionCookie == null ? "" : sessionCookie;
    }

    public HttpHost getHost() {
        return host;
    }

    public String getServerFQDN() {
        return serverFQDN;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * The gateway said the cookie sent has expired: if it is still the session's cookie, the app
     * is told (a broadcast to itself) so it logs on again; an older cookie is ignored.
     */
    public void validateCookieAndSendMessage(String expiredCookie, Context context) {
        if (expiredCookie == null || !expiredCookie.equals(cookie)) {
            CtxLog.Detail("MDX-MITM-ConnParams", "Expired cookie is not the current one; ignored");
            return;
        }
        Intent intent = new Intent(ACTION_COOKIE_EXPIRED);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
