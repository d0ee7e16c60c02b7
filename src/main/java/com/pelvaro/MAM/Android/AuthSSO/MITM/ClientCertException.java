package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

/** The gateway asked for a client certificate on a mode-switching connection. */
public class ClientCertException extends IOException {
    public ClientCertException() {
        super("Client certificate required");
    }
}
