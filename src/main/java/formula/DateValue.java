/*
 * Wraps a mutable Date for date arithmetic. It can shift a start date by a number of seconds into
 * this value, measure differences in seconds, and compare dates with results of -1, 0 or 1.
 */
package formula;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class DateValue extends DocumentLayoutHelper {
    Date date = null;

    @Override
    public final DocumentLayoutHelper asBase() {
        super.asBase();
        return this;
    }

    public DateValue() {
        this.date = new Date();
    }

    public DateValue(final Date date) {
        // Clones the Date, so later changes to the caller's Date do not affect this value.
        this.date = (Date) date.clone();
    }

    public static DateValue copy() {
        // Despite the name, returns a new value holding the current time.
        final DateValue dateValue = new DateValue();
        dateValue.asBase();
        return dateValue;
    }

    public static DateValue newInstance() {
        return copy();
    }

    /**
     * Sets this value to dateValue shifted by a seconds and returns this, so dateValue itself is
     * unchanged.
     */
    public final DateValue addSeconds(final double a, final DateValue dateValue) {
        final TimeZone default1 = TimeZone.getDefault();
        // TimeZone.getDefault returns a copy, so zeroing its raw offset affects only this
        // calendar.
        default1.setRawOffset(0);
        final Calendar instance = Calendar.getInstance();
        instance.clear();
        instance.setTimeZone(default1);
        instance.setTime(dateValue.date);
        // Calendar field 13 is SECOND, 12 is MINUTE and 11 is HOUR_OF_DAY. Amounts too large for
        // an int are moved to larger units: 3,000,000,030 seconds becomes 50,000,000 minutes plus
        // 30 seconds.
        if (a <= 2.147483647E9) {
            instance.add(13, (int) MathUtil.round(a));
        } else {
            final double n = a / 60.0;
            if (n <= 2.147483647E9) {
                instance.add(12, (int) n);
                instance.add(13, (int) (a % 60.0));
            } else {
                instance.add(11, (int) MathUtil.round(n / 60.0));
            }
        }
        this.date = instance.getTime();
        return this;
    }

    public final double secondsSince(final DateValue dateValue) {
        // A positive result means this date is later, for example 1.5 for 1500 ms.
        return (this.date.getTime() - dateValue.date.getTime()) / 1000.0;
    }

    public final double secondsFromNow() {
        return (this.date.getTime() - System.currentTimeMillis()) / 1000.0;
    }

    public static DateValue epoch() {
        final Calendar instance = Calendar.getInstance();
        final TimeZone default1;
        (default1 = TimeZone.getDefault()).setRawOffset(0);
        instance.setTimeZone(default1);
        // Millisecond 0 is the same instant in any time zone.
        instance.setTimeInMillis(0L);
        return new DateValue(instance.getTime());
    }

    public final boolean isSameTime(final DateValue dateValue) {
        return this.date.compareTo(dateValue.date) == 0;
    }

    public final int compareTo(final DateValue dateValue) {
        // Date.compareTo may return any sign, so the result is normalised to -1, 0 or 1.
        int compareTo = this.date.compareTo(dateValue.date);
        if (compareTo < 0) {
            compareTo = -1;
        } else if (compareTo > 0) {
            compareTo = 1;
        }
        return compareTo;
    }
}
