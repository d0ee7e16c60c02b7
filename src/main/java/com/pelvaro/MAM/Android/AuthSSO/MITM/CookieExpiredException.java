package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

/** The gateway answered that the session cookie sent with a request has expired. */
public class CookieExpiredException extends IOException {
    private final String cookie;

    public CookieExpiredException(String cookie) {
        super("Gateway session cookie expired");
        this.cookie = cookie;
    }

    public String getCookie() {
        return cookie;
    }
}
