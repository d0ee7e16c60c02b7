/*
 * Immutable sets of five selection options, offered as four shared presets.
 */
package formula;

public final class SelectionFlags {
    public static final SelectionFlags FULL = new SelectionFlags(true, true, true, true, false);
    public static final SelectionFlags PLAIN = new SelectionFlags(true, false, true, true, false);
    /**
     * COLLAPSED and COLLAPSED_ALT hold the same values but are separate instances, so only a
     * reference comparison tells them apart.
     */
    public static final SelectionFlags COLLAPSED = new SelectionFlags(false, true, false, false, true);
    public static final SelectionFlags COLLAPSED_ALT = new SelectionFlags(false, true, false, false, true);

    public final boolean allowsCopy;
    public final boolean showAtPageTop;
    public final boolean allowsSelect;
    public final boolean allowsDrag;
    public final boolean suppressBorder;

    /**
     * Arguments are stored by position, not by name: edit sets showAtPageTop and menu sets
     * suppressBorder.
     */
    private SelectionFlags(boolean copy, boolean edit, boolean select, boolean drag, boolean menu) {
        allowsCopy = copy;
        showAtPageTop = edit;
        allowsSelect = select;
        allowsDrag = drag;
        suppressBorder = menu;
    }
}
