package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/** Trusts every server; used only while the proxy runs in all-trust mode (see HttpProxy.enableAllTrustMode). */
class TrustAllManager implements X509TrustManager {
    private final HttpProxy proxy;

    TrustAllManager(HttpProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
