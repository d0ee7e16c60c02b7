/*
 * Holds one static TimeSource, initially this system-clock class, that installProvider swaps for
 * every later getProvider call.
 */
package com.seltaren.timing;

import com.seltaren.log.Log2;

public class TimeProvider implements TimeSource {
    private static TimeSource provider = new TimeProvider();

    public static void installProvider(TimeSource newProvider) {
        // Each swap logs a warning, even when the same source is installed again.
        Log2.warn("TimeProvider: installing custom provider.");
        provider = newProvider;
    }

    public static TimeSource getProvider() {
        return provider;
    }

    /**
     * return number of milliseconds since January 1st 1970
     */
    @Override
    public long currentMillis() {
        return System.currentTimeMillis();
    }

}
