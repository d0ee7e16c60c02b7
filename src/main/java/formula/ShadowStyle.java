/*
 * Shadow placement kinds numbered 0 to 2; the numbers are not stored.
 */
package formula;

public enum ShadowStyle {
    _ss_inner(0),
    _ss_outer(1),
    _ss_perspective(2);

    private ShadowStyle(int code) {
    }
}
