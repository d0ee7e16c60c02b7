package com.pelvaro.MAM.Android.AuthSSO.proxy;

import android.util.Pair;

import org.apache.http.HttpRequest;

/**
 * State shared by the secure-browse (MITM) proxy: the user agent the app asked for (first: the
 * text to replace, null for all; second: the replacement), the security group's half key, whether
 * debug logging is on, and whether the proxy's listening socket is closed.
 */
public class Helper {
    public static volatile Pair<String, String> mUserAgent;
    public static volatile byte[] mHalfKey;
    public static volatile boolean bDebugEnabled;
    private static volatile boolean socketClosed = true;

    /** True while no proxy is listening (before it starts or after its socket closed). */
    public static boolean isSocketClosed() {
        return socketClosed;
    }

    public static void setSocketClosed(boolean closed) {
        socketClosed = closed;
    }

    /** A request the proxy can forward: it has a method and a target URI. */
    public static boolean isValidRequest(HttpRequest request) {
        return request != null && request.getRequestLine() != null
                && request.getRequestLine().getMethod() != null && !request.getRequestLine().getMethod().isEmpty()
                && request.getRequestLine().getUri() != null && !request.getRequestLine().getUri().isEmpty();
    }
}
