/*
 * Mutable box for one DateFormatType, starting at _tft_invalid_.
 */
package formula;

public final class DateTimeFormatHolder {
    public DateTimeFormatHolder() {
        this.value = DateFormatType._tft_invalid_;
        this.value = DateFormatType._tft_invalid_;
    }
    public DateFormatType value;
}
