// Stand-in for the attribution kit's tracker (vendor SDK, not on Maven Central): accepts the
// calls that utils.KochavaTracker makes and sends nothing.
package com.kochava.android.tracker;

import android.content.Context;

import java.util.Map;

public class a_2 {
    public a_2(Context context, String appGuid) {
    }

    /** Debug logging switch. */
    public static void c(boolean debug) {
    }

    /** Event with a value. */
    public void b(String name, String value) {
    }

    /** Event with a map of values. */
    public void b(Map<String, String> values) {
    }
}
