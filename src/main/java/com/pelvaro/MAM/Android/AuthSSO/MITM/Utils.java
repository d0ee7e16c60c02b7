/*
 * Helpers for turning request strings into URIs and URLs: re-encoding query values, building a
 * base URL without default ports, clearing a client certificate after certain SSL failures, and
 * parsing a request target with fallbacks. stringToUri keeps state across calls in the static
 * last_absolute_uri. Each successful parse sets it to the parsed absolute URI or to the expected
 * base URL, and a later unparsable target is resolved against it.
 */
package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.pelvaro.MAM.Android.AuthSSO.pkop.ClientCert;
import com.pelvaro.worx.sdk.CtxLog;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLProtocolException;

public class Utils {

    private static final String TAG = "MDX-MITM-Utils";
    private static URI last_absolute_uri = null;

    public static String encodeAllQueries(String uri, boolean encode_uri) {
        int query_idx = uri.indexOf("?") + 1;
        try {
            if (query_idx == 0 && encode_uri) {//  NO query params
                uri = sanitizeUri(uri);
            } else {
                final String uri_base = uri.substring(0, query_idx);
                final String queryString = uri.substring(query_idx); //Get Query String
                final String[] queries = queryString.split("&"); //Split all query string

                for (int i = 0; i < queries.length; i++) {
                    final String[] keyValue = queries[i].split("="); //get KEY VALUE pair
                    // A pair like "a" or "a=" splits into one part and aborts the whole encoding.
                    if (keyValue.length % 2 > 0) {
                        throw new UnsupportedEncodingException("invalid query, encoding failed");
                    }
                    //value for the given key
                    String value = URLDecoder.decode(keyValue[1], "utf-8");
                    value = URLEncoder.encode(value, "utf-8"); //encode the value back
                    keyValue[1] = value;
                    queries[i] = TextUtils.join("=", keyValue);//update the value
                }
                uri = uri_base + TextUtils.join("&", queries);

            }

        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            CtxLog.Warning(TAG, "Problem while failed URI :" + uri + " Exception msg: " + e.getMessage());
        }
        CtxLog.Debug10(TAG, " final encoded URI : " + uri);
        return uri;
    }


    static String getBaseUrl(String scheme, String serverString, String port) {
        StringBuffer b = new StringBuffer();
        return b.append(scheme).append("://").append(serverString).append(getPort(port, scheme)).toString();
    }

    static String getPort(String port, String scheme) {
        // Only the scheme's default port is dropped: ("https", "443") gives "", while ("https",
        // "8443") gives ":8443" and ("http", "443") gives ":443".
        return ("http".equals(scheme) && "80".equals(port)) ? "" : ("https".equals(scheme) && "443".equals((port))) ? "" : ":" + port;
    }

    public static void handleClientCertException(Context context, String authMode, SSLException e) {
        if (isClientCertException(e)) {
            ClientCert.getInstance(context).clearCert(context, "AG".equals(authMode), true);
        }

    }

    private static boolean isClientCertException(SSLException e) {
        // && binds tighter than ||, so this is true for any SSLProtocolException and for any other
        // SSLException that has no cause.
        return ((e instanceof SSLProtocolException) || (e instanceof SSLException)
                && (e.getCause() == null));
    }


    private static String sanitizeUri(String uri) {
        // Only a string that URLUtil rejects is rewritten, by decoding and then encoding it whole,
        // which also encodes its ':' and '/'. If decoding fails, the input is kept.
        if (!URLUtil.isValidUrl(uri)) {
            try {
                uri = URLEncoder.encode(URLDecoder.decode(uri, "utf-8"), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                CtxLog.Debug10(TAG, " did not find a valid URI with encoding " + e.getMessage());

            }

            CtxLog.Debug5(TAG, " modified uri string " + uri);
        }
        return uri;
    }

    static URI stringToUri(String uri, String expected_base_url) {
        URI url = null;
        try {
            url = new URI(uri);
            CtxLog.Debug10(TAG, "starting for stringToUri : " + uri);
            // For a relative target, the expected base URL is recorded instead; if that base fails
            // to parse, the fallback below runs even though this target parsed.
            if (url.isAbsolute()) last_absolute_uri = url;
            else last_absolute_uri = new URI(expected_base_url);
            CtxLog.Debug5(TAG, "Got the last_absolute uri : " + ((last_absolute_uri != null) ? last_absolute_uri : "null"));
        } catch (URISyntaxException e) {
            CtxLog.Warning(TAG, "URISyntaxException1: " + e.getMessage()
                    + " index of the bad syntax :" + e.getIndex());
            //try encoding all query params ......
            try {
                uri = encodeAllQueries(uri, true);
                if (CtxLog.getLevel() >= 15) {
                    CtxLog.Info(TAG, " encoded URI for next attempt : " + uri);
                }
                url = new URI(uri);
            } catch (URISyntaxException e1) {
                CtxLog.Warning(TAG, "URISyntaxException1: " + e1.getMessage());
                // resolve against the last absolute URI
                URL final_url = null;
                // Last attempt: resolve the target against the recorded absolute URI, then rebuild
                // a URI from the URL's parts, since the multi-argument URI constructor quotes
                // characters the single-string parser rejects.
                if (last_absolute_uri != null) {
                    try {
                        final_url = new URL(last_absolute_uri.toURL(), uri);
                    } catch (MalformedURLException e2) {
                        CtxLog.Error(TAG, "Unable to create a URL object usign URI and last absolute URL: " + e2.getMessage());
                        return null;
                    }
                }
                try {
                    // This is null only when no absolute URI was recorded; the toURL call then
                    // throws and the method returns null.
                    if (final_url == null) {
                        final_url = last_absolute_uri.toURL();
                    }
                    url = new URI(final_url.getProtocol(), final_url.getUserInfo(),
                            final_url.getHost(), final_url.getPort(),
                            final_url.getPath(), final_url.getQuery(), final_url.getRef());
                    CtxLog.Debug10(TAG, "uri post validation and decode : " + url);
                } catch (Exception e2) {
                    CtxLog.Error(TAG, "Unable to get valid URI from request.");
                    return null;
                }
            }
        }
        return url;
    }


}
