/*
 * Wraps a java.util.TimeZone: the package constructor takes the JVM default zone, and fromOffset
 * builds a GMT-based zone with a fixed raw offset.
 */
package formula;

import java.util.TimeZone;

public final class TimeZoneDate extends DocumentLayoutHelper {
    TimeZone zone = null;

    public final DocumentLayoutHelper asBase() {
        super.asBase();
        return this;
    }


    TimeZoneDate() {
        zone = TimeZone.getDefault();
    }


    private TimeZoneDate(int offset)

    {
        TimeZone gmt = TimeZone.getTimeZone("GMT");
        // The offset is given in seconds and setRawOffset takes milliseconds. Example: 3600 gives
        // one hour ahead of GMT.
        gmt.setRawOffset(offset * 1000);
        zone = gmt;
    }


    public static TimeZoneDate fromOffset(int offset)





    {
        return new TimeZoneDate(offset);
    }
}
