/*
 * Static helpers around one shared PAC connection. getPort connects it and returns its bound port,
 * or -1 when the connect fails, while close releases it and replaces it with a fresh one. Both are
 * synchronized, so they never interleave.
 */
package com.pelvaro.PAC;

import android.content.Context;
import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;

public class PacHelper {
	
	public static final int INVALID_PORT = -1;
	public static final String TAG = "PacHelper";
	
	private static PacConnection conn = new PacConnection();
	

	public synchronized static void close(Context context) {
		conn.release(context);
		conn = new PacConnection();
	}
	
	public static boolean containsFile(URL url) {
		// True only for a non-null URL whose file part is non-empty.
		return (url != null && !TextUtils.isEmpty(citrix.java.net.URL.getFile(url)));
	}
	
	public synchronized static int getPort(Context context, String pacConfig, int[] proxyPortMap, String CTXLogUrl) {
		return(conn.connect(context, pacConfig, proxyPortMap, CTXLogUrl)? 
				conn.getBoundPort() : 
				INVALID_PORT);
	}
		
	public static URL stringToURL(String urlString) {

        URL url = null;

        if (!TextUtils.isEmpty(urlString)) {
            String urlStringCopy = new String(urlString);
            if (!urlStringCopy.startsWith("http://") && !urlStringCopy.startsWith("https://"))
                urlStringCopy = "http://" + urlString;
            try {
                // Malformed input is swallowed and null is returned, just as for null or empty
                // input.
                url = citrix.java.net.URL.createObject(urlStringCopy);
            } catch (MalformedURLException e) {
            }
        }
        return url;
    }
}
