package formula;

/**
 * Effect class codes of an animation (ShapeData.lineStyle). FIRST is 1, fixed once in the static
 * block, like LayoutConstants.
 */
public final class LineStyleConstants {
    public static final int FIRST;
    // Effect classes in their preset order: entrance, exit, emphasis, motion path.
    public static final int ENTRANCE = 1;
    public static final int EXIT = 2;
    public static final int MOTION_PATH = 4;

    protected LineStyleConstants() {
    }

    static {
        FIRST = 1;
    }
}
