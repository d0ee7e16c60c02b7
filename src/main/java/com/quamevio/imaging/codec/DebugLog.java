/*
 * Static debug switches for the codec: log writes to stderr while enabled, and verbose drives
 * RunDecoder's border drawing.
 */
package com.quamevio.imaging.codec;

public class DebugLog {
	public static boolean verbose = true;

    private static boolean enabled = true;

	public static boolean isEnabled() {
		return enabled;
	}

	public static void log(String msg) {
        if (enabled) System.err.println(msg);
	}
}
