package citrix.java.net;

import android.util.Log;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.helper.NetworkInputStream;
import com.pelvaro.APIContainment.helper.NetworkOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

/**
 * Call-site wrappers for java.net.Socket. Creating a socket for a named host, connecting and
 * getting its streams first ask NetworkAspect whether the destination is blocked (an IOException
 * when it is); the streams come back wrapped so later reads and writes are checked too.
 */
public class Socket {

    @InterceptMethod
    public static void close(Object socketObject) throws IOException {
        ((java.net.Socket) socketObject).close();
    }

    @InterceptMethod
    public static void connect(Object socketObject, SocketAddress remoteAddr, int timeout) throws IOException {
        checkDestination(hostOf(remoteAddr));
        ((java.net.Socket) socketObject).connect(remoteAddr, timeout);
    }

    /**
     * No destination is given, so there is nothing to check here; connect checks it.
     */
    @InterceptMethod
    public static java.net.Socket createObject() {
        return new java.net.Socket();
    }

    @InterceptMethod
    public static java.net.Socket createObject(String dstName, int dstPort) throws IOException {
        // A null host name skips the check, as for the other creation wrappers.
        if (dstName != null) {
            checkDestination(dstName);
        }
        return new java.net.Socket(dstName, dstPort);
    }

    @InterceptMethod
    public static InetAddress getInetAddress(Object socketObject) {
        return ((java.net.Socket) socketObject).getInetAddress();
    }

    @InterceptMethod
    public static InputStream getInputStream(Object socketObject) throws IOException {
        java.net.Socket socket = (java.net.Socket) socketObject;
        String host = remoteHostOf(socket);
        checkDestination(host);
        return new NetworkInputStream(socket.getInputStream(), host);
    }

    @InterceptMethod
    public static OutputStream getOutputStream(Object socketObject) throws IOException {
        java.net.Socket socket = (java.net.Socket) socketObject;
        String host = remoteHostOf(socket);
        checkDestination(host);
        return new NetworkOutputStream(socket.getOutputStream(), host);
    }

    /** The resolved address of a connected socket; null when it is not connected. */
    private static String remoteHostOf(java.net.Socket socket) {
        SocketAddress address = socket.getRemoteSocketAddress();
        if (address instanceof InetSocketAddress && ((InetSocketAddress) address).getAddress() != null) {
            return ((InetSocketAddress) address).getAddress().getHostAddress();
        }
        return null;
    }

    private static String hostOf(Object destination) {
        if (destination instanceof String) {
            return (String) destination;
        } else if (destination instanceof Inet4Address) {
            return ((Inet4Address) destination).getHostAddress();
        } else if (destination instanceof InetAddress) {
            return ((InetAddress) destination).getHostAddress();
        } else if (destination instanceof InetSocketAddress) {
            InetSocketAddress socketAddress = (InetSocketAddress) destination;
            return socketAddress.getAddress() != null ? socketAddress.getAddress().getHostAddress()
                    : socketAddress.getHostString();
        } else if (destination != null) {
            Log.e("MDX-NetworkAspect", "First argument is not a String, Inet4Address, InetAddress, or InetSocketAddress! First argument was a " + destination.getClass().toString());
        }
        return null;
    }

    private static void checkDestination(String host) throws IOException {
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
    }
}
