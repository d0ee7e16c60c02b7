/*
 * Extends the shape style event with border sides and a width, and maps the line style to a
 * numeric dash pattern when the width is positive.
 */
package formula;

public class BorderStyleEvent extends ShapeStyleChangeEvent {
    public BorderSide3 borders;
    public Integer width;

    /**
     * Returns 0 when the width is zero or negative, or when the style is not listed; otherwise
     * each listed style gives its own code, e.g. dotted and dotted-round both give 4.
     */
    public final int dashPattern() {
        int pattern = 0;
        // Unboxes width, so width must be set before this is called.
        if (width.intValue() > 0) {
            switch (style) {
                case _ls_solid:
                    pattern = 1;
                    break;
                case _ls_dotted:
                case _ls_dotted_round:
                    pattern = 4;
                    break;
                case _ls_dashed:
                    pattern = 3;
                    break;
                case _ls_dashed_long:
                    pattern = 8;
            }
        }
        return pattern;
    }

    public BorderStyleEvent(EventKind eventKind, StyleType type, LineStyle4 style, Integer width, BorderSide3 borders) {
        super(eventKind, type, style);
        this.borders = BorderSide3._border_none;
        this.borders = borders;
        this.width = width;
    }

    @Override
    public String toString() {
        StringBuilder str = describe();
        // Prints the style by its hex code, so style must be non-null; width and borders are
        // printed only when set.
        str.append("::style=").append(Integer.toHexString(style.code));
        if (width != null)
            str.append("::width=").append(width);
        if (borders != null)
            str.append("::borders=").append(borders);
        return str.toString();
    }
}
