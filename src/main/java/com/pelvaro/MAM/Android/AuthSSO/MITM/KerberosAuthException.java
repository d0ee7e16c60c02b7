package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.IOException;

/** The server asked for Kerberos authentication the proxy could not answer on this connection; the request is sent again through secure browse. */
public class KerberosAuthException extends IOException {
    public KerberosAuthException() {
        super("Kerberos authentication required");
    }
}
