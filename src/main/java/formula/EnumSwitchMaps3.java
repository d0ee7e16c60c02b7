/*
 * Builds fixed lookup tables that turn an enum constant into a small positive case number: each
 * array is indexed by the constant's ordinal() and holds the label its constant was assigned here,
 * counting up from 1 in listing order. Every table is filled once during class initialization, in
 * static blocks that run top to bottom after the border table's own initializer. Each store sits
 * in its own try block, so a constant that cannot be resolved leaves its slot at the array default
 * of 0 instead of stopping initialization, and the remaining constants are still mapped.
 */
package formula;

/**
 * Helper class containing static mapping arrays for enum switch statements.
 * Each array maps an enum constant's ordinal to the case label used in the switch.
 */
public final class EnumSwitchMaps3 {
    /** Switch map for BorderStyle. */
    public static final int[] borderStyleMap = new int[BorderStyle.values().length];

    /** Horizontal alignment: _cf_ha_*. */
    public static final int[] horizontalAlignMap;
    /** Horizontal alignment: ALC*. */
    public static final int[] horizontalAlignMap2;

    /** Vertical alignment: _cf_va_*. */
    public static final int[] verticalAlignMap;
    /** Vertical alignment: ALCV*. */
    public static final int[] verticalAlignMap2;

    /** Font vertical type: _fvt_*. */
    public static final int[] fontVerticalTypeMap;

    /** Underline type: _ut_*. */
    public static final int[] underlineTypeMap;

    static {
        // BorderStyle -> case label
        try { borderStyleMap[BorderStyle._BS_NONE.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        // Catching NoSuchFieldError per entry keeps one absent constant from skipping the
        // assignments after it; the skipped slot keeps 0, a value no label here uses.
        try { borderStyleMap[BorderStyle._BS_THIN.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_MEDIUM.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_DASHED.ordinal()] = 4; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_DOTTED.ordinal()] = 5; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_THICK.ordinal()] = 6; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_DOUBLE.ordinal()] = 7; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_HAIR.ordinal()] = 8; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_MEDIUMDASHED.ordinal()] = 9; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_DASHDOT.ordinal()] = 10; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_MEDIUMDASHDOT.ordinal()] = 11; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_DASHDOTDOT.ordinal()] = 12; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_MEDIUMDASHDOTDOT.ordinal()] = 13; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { borderStyleMap[BorderStyle._BS_SLANTDASHDOT.ordinal()] = 14; } catch (NoSuchFieldError ex) { /* ignore */ }
    }

    static {
        // The array is sized from HorizontalAlignment.values().length, so every ordinal has a slot
        // and a lookup never goes out of bounds; constants not listed below read as 0. The label
        // depends only on the listing order here, not on the ordinal: _cf_ha_right maps to 4
        // wherever it sits in the enum.
        horizontalAlignMap = new int[HorizontalAlignment.values().length];
        // _cf_ha_*
        try { horizontalAlignMap[HorizontalAlignment._cf_ha_general.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap[HorizontalAlignment._cf_ha_left.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap[HorizontalAlignment._cf_ha_center.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap[HorizontalAlignment._cf_ha_right.ordinal()] = 4; } catch (NoSuchFieldError ex) { /* ignore */ }

        // HorizontalAlignment2 gets a separate table with its own numbering, 1 through 9. Its
        // labels do not line up with horizontalAlignMap: ALCLEFT maps to 3 while _cf_ha_left maps
        // to 2.
        horizontalAlignMap2 = new int[HorizontalAlignment2.values().length];
        // ALC*
        try { horizontalAlignMap2[HorizontalAlignment2.ALCNIL.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCGEN.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCLEFT.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCCTR.ordinal()] = 4; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCRIGHT.ordinal()] = 5; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCFILL.ordinal()] = 6; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCJUST.ordinal()] = 7; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCCONTCTR.ordinal()] = 8; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { horizontalAlignMap2[HorizontalAlignment2.ALCDIST.ordinal()] = 9; } catch (NoSuchFieldError ex) { /* ignore */ }
    }

    static {
        // The three vertical constants take labels 1 to 3, from top to bottom. An ordinal with no
        // entry here reads as 0.
        verticalAlignMap = new int[VerticalAlignment.values().length];
        // _cf_va_*
        try { verticalAlignMap[VerticalAlignment._cf_va_top.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap[VerticalAlignment._cf_va_center.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap[VerticalAlignment._cf_va_bottom.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
    }

    static {
        // VerticalAlignment2 has its own table, kept apart from verticalAlignMap. ALCVTOP through
        // ALCVBOT reuse labels 1 to 3, and ALCVJUST and ALCVDIST add 4 and 5.
        verticalAlignMap2 = new int[VerticalAlignment2.values().length];
        // ALCV*
        try { verticalAlignMap2[VerticalAlignment2.ALCVTOP.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap2[VerticalAlignment2.ALCVCTR.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap2[VerticalAlignment2.ALCVBOT.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap2[VerticalAlignment2.ALCVJUST.ordinal()] = 4; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { verticalAlignMap2[VerticalAlignment2.ALCVDIST.ordinal()] = 5; } catch (NoSuchFieldError ex) { /* ignore */ }
    }

    static {
        // Baseline, subscript and superscript take labels 1 to 3. Any other FontVerticalType
        // ordinal stays 0.
        fontVerticalTypeMap = new int[FontVerticalType.values().length];
        // _fvt_*
        try { fontVerticalTypeMap[FontVerticalType._fvt_baseline.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { fontVerticalTypeMap[FontVerticalType._fvt_subscript.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { fontVerticalTypeMap[FontVerticalType._fvt_superscript.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
    }

    static {
        // The table is sized by UnderlineType2 and only that enum's constants are stored in it.
        // Mixing in another underline enum's ordinals would index the wrong slots.
        underlineTypeMap = new int[UnderlineType2.values().length];
        // _ut_*
        try { underlineTypeMap[UnderlineType2._ut_none.ordinal()] = 1; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { underlineTypeMap[UnderlineType2._ut_single.ordinal()] = 2; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { underlineTypeMap[UnderlineType2._ut_double.ordinal()] = 3; } catch (NoSuchFieldError ex) { /* ignore */ }
        // Each accounting underline gets a label of its own, 4 and 5, apart from plain single and
        // double at 2 and 3.
        try { underlineTypeMap[UnderlineType2._ut_single_accounting.ordinal()] = 4; } catch (NoSuchFieldError ex) { /* ignore */ }
        try { underlineTypeMap[UnderlineType2._ut_double_accounting.ordinal()] = 5; } catch (NoSuchFieldError ex) { /* ignore */ }
    }
}
