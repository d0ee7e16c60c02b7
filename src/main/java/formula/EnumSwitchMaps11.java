/*
 * Holds three tables that turn an enum constant's ordinal into a fixed case number, so a switch
 * can branch on the number. Each table is sized to its enum's constant count and filled once in
 * the static initializer. Listed constants get 1, 2, 3 and so on in the order written, and any
 * other constant keeps 0.
 */
package formula;

// Ordinal lookup tables for switches over these enums
final class EnumSwitchMaps11
{
    /**
     * For example, msoblipPNG maps to 3 at whatever ordinal that constant has; the ten listed
     * constants take 1 through 10.
     */
    static final int[] $SwitchMap$formula$BlipType = new int[BlipType.values().length];
    static final int[] $SwitchMap$formula$TextAlign;
    static final int[] $SwitchMap$formula$LineSpacingRule;

    static
    {
        // Each assignment is guarded on its own: NoSuchFieldError is thrown when a named constant
        // does not exist in the enum at run time. Catching it leaves that slot at 0, and the
        // remaining entries still get filled.
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipJPEG.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipCMYKJPEG.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipPNG.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipEMF.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipWMF.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipPICT.ordinal()] = 6;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipDIB.ordinal()] = 7;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipTIFF.ordinal()] = 8;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipERROR.ordinal()] = 9;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$BlipType[BlipType.msoblipUNKNOWN.ordinal()] = 10;
        }
        catch (NoSuchFieldError e) {}
        // Sized from TextAlignment; the five listed constants map to 1 through 5.
        $SwitchMap$formula$TextAlign = new int[TextAlignment.values().length];
        try
        {
            $SwitchMap$formula$TextAlign[TextAlignment._ta_left.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$TextAlign[TextAlignment._ta_center.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$TextAlign[TextAlignment._ta_right.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$TextAlign[TextAlignment._ta_justified.ordinal()] = 4;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$TextAlign[TextAlignment._ta_distributed.ordinal()] = 5;
        }
        catch (NoSuchFieldError e) {}
        // Three spacing rules map to 1 to 3; any other rule reads as 0.
        $SwitchMap$formula$LineSpacingRule = new int[LineSpacingRule.values().length];
        try
        {
            $SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_multiplier.ordinal()] = 1;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_exact.ordinal()] = 2;
        }
        catch (NoSuchFieldError e) {}
        try
        {
            $SwitchMap$formula$LineSpacingRule[LineSpacingRule._line_spacing_at_least.ordinal()] = 3;
        }
        catch (NoSuchFieldError e) {}
    }
}
