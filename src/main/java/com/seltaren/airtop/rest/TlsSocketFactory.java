/*
 * Wraps an SSLSocketFactory so that each socket it creates allows only one cipher suite and TLS
 * 1.2. create builds a TLS SSLContext from the single given trust manager and a fresh
 * SecureRandom, then wraps that context's factory. Each createSocket overload creates the socket
 * through the delegate, casts it to SSLSocket and applies configureSocket before returning it. The
 * cipher-suite queries pass through unchanged.
 */
package com.seltaren.airtop.rest;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

class TlsSocketFactory extends SSLSocketFactory {
    /**
     * The real factory, which every createSocket overload and cipher-suite query forwards to.
     */
    SSLSocketFactory delegate;

    public static TlsSocketFactory create(X509TrustManager tm) throws KeyManagementException, NoSuchAlgorithmException {
        SSLContext sslContext = SSLContext.getInstance("TLS");
        // Key managers are null, so no client certificate is offered; server trust is decided by
        // the given trust manager alone.
        citrix.javax.net.ssl.SSLContext.init(sslContext, null, new TrustManager[]{tm}, new SecureRandom());

        return new TlsSocketFactory(sslContext.getSocketFactory());
    }

    public TlsSocketFactory(SSLSocketFactory factory) {
        this.delegate = factory;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an existing socket; autoClose decides whether closing the TLS socket
        // also closes the one underneath.
        SSLSocket sslSocket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate, socket, host, port, autoClose);
        configureSocket(sslSocket);
        return sslSocket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Returns the delegate's list, not the single suite that configureSocket enables.
        return citrix.javax.net.ssl.SSLSocketFactory.getDefaultCipherSuites(this.delegate);
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return citrix.javax.net.ssl.SSLSocketFactory.getSupportedCipherSuites(this.delegate);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        SSLSocket socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate, host, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) throws IOException {
        SSLSocket socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate, inetAddress, port);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        SSLSocket socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate, host, port, localHost, localPort);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        SSLSocket socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate, address, port, localAddress, localPort);
        configureSocket(socket);
        return socket;
    }

    @Override
    public Socket createSocket() throws IOException {
        // The socket is unconnected here, and configuring it before connect makes its first
        // handshake use the restricted suite and protocol.
        SSLSocket socket = (SSLSocket) citrix.javax.net.ssl.SSLSocketFactory.createSocket(this.delegate);
        configureSocket(socket);
        return socket;
    }

    // Pins every created socket to a single cipher suite and protocol version
    private void configureSocket(SSLSocket socket) {
        // JSSE rejects an unsupported suite with IllegalArgumentException, and a server offering
        // neither this suite nor TLS 1.2 fails the handshake.
        citrix.javax.net.ssl.SSLSocket.setEnabledCipherSuites(socket, new String[]{"AES128-SHA"});
        citrix.javax.net.ssl.SSLSocket.setEnabledProtocols(socket, new String[]{"TLSv1.2"});
    }
}
