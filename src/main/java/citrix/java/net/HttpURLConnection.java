package citrix.java.net;

import citrix.InterceptMethod;

import java.io.IOException;

/**
 * Call-site wrappers for java.net.HttpURLConnection; connect, the streams and the request
 * settings are the inherited URLConnection ones.
 */
public class HttpURLConnection extends URLConnection {

    @InterceptMethod
    public static void disconnect(Object connectionObject) {
        ((java.net.HttpURLConnection) connectionObject).disconnect();
    }

    @InterceptMethod
    public static int getResponseCode(Object connectionObject) throws IOException {
        return ((java.net.HttpURLConnection) connectionObject).getResponseCode();
    }

    @InterceptMethod
    public static String getResponseMessage(Object connectionObject) throws IOException {
        return ((java.net.HttpURLConnection) connectionObject).getResponseMessage();
    }

    @InterceptMethod
    public static void setRequestMethod(Object connectionObject, String method) throws java.net.ProtocolException {
        ((java.net.HttpURLConnection) connectionObject).setRequestMethod(method);
    }
}
