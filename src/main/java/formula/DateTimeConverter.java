/*
 * Converts between a date value and its separate calendar fields, using the zone from zoneSetting
 * when one is set and the default zone otherwise. splitDate and joinDate read the same
 * zoneSetting, so a round trip gives back the same fields only if the field is not changed between
 * the calls.
 */
package formula;

import java.util.Calendar;

public final class DateTimeConverter extends DocumentLayoutHelper {
    @Override
    public final DocumentLayoutHelper asBase() {
        super.asBase();
        return this;
    }

    public DateTimeConverter() {
    }

    public TimeZoneDate zoneSetting = null;

    public final DateFields splitDate(final int flags, final DateValue date)
    {
        DateFields f = new DateFields();
        Calendar cal = Calendar.getInstance();
        if (zoneSetting != null) cal.setTimeZone(zoneSetting.zone);
        cal.setTime(date.date);
        f.year = cal.get(Calendar.YEAR);
        // Calendar months count from 0, so one is added here and subtracted again in joinDate;
        // January is 1 in DateFields.
        f.month = cal.get(Calendar.MONTH) + 1;
        f.day = cal.get(Calendar.DAY_OF_MONTH);
        f.hour = cal.get(Calendar.HOUR_OF_DAY);
        f.minute = cal.get(Calendar.MINUTE);
        f.second = cal.get(Calendar.SECOND);
        f.dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        if (0 != (flags & 64)) {
            cal.get(Calendar.DAY_OF_YEAR);
            cal.set(Calendar.MONTH, 0);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.get(Calendar.DAY_OF_WEEK);
        }
        return f;
    }

    public final DateValue joinDate(final DateFields fields)
    {
        Calendar cal = Calendar.getInstance();
        if (zoneSetting != null) cal.setTimeZone(zoneSetting.zone);
        // Clearing first resets the milliseconds and every field not set below, so equal inputs
        // give equal dates.
        cal.clear();
        cal.set(fields.year, fields.month- 1, fields.day, fields.hour, fields.minute, fields.second);
        return new DateValue(cal.getTime());
    }
}
