package formula;

/**
 * The five render kinds a switch map lists, numbered from zero.
 */
public final class RenderKind {
    public static final int FIRST = 0;
    public static final int SECOND = 1;
    public static final int THIRD = 2;
    public static final int FOURTH = 3;
    public static final int FIFTH = 4;
    private static final int[] values = {FIRST, SECOND, THIRD, FOURTH, FIFTH};

    private RenderKind() {}

    public static int[] values() {
        return values.clone();
    }
}
