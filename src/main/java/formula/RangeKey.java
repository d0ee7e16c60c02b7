package formula;

/**
 * A text range given as an offset and length inside a layout node, the key ShapeRangeFactory
 * looks its shape range entries up by.
 */
class RangeKey extends PropertyKey {
    public LayoutNode node = null;
    public int offset = 0;
    public int length = 0;
}
