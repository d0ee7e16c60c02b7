package com.pelvaro.MAM.Android.ManagedApp;

/** The app's session with the gateway as last confirmed; invalidated when the VPN state changes. */
final class GatewaySession {
    private static volatile long validatedAt;

    private GatewaySession() {
    }

    static void validate() {
        validatedAt = System.currentTimeMillis();
    }

    static boolean isValid() {
        return validatedAt != 0;
    }

    static void invalidate() {
        validatedAt = 0;
    }
}
