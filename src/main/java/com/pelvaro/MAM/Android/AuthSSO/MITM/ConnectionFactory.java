/*
 * Opens the socket for each outgoing connection and picks the socket and request factories by a
 * mode string such as "AG" or "direct". In AG mode, a host that the split tunnel rules refuse and
 * that no AG FQDN list entry contains is sent direct instead, and the context records the switch.
 * AG TLS sockets are checked against first-seen pinned certificates before being wrapped in a
 * Connection, which is stored under "wrappedSocket" for response interceptors.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import com.pelvaro.mdx.lib.MDXProvider;
import com.pelvaro.MAM.Android.AuthSSO.proxy.FirstSeenCertificatePinningManager;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.IOException;
import java.net.Socket;
import java.security.cert.Certificate;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.protocol.HttpContext;

public class ConnectionFactory {
    /**
     * Keyed by mode; the final mode needs an entry in both maps.
     */
    private Map<String, RequestFactory> mRequestFactories;
    private SplitTunnelRules mRules;
    private Context mAppContext;
    public static final String TAG = "MDX-MITM-ConnectFactory";

    private Map<String, SocketFactory> mSocketFactories;

    public ConnectionFactory(SplitTunnelRules rules,
                             Map<String, SocketFactory> socketFactories,
                             Map<String, RequestFactory> factories,
                             Context appContext) {
        this.mSocketFactories = socketFactories;
        this.mRequestFactories = factories;
        this.mRules = rules;
        this.mAppContext = appContext;
    }

    public Connection createConnection(String mode, String FQDN, int port,
                                       HttpContext context) throws IOException {
        // Open connection against the requested host, check the mode (split tunnel) and then decide to rewrite or not

        // In AG mode a host that can't be tunneled and is not in the AG FQDN list
        // is connected to directly.
        final String requestedMode = mode;
        boolean isAGFqdn = false;
        if (mode.equals("AG")) {
            for (String fqdn : MDXProvider.getAGFQDNList(this.mAppContext)) {
                // Substring match: an entry "gw.example.com" also counts for FQDN "example.com".
                if (fqdn.contains(FQDN)) {
                    isAGFqdn = true;
                }
            }

            // Example: mode "AG" with a host that cannot be tunneled and is absent from the list
            // becomes "direct"; modes other than "AG" never change.
            if (!mRules.canTunnel(FQDN) && !isAGFqdn) {
                mode = "direct";
            }
        }

        CtxLog.Detail(
                TAG,
                "******* Establishing a new"
                        + " connection to " + FQDN + ":" + Integer.toString(port) + " direct:"
                        + (mode.equals("direct") ? "true" : "false"));

        SocketFactory usedFactory = mSocketFactories.get(mode);
        if (!mode.equals(requestedMode)) {
            // Only written when the mode changed; otherwise the attribute is left as it was.
            context.setAttribute("modeSwitching", Boolean.valueOf(false));
        }
        Socket socket = (Socket) usedFactory.createSocket(FQDN, port);
        if (mode.equals("AG") && (socket instanceof SSLSocket)) {
            // Check if peer name exists in the pinned certificates list and verify the certificates list against the pinned certificate
            try {
                SSLSession sslSession = ((SSLSocket)socket).getSession();
                Certificate[] certificates = sslSession.getPeerCertificates();
                if (certificates.length > 0) {
                    FirstSeenCertificatePinningManager.getInstance().validateWithPinnedCertificate(sslSession.getPeerHost(), certificates);
                } else {
                    CtxLog.Detail(TAG, "No certificates in session");
                }
            } catch (Exception e) {
                CtxLog.Detail(TAG, "Failed pinned certificate verification.");
                try {
                    // The socket is closed before rethrowing so that a rejected connection does
                    // not stay open; the cause is wrapped to fit the IOException signature.
                    socket.close();
                } catch (IOException closeException) {
                    CtxLog.Detail(TAG, "Failed to close socket.");
                }
                throw new IOException(e);
            }
        }
        // The request factory follows the final mode, so a host switched to direct gets the direct
        // factory.
        Connection wrappedSocket = new Connection(socket,
                mRequestFactories.get(mode), mode);

        context.setAttribute("wrappedSocket", wrappedSocket);
        return wrappedSocket;
    }
}
