package com.pelvaro.MAM.Android.AuthSSO.MITM;

import android.content.Context;

import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;

/** Shared part of the proxy's HTTP and HTTPS request handlers. */
public abstract class BaseHandler {

    /**
     * Adds the response checks an upstream gateway connection needs: a client-certificate failure
     * on a mode-switching connection and a PK (Kerberos) challenge. Direct connections need none.
     */
    protected void setResponseInterceptor(HttpContext context, Connection connection, Boolean isFullyMITM,
            BasicHttpProcessor httpproc, Context appContext) {
        if (connection == null || !connection.isMode("AG")) {
            return;
        }
        httpproc.addInterceptor(new CtxClientCertInterceptor());
        httpproc.addInterceptor(new CtxKerberosInterceptor(appContext));
    }
}
