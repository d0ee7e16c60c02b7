/*
 * Two lookup tables turn enum ordinals into switch case numbers. Five LineStyle4 constants get 1
 * to 5, and three LineSpacingRule constants get 1 to 3; every other ordinal keeps 0.
 */
package formula;

final class StyleSwitchMap {
    static final int[] SWITCHMAP_LINE_STYLE = new int[LineStyle4.values().length];
    /**
     * Left unassigned here and filled in the static block; as a blank final, it must be assigned
     * exactly once there.
     */
    static final int[] SWITCHMAP_LINE_SPACING_MODE;

    static {
        // Each assignment sits in its own try, so one missing constant does not stop the rest.
        try {
            SWITCHMAP_LINE_STYLE[LineStyle4._ls_dotted.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_STYLE[LineStyle4._ls_dashed.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_STYLE[LineStyle4._ls_dashed_long.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_STYLE[LineStyle4._ls_dotted_round.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            SWITCHMAP_LINE_STYLE[LineStyle4._ls_solid.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        SWITCHMAP_LINE_SPACING_MODE = new int[LineSpacingRule.values().length];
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
