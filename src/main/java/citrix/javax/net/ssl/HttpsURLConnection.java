package citrix.javax.net.ssl;

import citrix.InterceptMethod;
import citrix.java.net.HttpURLConnection;

/**
 * Call-site wrappers for javax.net.ssl.HttpsURLConnection; the others are the inherited
 * HttpURLConnection and URLConnection ones.
 */
public class HttpsURLConnection extends HttpURLConnection {

    @InterceptMethod
    public static void setSSLSocketFactory(Object connectionObject, javax.net.ssl.SSLSocketFactory factory) {
        ((javax.net.ssl.HttpsURLConnection) connectionObject).setSSLSocketFactory(factory);
    }
}
