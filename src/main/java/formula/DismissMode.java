/*
 * Enum with one constant, DISMISS, built with code 0.
 */
package formula;

public enum DismissMode {
    DISMISS(0);

    private DismissMode(int code) {
    }
}
