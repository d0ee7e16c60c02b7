package formula;

/**
 * Holds information for an item in a pager.
 */
public final class ItemInfo {
    /** The object stored for this page */
    public Object item;
    /** The position of this item in the pager */
    public int position;
    /** The width factor of this item */
    public float widthFactor;
    /** The offset of this item */
    public float offset;
    /** Scrolling flag of this item */
    public boolean scrolling;
}
