package citrix.java.net;

import citrix.InterceptMethod;

import java.io.IOException;

/**
 * Call-site wrappers for java.net.ServerSocket. A server socket made for a port alone names no
 * destination, so NetworkAspect has nothing to check for it.
 */
public class ServerSocket {

    @InterceptMethod
    public static java.net.Socket accept(Object serverSocketObject) throws IOException {
        return ((java.net.ServerSocket) serverSocketObject).accept();
    }

    @InterceptMethod
    public static void close(Object serverSocketObject) throws IOException {
        ((java.net.ServerSocket) serverSocketObject).close();
    }

    @InterceptMethod
    public static java.net.ServerSocket createObject(int port) throws IOException {
        return new java.net.ServerSocket(port);
    }

    @InterceptMethod
    public static int getLocalPort(Object serverSocketObject) {
        return ((java.net.ServerSocket) serverSocketObject).getLocalPort();
    }
}
