package com.pelvaro.MAM.Android.AuthSSO.rewritemode;

import org.apache.http.HttpHost;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.SocketFactory;

/**
 * Sockets for gateway (AG, rewrite mode) connections: whatever host the app asked for, the socket
 * goes to the gateway, which the rewritten request URL then tells where to forward.
 */
public class AGRewriteSSLSocketFactory extends SocketFactory {
    private final SocketFactory base;

    public AGRewriteSSLSocketFactory(SocketFactory base) {
        this.base = base;
    }

    private static HttpHost gateway(String host, int port) {
        HttpHost gw = ConnectionParameters.getInstance().getHost();
        return gw != null ? gw : new HttpHost(host, port);
    }

    @Override
    public Socket createSocket() throws IOException {
        return base.createSocket();
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        HttpHost gw = gateway(host, port);
        return base.createSocket(gw.getHostName(), gw.getPort());
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        HttpHost gw = gateway(host, port);
        return base.createSocket(gw.getHostName(), gw.getPort(), localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(host.getHostName(), port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return createSocket(address.getHostName(), port, localAddress, localPort);
    }
}
