/*
 * Sizing kinds. The constructor ignores its int, so only ordinal and name carry meaning.
 */
package formula;

public enum ShapeSizing {
    _st_auto(0),
    _st_cust(1),
    _st_percent(2),
    _st_pos(3),
    _st_val(4);

    ShapeSizing(int i) {
    }
}
