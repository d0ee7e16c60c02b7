package com.pelvaro.MAM.Android.AuthSSO.MITM;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Base of the proxy's socket input streams: reads straight from the socket's stream. */
public class NetworkInputStream extends FilterInputStream {
    public NetworkInputStream(InputStream in) {
        super(in);
    }
}
