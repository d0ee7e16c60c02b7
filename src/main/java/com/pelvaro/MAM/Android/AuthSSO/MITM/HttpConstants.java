package com.pelvaro.MAM.Android.AuthSSO.MITM;

/** Names shared by the proxy's request rewriting. */
final class HttpConstants {
    /** Context attribute: true when the request URL was rewritten for the gateway. */
    static final String HTTP_URL_REWRITTEN = "httpUrlRewritten";
    /** Path prefix of secure-browse URLs on the gateway: /cvpn/ + mode + "/" + host + port + path. */
    static final String SB_PREFIX_URL = "/cvpn/";

    private HttpConstants() {
    }
}
