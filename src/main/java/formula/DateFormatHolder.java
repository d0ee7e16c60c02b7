/*
 * Mutable box for one ByteRange date format, starting at _dft_invalid_.
 */
package formula;

public final class DateFormatHolder {
    public DateFormatHolder() {
        this.value = ByteRange._dft_invalid_;
        this.value = ByteRange._dft_invalid_;
    }
    public ByteRange value;
}
