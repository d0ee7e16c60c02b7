/*
 * Builds lookup tables that turn a constant's position into a small case number, starting at 1, so
 * that switch statements elsewhere can branch on it. There is one table per enumeration-like type.
 * Each table is an int array sized to the type's values() count and filled once in the static
 * initializer when the class is first used. Each assignment sits in its own try block that
 * swallows NoSuchFieldError, so a constant absent at run time leaves its slot at the default 0
 * while the other slots still fill. No case number here is 0, so 0 can only mean unmapped.
 */
package formula;

final class EnumSwitchMaps13 {
    /**
     * Indexed by UnderlineType ordinal and filled with 1 to 18 in the order of the assignments
     * below; for example, _dus_wave maps to 10. This table is created at its declaration, while
     * the other four are created inside the static block.
     */
    static final int[] $SwitchMap$o2$UnderlineType = new int[UnderlineType.values().length];
    static final int[] $SwitchMap$o2$PathPointType;
    static final int[] $SwitchMap$o2$ShapeType;
    static final int[] $SwitchMap$o2$LineRule;
    static final int[] $SwitchMap$o2$StripeIndex;

    /**
     * Runs once at class initialization; the final tables are not refilled afterwards.
     */
    static
    {
        // A separate try per constant keeps one missing constant from skipping the entries after
        // it.
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_none.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_single.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_words.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_double.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dotted.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_thick.ordinal()] = 6;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashed.ordinal()] = 7;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dot_dash.ordinal()] = 8;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dot_dot_dash.ordinal()] = 9;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_wave.ordinal()] = 10;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashdotheavy.ordinal()] = 11;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashedheavy.ordinal()] = 12;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashdotdotheavy.ordinal()] = 13;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dottedheavy.ordinal()] = 14;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_wavyheavy.ordinal()] = 15;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashlong.ordinal()] = 16;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_wavydouble.ordinal()] = 17;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$UnderlineType[UnderlineType._dus_dashlongheavy.ordinal()] = 18;
        }
        catch (NoSuchFieldError e)
        {
        }

        // The five path point kinds map to 1 through 5, with move-to first and the invalid marker
        // last.
        $SwitchMap$o2$PathPointType = new int[PathPointType.values().length];
        try
        {
            $SwitchMap$o2$PathPointType[PathPointType._ppt_move_to.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$PathPointType[PathPointType._ppt_line_to.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$PathPointType[PathPointType._ppt_cubic_bez_to.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$PathPointType[PathPointType._ppt_close.ordinal()] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$PathPointType[PathPointType._ppt_path_point_invalid.ordinal()] = 5;
        }
        catch (NoSuchFieldError e)
        {
        }

        // Sized from ShapeType3 even though the field name says ShapeType. Only three of its
        // constants receive numbers, so any other ordinal stays 0.
        $SwitchMap$o2$ShapeType = new int[ShapeType3.values().length];
        try
        {
            $SwitchMap$o2$ShapeType[ShapeType3.st_image.ordinal()] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$ShapeType[ShapeType3.st_documentobject.ordinal()] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            $SwitchMap$o2$ShapeType[ShapeType3.st_objectgroup.ordinal()] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }

        // LineRule is filled differently. Each block reads an int constant only so that a missing
        // one raises NoSuchFieldError, then writes a fixed slot rather than one derived from the
        // value read. Slots 2, 3, 1 and 0 receive 1, 2, 3 and 4 for exact, atLeast, auto and
        // default.
        $SwitchMap$o2$LineRule = new int[LineRule.values().length];
        try
        {
            int ruleExact = LineRule.ruleExact;
            $SwitchMap$o2$LineRule[2] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int ruleAtLeast = LineRule.ruleAtLeast;
            $SwitchMap$o2$LineRule[3] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int ruleAuto = LineRule.ruleAuto;
            $SwitchMap$o2$LineRule[1] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int ruleDefault = LineRule.ruleDefault;
            $SwitchMap$o2$LineRule[0] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }

        // Same pattern as LineRule: reading first through fourth checks that each constant exists,
        // and fixed slots 0 to 3 receive 1 to 4 in order.
        $SwitchMap$o2$StripeIndex = new int[StripeIndex.values().length];
        try
        {
            int first = StripeIndex.first;
            $SwitchMap$o2$StripeIndex[0] = 1;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int second = StripeIndex.second;
            $SwitchMap$o2$StripeIndex[1] = 2;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int third = StripeIndex.third;
            $SwitchMap$o2$StripeIndex[2] = 3;
        }
        catch (NoSuchFieldError e)
        {
        }
        try
        {
            int fourth = StripeIndex.fourth;
            $SwitchMap$o2$StripeIndex[3] = 4;
        }
        catch (NoSuchFieldError e)
        {
        }
    }
}
