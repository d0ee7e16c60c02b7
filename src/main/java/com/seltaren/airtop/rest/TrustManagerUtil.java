/*
 * Returns the first X509 trust manager from a default-algorithm TrustManagerFactory initialised
 * with the given key store.
 */
package com.seltaren.airtop.rest;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class TrustManagerUtil {
    public static X509TrustManager getX509TrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory
                .getInstance(TrustManagerFactory
                        .getDefaultAlgorithm());
        // A null key store makes the factory fall back to the JDK's default trust store.
        factory.init(keyStore);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager)
                return (X509TrustManager) manager;
        }
        // Reached only when no X509 trust manager exists, so callers can receive null.
        return null;
    }
}
