package citrix.javax.net.ssl;

import citrix.InterceptMethod;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Call-site wrappers for javax.net.ssl.SSLSocketFactory: each takes the factory first and makes
 * the platform call on it.
 */
public class SSLSocketFactory {

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket();
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject, String host, int port) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket(host, port);
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject, InetAddress host, int port) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket(host, port);
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject, String host, int port,
                    InetAddress localHost, int localPort) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket(host, port, localHost, localPort);
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject, InetAddress address, int port,
                    InetAddress localAddress, int localPort) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket(address, port, localAddress, localPort);
    }

    @InterceptMethod
    public static java.net.Socket createSocket(Object factoryObject, java.net.Socket socket, String host,
                    int port, boolean autoClose) throws IOException {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).createSocket(socket, host, port, autoClose);
    }

    @InterceptMethod
    public static String[] getDefaultCipherSuites(Object factoryObject) {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).getDefaultCipherSuites();
    }

    @InterceptMethod
    public static String[] getSupportedCipherSuites(Object factoryObject) {
        return ((javax.net.ssl.SSLSocketFactory) factoryObject).getSupportedCipherSuites();
    }
}
