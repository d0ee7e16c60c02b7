/*
 * Event carrying a start and an end arrow type, each optional.
 */
package formula;

public class StyleRangeEvent extends ObjectHolder {
    public final ArrowType startStyle;
    public final ArrowType endStyle;

    public StyleRangeEvent(EventKind eventKind, ArrowType startStyle, ArrowType endStyle) {
        super(eventKind);
        this.startStyle = startStyle;
        this.endStyle = endStyle;
    }

    @Override
    public String toString() {
        StringBuilder str = describe();
        // Each end prints as its hex code, e.g. a code of 10 prints as a.
        if (startStyle != null)
            str.append("::start_style=").append(Integer.toHexString(startStyle.code));
        if (endStyle != null)
            str.append("::end_style=").append(Integer.toHexString(endStyle.code));
        return str.toString();
    }
}
