/*
 * Opens HTTPS connections to one fixed host, each secured by a socket factory built from the given
 * key store's trust manager. openConnection sets input and output, a form-encoded content type and
 * a versioned User-Agent. It chooses the Accept type by path: JSON for "/rest/machinename" and
 * protobuf for everything else. close does nothing.
 */
package com.seltaren.airtop.rest;

import citrix.java.net.URL;

import com.seltaren.airtop.utils.ClientInfo;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class RestClient {
    private String host;
    private KeyStore keyStore;

    /**
     * The constructor is protected, so instances come from subclasses or from this package.
     */
    protected RestClient(String host, KeyStore keyStore) {
        this.host = host;
        this.keyStore = keyStore;
    }

    protected void close() {
    }

    protected HttpsURLConnection openConnection(String address) throws IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException {
        HttpsURLConnection connection = (HttpsURLConnection) URL
                .openConnection(URL.createObject("https://" + this.host + address));

        // Server certificates are verified against the key store's trust manager
        SSLSocketFactory factory = TlsSocketFactory.create(TrustManagerUtil.getX509TrustManager(keyStore));

        // A new SSLContext and factory are built for every connection, so nothing is shared
        // between calls.
        citrix.javax.net.ssl.HttpsURLConnection.setSSLSocketFactory(connection, factory);
        citrix.javax.net.ssl.HttpsURLConnection.setDoInput(connection, true);
        citrix.javax.net.ssl.HttpsURLConnection.setDoOutput(connection, true);

        // This is an exact string match, so the same path with a query string gets the protobuf
        // Accept header.
        if (address.equals("/rest/machinename"))
            citrix.javax.net.ssl.HttpsURLConnection
                    .setRequestProperty(connection, "Accept", "application/json");
        else
            citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "Accept", "application/x-protobuf");
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "User-Agent",
                "SeltaRen Rest-Client " + ClientInfo.getInstance().getVersion());
        citrix.javax.net.ssl.HttpsURLConnection.setRequestProperty(connection, "Content-Type", "application/x-www-form-urlencoded");
        return connection;
    }
}
