/*
 * Three-state boolean: invalid, false or true. The constructor does not store the codes.
 */
package formula;

public enum TriBool {
    _invalid_bool(-1),
    _false(0),
    _true(1);

    private TriBool(int code) {
    }
}
