package formula;

/** Integer constants standing in for an enum. */
public final class PageFlags
{
    public static final int STYLE_ONE = 1;
    private static int styleTwo = 2;
    public static final int STYLE_THREE = 3;
    private static int styleFour = 4;
    public static final int STYLE_FIVE = 5;
    public static final int STYLE_SIX = 6;
    public static final int STYLE_SEVEN = 7;
    public static final int STYLE_EIGHT = 8;
    /** Highlight stroke styles (Metrics.style) under the names the page view draws them by. */
    public static final int NONE = STYLE_ONE;
    public static final int FRAME = 2;
    public static final int DASHED = STYLE_THREE;
    public static final int DOTTED = 4;
    public static final int UNDERLINE = STYLE_FIVE;
    public static final int BASELINE = STYLE_SIX;
    /**
     * Lists the eight values in order, so index i holds i + 1.
     */
    private static final int[] styleTable =
    {
        STYLE_ONE, styleTwo, STYLE_THREE, styleFour,
        STYLE_FIVE, STYLE_SIX, STYLE_SEVEN, STYLE_EIGHT
    };

    protected PageFlags()
    {
    }
}
