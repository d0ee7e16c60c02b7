package com.pelvaro.mdx.lib;

import com.pelvaro.worx.sdk.CtxLog;

/**
 * The native network hooks of the MDX library (libMDX), which send the app's DNS look-ups to the VPN's
 * DNS server. Without the library no hook is installed: installNetworkHooks returns false and the
 * app runs without them (its policies decide whether that is allowed).
 */
public final class MDXNetwork {
    private static final String TAG = "MDX-Network";
    private static volatile boolean loaded;
    private static volatile boolean installed;

    private MDXNetwork() {
    }

    private static boolean load() {
        if (!loaded) {
            try {
                System.loadLibrary("MDX");
                loaded = true;
            } catch (UnsatisfiedLinkError e) {
                CtxLog.Warning(TAG, "MDX library not available; network hooks not installed");
            }
        }
        return loaded;
    }

    public static synchronized boolean installNetworkHooks() {
        if (!installed && load()) {
            installed = nativeInstallHooks();
        }
        return installed;
    }

    public static void enableNetworkHooks() {
        if (installed) {
            nativeSetHooksEnabled(true);
        }
    }

    public static void disableNetworkHoooks() {
        if (installed) {
            nativeSetHooksEnabled(false);
        }
    }

    /** The VPN's DNS server as an IPv4 address in an int (0 = none). */
    public static void setDnsServerIp(int ip) {
        if (installed) {
            nativeSetDnsServer(ip);
        }
    }

    private static native boolean nativeInstallHooks();

    private static native void nativeSetHooksEnabled(boolean enabled);

    private static native void nativeSetDnsServer(int ip);
}
