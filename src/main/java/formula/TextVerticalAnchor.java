/*
 * Vertical anchors top, middle and bottom, numbered 0 to 2; the numbers are not stored.
 */
package formula;

public enum TextVerticalAnchor {
    _tvat_top(0),
    _tvat_middle(1),
    _tvat_bottom(2);

    private TextVerticalAnchor(int code) {
    }
}
