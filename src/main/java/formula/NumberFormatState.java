/*
 * Holds one public int array, which stays null until a caller assigns it.
 */
package formula;

public final class NumberFormatState {
    public int indexes[];

    public NumberFormatState() {
        indexes = null;
    }
}
