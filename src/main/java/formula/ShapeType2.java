package formula;

/**
 * Kinds of edit handle reported by getShapeType (MOVE, 0, is the default of ShapeGeometryHolder).
 */
public final class ShapeType2 {
    public static final int MOVE = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_LEFT = 3;
    public static final int BOTTOM_RIGHT = 4;
    public static final int ALIGN_TOP = 5;
    public static final int ALIGN_BOTTOM = 6;
    public static final int ALIGN_LEFT = 7;
    public static final int ALIGN_RIGHT = 8;
    public static final int ADJUST_X = 9;
    public static final int ADJUST_Y = 10;
    public static final int ADJUST_XY = 11;
    public static final int ADJUST_POLAR = 12;

    private ShapeType2() {
    }
}
