/*
 * Holds eight shape flags, with visible, enabled and printable on by default and the rest off.
 */
package formula;

final class ShapeOptions2 extends DocumentLayoutHelper {
    public boolean visible = false;
    public boolean selected = false;
    public boolean expanded = false;
    public boolean marked = false;
    public boolean focused = false;
    public boolean dirty = false;
    public boolean enabled = false;
    public boolean printable = false;
    public ShapeOptions2() {
        visible = true;
        selected = false;
        expanded = false;
        marked = false;
        focused = false;
        dirty = false;
        enabled = true;
        printable = true;
    }

    /**
     * The four flags not passed in get the same defaults as in the no-argument constructor.
     */
    public ShapeOptions2(boolean visible, boolean selected, boolean expanded, boolean printable) {
        this.visible = visible;
        this.selected = selected;
        this.expanded = expanded;
        marked = false;
        focused = false;
        dirty = false;
        enabled = true;
        this.printable = printable;
    }

    /**
     * Besides the four constructor flags, only marked and focused are carried over; the copy's
     * dirty is false and enabled true whatever the source held.
     */
    public final ShapeOptions2 copy() {
        ShapeOptions2 copy = new ShapeOptions2(this.visible, this.selected, this.expanded, this.printable);
        copy.marked = this.marked;
        copy.focused = this.focused;
        return copy;
    }
}
