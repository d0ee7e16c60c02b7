package formula;

/** A date split into calendar fields by DateTimeConverter (month 1 to 12, day of week as Calendar's). */
public final class DateFields {
    public int year;
    public int month;
    public int day;
    public int hour;
    public int minute;
    public int second;
    public int dayOfWeek;
}
