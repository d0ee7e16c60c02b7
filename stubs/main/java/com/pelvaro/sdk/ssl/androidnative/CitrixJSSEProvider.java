/*
 * Stand-in for the vendor's native FIPS SSL library's JSSE provider ("CitrixJSSE"). It registers
 * under that name and offers no algorithms, so the platform's own providers do the TLS work.
 */
package com.pelvaro.sdk.ssl.androidnative;

import java.security.Provider;

public class CitrixJSSEProvider extends Provider {
    public CitrixJSSEProvider() {
        super("CitrixJSSE", "1.0", "Stand-in for the native FIPS SSL library (no algorithms)");
    }
}
