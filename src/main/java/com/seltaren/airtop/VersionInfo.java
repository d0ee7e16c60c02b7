/*
 * Serializable record of a name, type, start and end times, length, version, label and host OS
 * name, plus two timestamps parsed from text. The constructor stores the plain fields and then
 * runs parseDate on each date text. parseDate also replaces timeZone or altTimeZone with the zone
 * suffix it finds, so each zone field keeps its PDT default only when its text fails before the
 * zone step. The OS checks test osName by prefix or by substring.
 */
package com.seltaren.airtop;

import java.io.Serializable;
import java.util.Date;

public class VersionInfo implements Serializable {
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;

    public static final int CODE_533 = 533;

    private String name;
    private int type;
    private long startTime;
    private long endTime;
    private String osName;
    private String timeZone;
    private String altTimeZone;

    private Date date;
    private Date altDate;

    private String version;
    private long length;
    private String label;

    public static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug",
            "Sep", "Oct", "Nov", "Dec"};


    /**
     * The argument order is fixed: end comes ninth, after length, and not next to start.
     */
    public VersionInfo(String name, int type, long start, String os, String dateText, String altDateText, 
            String versionStr,
            long length, long end, String label) {

        this.name = name;
        this.type = type;
        startTime = start;
        endTime = end;
        osName = os;
        // These defaults must be set before the parseDate calls below, which overwrite them when a
        // zone is found.
        timeZone = "PDT";
        altTimeZone = "PDT";
        date = parseDate(dateText, true);
        altDate = parseDate(altDateText, false);
        version = versionStr;
        this.length = length;
        this.label = label;
    }


    public String getName() {
        return name;
    }


    public int getType() {
        return type;
    }


    public Date getDate() {
        return date;
    }


    public String getTimeZone() {
        return timeZone;
    }


    public String getAltTimeZone() {
        return altTimeZone;
    }


    public long getStartTime() {
        return startTime;
    }


    public long getEndTime() {
        return endTime;
    }


    public long getLength() {
        return length;
    }


    public String getVersion() {
        return version;
    }


    public String getLabel() {
        return label;
    }


    /**
     * Whether the host is a Mac, the flag that AirtopSettings keeps for a session.
     */
    public boolean isMacHost() {
        // Case-insensitive substring test, so "mac" in any case anywhere in the name counts; a
        // null name gives false.
        return osName != null && osName.toLowerCase().contains("mac");
    }


    // Parses "yyyy-MM-dd HH:mm:ss ZONE"; the zone text is stored in timeZone or altTimeZone
    private Date parseDate(String d, boolean primary) {
        Date parsedDate = null;
        int end = 0;
        int start = 0;
        String year;
        String month;
        String day;
        String hour;
        String minute;
        String second;

        try {
            // Null, empty, or text not starting with a digit gives null.
            if (d == null || d.length() == 0) {
                return null;
            }

            if (!Character.isDigit(d.charAt(0))) {
                return null;
            }

            // A do-while is enough because the first character is already known to be a digit.
            // Text that ends inside a field makes charAt throw, and the catch below turns that
            // into null.
            do {
                end++;
            } while (Character.isDigit(d.charAt(end)));
            year = d.substring(0, end);
            // Each field is a digit run of exact length followed by a fixed separator: four digits
            // for the year and two for every other field. So a one-digit month or hour gives null.
            if (year.length() != 4) {
                return null;
            }

            if (d.charAt(end) != '-') {
                return null;
            }

            start = end + 1;
            // A separator followed by anything other than a digit returns null at once.
            if (!Character.isDigit(d.charAt(start))) {
                return null;
            }

            end = start;
            while (Character.isDigit(d.charAt(end))) {
                end++;
            }
            month = d.substring(start, end);
            if (month.length() != 2) {
                return null;
            }

            if (d.charAt(end) != '-') {
                return null;
            }

            start = end + 1;
            if (!Character.isDigit(d.charAt(start))) {
                return null;
            }

            end = start; 
            while(Character.isDigit(d.charAt(end))) {
                end++;
            }
            day = d.substring(start, end);
            if (day.length() != 2) {
                return null;
            }

            if (d.charAt(end) != ' ') {
                return null;
            }

            start = end + 1;
            if (!Character.isDigit(d.charAt(start))) {
                return null;
            }

            end = start;
            while (Character.isDigit(d.charAt(end))) {
                end++;
            }
            hour = d.substring(start, end);
            if (hour.length() != 2) {
                return null;
            }

            if (d.charAt(end) != ':') {
                return null;
            }

            start = end + 1;
            if (!Character.isDigit(d.charAt(start))) {
                return null;
            }

            end = start;
            while (Character.isDigit(d.charAt(end))) {
                end++;
            }
            minute = d.substring(start, end);
            if (minute.length() != 2) {
                return null;
            }

            if (d.charAt(end) != ':') {
                return null;
            }

            start = end + 1;
            if (!Character.isDigit(d.charAt(start))) {
                return null;
            }

            end = start;
            while (Character.isDigit(d.charAt(end))) {
                end++;
            }
            second = d.substring(start, end);
            if (second.length() != 2) {
                return null;
            }

            if (d.charAt(end) != ' ') {
                return null;
            }

            // Only the first zone character is checked for a letter, and everything after it is
            // kept.
            if (!Character.isLetter(d.charAt(end + 1))) {
                return null;
            }

            if (primary) {
                // end points at the space before the zone, so text ending " 07:30:00 UTC" stores "
                // UTC" with its leading space.
                timeZone = d.substring(end, d.length());
            } else {
                altTimeZone = d.substring(end, d.length());
            }

            // The round trip through String.valueOf drops leading zeros, "07" to "7", which gives
            // the same int as parsing "07" directly.
            String month_12 = String.valueOf(Integer.parseInt(month));
            String day_12 = String.valueOf(Integer.parseInt(day));
            String hour_12 = String.valueOf(Integer.parseInt(hour));

            // This constructor takes the year minus 1900 and a zero-based month, so month "07"
            // becomes 6. It reads the fields in the device's default time zone, not the parsed
            // one, and rolls out-of-range values forward, so month 13 lands in the next year.
            parsedDate = new Date(
                Integer.parseInt(year) - 1900, Integer.parseInt(month_12) - 1,
                Integer.parseInt(day_12), Integer.parseInt(hour_12),
                Integer.parseInt(minute), Integer.parseInt(second));

        } catch (Exception ex) {
        }

        // Null when any exception was caught, otherwise the built Date.
        return parsedDate;
    }


    public boolean isMacOs() {
        // Unlike isMacHost, this matches only the exact prefix "MacOSX " and throws
        // NullPointerException when osName is null.
        return osName.startsWith("MacOSX ");
    }

    public boolean isNt() {
        // The prefix includes a trailing space, so an osName of just "NT" gives false.
        return osName.startsWith("NT " );
    }

    public void setName(String value) {
        name = value;
    }
}
