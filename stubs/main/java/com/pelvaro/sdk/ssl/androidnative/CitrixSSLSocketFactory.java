/*
 * Stand-in for the vendor's native FIPS SSL library's set-up calls. FIPS mode is not available:
 * getFIPSMode stays 0 and setFIPSMode refuses, so the proxy keeps the platform's TLS.
 */
package com.pelvaro.sdk.ssl.androidnative;

public final class CitrixSSLSocketFactory {
    private CitrixSSLSocketFactory() {
    }

    public static void setupSSLSDKwithCAs(int flags, Object certificateAuthorities) {
    }

    public static int getFIPSMode() {
        return 0;
    }

    public static boolean setFIPSMode(int mode) {
        return false;
    }
}
