package formula;

final class LineSpacingSwitchMap {
    /**
     * Maps each LineSpacingRule ordinal to a switch case number, with 0 meaning no case. Each
     * entry is guarded, so a constant missing at run time leaves 0 instead of failing class
     * initialization.
     */
    static final int[] SWITCHMAP_LINE_SPACING_MODE = new int[LineSpacingRule.values().length];

    static {
        try {
            SWITCHMAP_LINE_SPACING_MODE[LineSpacingRule._line_spacing_multiplier.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_SPACING_MODE[LineSpacingRule._line_spacing_exact.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_SPACING_MODE[LineSpacingRule._line_spacing_at_least.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
