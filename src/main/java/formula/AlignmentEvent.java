/*
 * Carries an alignment change for an event kind, pairing an optional horizontal and an optional
 * vertical alignment and printing both in its debug text.
 */
package formula;

public class AlignmentEvent extends ObjectHolder {
    public final HorizontalAlign horizontal;
    public final VerticalAlign vertical;

    public AlignmentEvent(EventKind eventKind, HorizontalAlign horizontal, VerticalAlign vertical) {
        super(eventKind);
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public String toString() {
        // A null axis is left out, so an event that sets only one axis prints only that one.
        StringBuilder str = describe();
        if (horizontal != null)
            str.append("::hAlign=").append(horizontal);
        if (vertical != null)
            str.append("::vAlign=").append(vertical);
        return str.toString();
    }
}
