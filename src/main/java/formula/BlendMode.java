package formula;

/**
 * Fill shading mode of a path (path fill attribute). DARKEN..LIGHTEN_LESS are 1..4 because
 * SwitchMapTable.blendModeMap is indexed by value - 1.
 */
public final class BlendMode {
    public static final int DARKEN = 1;
    public static final int DARKEN_LESS = 2;
    public static final int LIGHTEN = 3;
    public static final int LIGHTEN_LESS = 4;
    public static final int NORMAL = 5;
    public static final int NONE = 6;
    public static final int DEFAULT = NORMAL;

    private BlendMode() {
    }

    public static int[] values() {
        return new int[] {DARKEN, DARKEN_LESS, LIGHTEN, LIGHTEN_LESS, NORMAL, NONE};
    }
}
