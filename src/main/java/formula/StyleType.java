/*
 * Enum with one constant, NORMAL, built with code 0.
 */
package formula;

public enum StyleType {
    NORMAL(0);

    private StyleType(int code) {
    }
}
