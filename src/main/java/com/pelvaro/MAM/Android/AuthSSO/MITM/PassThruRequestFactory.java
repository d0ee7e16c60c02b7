package com.pelvaro.MAM.Android.AuthSSO.MITM;

import com.pelvaro.MAM.Android.AuthSSO.rewritemode.ConnectionParameters;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/** Direct connections: the app's request goes upstream as it is. */
public class PassThruRequestFactory implements RequestFactory {
    @Override
    public HttpRequest getRequest(HttpRequest clientMsg, String mode, String urlFromUser, String portFromUser,
            ConnectionParameters connParams, HttpContext context) {
        return clientMsg;
    }
}
