package com.pelvaro.MAM.Android.AuthSSO.pkop;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

/** A client certificate from the agent: its key-store alias, private key and certificate chain. */
public class MDXCertificate {
    private final String alias;
    private final PrivateKey privateKey;
    private final X509Certificate[] certChain;

    public MDXCertificate(String alias, PrivateKey privateKey, X509Certificate[] certChain) {
        this.alias = alias;
        this.privateKey = privateKey;
        this.certChain = certChain;
    }

    public String getAlias() {
        return alias;
    }

    public PrivateKey getPrivateKey() {
        return privateKey;
    }

    public X509Certificate[] getCertChain() {
        return certChain;
    }
}
