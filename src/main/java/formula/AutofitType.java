/*
 * Autofit modes: none, resize text or resize shape; the constructor does not keep the numbers
 * passed to it.
 */
package formula;

public enum AutofitType {
    _tat_none(0),
    _tat_resize_text(1),
    _tat_resize_shape(2);

    private AutofitType(int code) {
    }
}
