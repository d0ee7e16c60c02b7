package citrix.java.net;

import citrix.InterceptMethod;

import com.pelvaro.APIContainment.aspects.NetworkAspect;
import com.pelvaro.APIContainment.helper.NetworkInputStream;
import com.pelvaro.APIContainment.helper.NetworkOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Call-site wrappers for java.net.URLConnection. connect and the streams first ask NetworkAspect
 * whether the destination is blocked (an IOException when it is); the streams come back wrapped so
 * later reads and writes are checked too.
 */
public class URLConnection {

    @InterceptMethod
    public static void connect(Object connectionObject) throws IOException {
        // The destination for the check is the host of the connection's URL.
        java.net.URLConnection connection = (java.net.URLConnection) connectionObject;
        checkDestination(hostOf(connection));
        connection.connect();
    }

    @InterceptMethod
    public static int getContentLength(Object connectionObject) {
        return ((java.net.URLConnection) connectionObject).getContentLength();
    }

    @InterceptMethod
    public static InputStream getInputStream(Object connectionObject) throws IOException {
        java.net.URLConnection connection = (java.net.URLConnection) connectionObject;
        String host = hostOf(connection);
        checkDestination(host);
        return new NetworkInputStream(connection.getInputStream(), host);
    }

    @InterceptMethod
    public static OutputStream getOutputStream(Object connectionObject) throws IOException {
        java.net.URLConnection connection = (java.net.URLConnection) connectionObject;
        String host = hostOf(connection);
        checkDestination(host);
        return new NetworkOutputStream(connection.getOutputStream(), host);
    }

    @InterceptMethod
    public static String guessContentTypeFromName(String fname) {
        return java.net.URLConnection.guessContentTypeFromName(fname);
    }

    @InterceptMethod
    public static void setDoInput(Object connectionObject, boolean doInput) {
        ((java.net.URLConnection) connectionObject).setDoInput(doInput);
    }

    @InterceptMethod
    public static void setDoOutput(Object connectionObject, boolean doOutput) {
        ((java.net.URLConnection) connectionObject).setDoOutput(doOutput);
    }

    @InterceptMethod
    public static void setRequestProperty(Object connectionObject, String key, String value) {
        ((java.net.URLConnection) connectionObject).setRequestProperty(key, value);
    }

    @InterceptMethod
    public static void setUseCaches(Object connectionObject, boolean useCaches) {
        ((java.net.URLConnection) connectionObject).setUseCaches(useCaches);
    }

    @InterceptMethod
    public static String toString(Object connectionObject) {
        return ((java.net.URLConnection) connectionObject).toString();
    }

    private static String hostOf(java.net.URLConnection connection) {
        java.net.URL url = connection.getURL();
        return url != null ? url.getHost() : null;
    }

    private static void checkDestination(String host) throws IOException {
        NetworkAspect.ajc$inlineAccessMethod$com_pelvaro_APIContainment_aspects_NetworkAspect$com_pelvaro_APIContainment_aspects_NetworkAspect$throwExceptionIfConnectionBlocked(host);
    }
}
