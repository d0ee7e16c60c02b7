/*
 * Holds lookup tables that turn the ordinal of a GradientStyle or GradientTileAlign constant into
 * a fixed case number counting up from 1. A switch that uses these numbers keeps working if the
 * enum constants are reordered.
 */
package formula;

/**
 * Maps the ordinals of {@link GradientStyle} and {@link GradientDirection} to indexes in switch
 * statements.
 */

public final class GradientSwitchMap {

    /**
     * Sized by the enum's constant count. An ordinal that is never set stays 0, which matches no
     * case.
     */
    public static final int[] $SwitchMap$o2$GradientStyle = new int[GradientStyle.values().length];
    public static final int[] $SwitchMap$o2$GradientTileAlign;

    static {
        // Each entry sits in its own try block. A constant missing at run time raises
        // NoSuchFieldError, which is caught so that the other entries are still mapped.
        try {
            $SwitchMap$o2$GradientStyle[GradientStyle._gs_linear.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientStyle[GradientStyle._gs_rectanguar.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientStyle[GradientStyle._gs_path.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientStyle[GradientStyle._gs_radial.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Created in the static block after the style table has been filled.
        $SwitchMap$o2$GradientTileAlign = new int[GradientTileAlign.values().length];
        try {
            $SwitchMap$o2$GradientTileAlign[GradientTileAlign._gdt_upper_left.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientTileAlign[GradientTileAlign._gdt_upper_right.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientTileAlign[GradientTileAlign._gdt_centered.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientTileAlign[GradientTileAlign._gdt_lower_left.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$o2$GradientTileAlign[GradientTileAlign._gdt_lower_right.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
