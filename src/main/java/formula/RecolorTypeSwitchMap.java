package formula;

/**
 * This class has a static integer array in it that is used as a "map" to translate from the
 * ordinal value of a {@link RecolorTypeEffect} to an index in a switch statement.
 */

final class RecolorTypeSwitchMap {

    /**
     * mapping that is used in a switch statement to handle a {@link RecolorTypeEffect}
     */
    static final int[] $SwitchMap$o2$RecolorType = new int[RecolorType.values().length];

    static {
        // Each entry has its own try, so a constant missing at run time leaves its slot at 0 and
        // the rest still fill in. Values 1 to 6 follow the order listed here.
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_duotone.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_bw_25_pct.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_bw_50_pct.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_bw_75_pct.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_greyscale.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$RecolorType[RecolorType._rt_no_recolor.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
    }
}
