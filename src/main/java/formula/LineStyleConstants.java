package formula;

/**
 * Effect class codes of an animation (ShapeData.lineStyle). FIRST is 1, fixed once in the static
 * block, like LayoutConstants.
 */
public final class LineStyleConstants {
    public static final int FIRST;

    protected LineStyleConstants() {
    }

    static {
        FIRST = 1;
    }
}
