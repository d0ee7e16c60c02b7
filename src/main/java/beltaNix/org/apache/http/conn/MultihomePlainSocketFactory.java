/*
 * Stands in for the static and instance methods of
 * org.apache.http.conn.MultihomePlainSocketFactory. Each method hands its arguments straight to
 * JniStubHelper and casts the result; the arguments are grouped into one array per primitive type
 * plus an Object array. The receiver _this is never placed in those arrays, and no NetworkAspect
 * check is made in this class, unlike PlainSocketFactory.connectSocket.
 */
package beltaNix.org.apache.http.conn;

import citrix.InterceptMethod;

import com.pelvaro.util.JniStubHelper;

import java.net.InetAddress;
import java.net.Socket;

import org.apache.http.params.HttpParams;

@Deprecated
public final class MultihomePlainSocketFactory {
    @InterceptMethod
    public static Socket connectSocket(Object _this, Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) {
        // Objects go in the order socket, host, localAddress, params, and ints as port then
        // localPort, the same layout that PlainSocketFactory.connectSocketImpl uses.
        Object[] objects = new Object[4];
        objects[0] = socket;
        objects[1] = host;
        objects[2] = localAddress;
        objects[3] = params;
        return (Socket) JniStubHelper.b(objects, new boolean[0], new byte[0], new char[0], new short[0], new int[]{port, localPort}, new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static Socket createSocket(Object _this) {
        return (Socket) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static boolean equals(Object _this, Object other) {
        return JniStubHelper.c(new Object[]{other}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static org.apache.http.conn.MultihomePlainSocketFactory getSocketFactory() {
        return (org.apache.http.conn.MultihomePlainSocketFactory) JniStubHelper.b(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static int hashCode(Object _this) {
        return JniStubHelper.e(new Object[0], new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }

    @InterceptMethod
    public static final boolean isSecure(Object _this, Socket socket) {
        return JniStubHelper.c(new Object[]{socket}, new boolean[0], new byte[0], new char[0], new short[0], new int[0], new long[0], new float[0], new double[0]);
    }
}
