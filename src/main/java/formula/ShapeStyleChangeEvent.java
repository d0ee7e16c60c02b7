/*
 * Style change event pairing a style type with a line style; BorderStyleEvent extends it.
 */
package formula;

public class ShapeStyleChangeEvent extends ObjectHolder {
    public final StyleType type;
    public final LineStyle4 style;

    public ShapeStyleChangeEvent(EventKind eventKind, StyleType type, LineStyle4 style) {
        super(eventKind);
        this.type = type;
        this.style = style;
    }

    @Override
    public String toString() {
        StringBuilder str = describe();
        if (type != null)
            str.append("::type=").append(type);
        // style is printed by its hex code with no null check, so it must be set.
        str.append("::style=").append(Integer.toHexString(style.code));
        return str.toString();
    }
}
