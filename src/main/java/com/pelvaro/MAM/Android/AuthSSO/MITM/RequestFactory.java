package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/** Makes the request the proxy sends upstream from the one the app sent it, for a connection mode ("direct" or "AG"). */
public interface RequestFactory {
    HttpRequest getRequest(HttpRequest clientMsg, String mode, String urlFromUser, String portFromUser,
            ConnectionParameters connParams, HttpContext context);
}
