package formula;

/**
 * Z-order of a drawing shape's record: the dhgt option (0x03AA) of its option table, where a
 * higher value stands in front of a lower one.
 */
public final class ShapeOrdering {
    private ShapeOrdering() {
    }

    public static void setZOrder(ShapeContainer3 container, int zOrder) {
        ColorUtil.setOption(container, '\u03aa', zOrder);
    }
}
