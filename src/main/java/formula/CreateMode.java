/*
 * Enum with one constant, CREATE, built with code 0.
 */
package formula;

public enum CreateMode {
    CREATE(0);

    private CreateMode(int code) {
    }
}
