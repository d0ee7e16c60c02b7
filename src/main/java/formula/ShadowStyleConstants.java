package formula;

/**
 * Preset effect codes of an animation (ShapeData.shadowStyle, see ShadowKind). FIRST is 1, fixed
 * once in the static block, like LayoutConstants.
 */
public final class ShadowStyleConstants {
    public static final int FIRST;

    protected ShadowStyleConstants() {
    }

    static {
        FIRST = 1;
    }
}
