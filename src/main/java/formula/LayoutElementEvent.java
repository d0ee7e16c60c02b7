/*
 * Wraps a layout element type as an event object through the base holder.
 */
package formula;

public class LayoutElementEvent extends ObjectHolder {
    public LayoutElementEvent(LayoutElementType layoutElementType) {
        super(layoutElementType);
    }
}
