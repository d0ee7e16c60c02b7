/*
 * Maps the three vertical alignments to and from the layout's VerticalAlignment constants.
 */
package formula;

public enum VerticalAlign {
    TOP, MIDDLE, BOTTOM;

    public final VerticalAlignment toLayout() {
        // TOP keeps this default; MIDDLE maps to the layout's centre value.
        VerticalAlignment alignment = VerticalAlignment._cf_va_top;
        switch (this) {
            case TOP:
                break;
            case MIDDLE:
                alignment = VerticalAlignment._cf_va_center;
                break;
            case BOTTOM:
                alignment = VerticalAlignment._cf_va_bottom;
                break;
        }
        return alignment;
    }

    public static VerticalAlign fromLayout(VerticalAlignment alignment) {
        // The fallback here is BOTTOM, unlike the top default in toLayout, so an unlisted layout
        // constant becomes BOTTOM; a null argument throws from the switch.
        VerticalAlign result = VerticalAlign.BOTTOM;
        switch (alignment) {
            case _cf_va_top:
                result = VerticalAlign.TOP;
                break;
            case _cf_va_center:
                result = VerticalAlign.MIDDLE;
                break;
            case _cf_va_bottom:
                break;
        }
        return result;
    }

}
