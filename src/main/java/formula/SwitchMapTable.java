/*
 * Builds lookup tables that turn blend mode values or enum ordinals into small 1-based case
 * numbers, filled once by a static initializer when the class loads. ShapeRenderer.getShadeFactor
 * switches on blendModeMap; the other three tables number the line style, fill type and pattern
 * type constants in a fixed order. Each store sits in its own try block catching NoSuchFieldError,
 * so a constant missing at run time leaves its entry at 0 while the rest of the table still fills.
 */
package formula;

final class SwitchMapTable
{

    // Indexed by blend mode value - 1; gives the case used in ShapeRenderer.getShadeFactor.
    static final int blendModeMap[] = new int[BlendMode.values().length];
    /**
     * Indexed by LineStyle4 ordinal: solid, dashed, dashed_long, dotted and dotted_round get 1 to
     * 5, any other style stays 0.
     */
    static final int lineStyleMap[];
    /**
     * Indexed by FillType ordinal: solid, image, gradient and pattern get 1 to 4, so _ft_empty and
     * any other type stay 0.
     */
    static final int fillTypeMap[];
    /**
     * Indexed by PatternType ordinal: the 54 listed types get 1 to 54 in the same order as the
     * cases of ShapeRenderer.patternDrawable.
     */
    static final int patternTypeMap[];

    static
    {
        try
        {
            // Reading the constant is what raises NoSuchFieldError when it is missing; the slot
            // written is fixed at 0 and does not depend on the constant's value.
            int darken = BlendMode.DARKEN;
            // getShadeFactor turns case 1 into -0.4, 2 into -0.2, 3 into 0.2 and 4 into 0.4.
            blendModeMap[0] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            int darkenLess = BlendMode.DARKEN_LESS;
            // Slot 1 gets case 2, so blend value 2 darkens by 0.2 in getShadeFactor.
            blendModeMap[1] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            int lightenLess = BlendMode.LIGHTEN_LESS;
            // Slots 2 and 3 are filled crosswise: slot 3 gets case 3 (0.2) and slot 2 below gets
            // case 4 (0.4). Traced through getShadeFactor, fill rule 3 lightens by 0.4 and fill
            // rule 4 by 0.2.
            blendModeMap[3] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            int lighten = BlendMode.LIGHTEN;
            blendModeMap[2] = 4;
        }
        catch(NoSuchFieldError _ex) { }

        // Each array length is its enum's values().length, so every ordinal has a slot and a
        // constant not stored below reads 0.
        lineStyleMap = new int[LineStyle4.values().length];
        try
        {
            // Each store is its own try block, so a missing constant skips only its own entry and
            // the later stores still run.
            lineStyleMap[LineStyle4._ls_solid.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            lineStyleMap[LineStyle4._ls_dashed.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            lineStyleMap[LineStyle4._ls_dashed_long.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            lineStyleMap[LineStyle4._ls_dotted.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            lineStyleMap[LineStyle4._ls_dotted_round.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }

        // Built after lineStyleMap; the four fill types are numbered in the order
        // ShapeRenderer.drawFill lists its cases.
        fillTypeMap = new int[FillType.values().length];
        try
        {
            // For example, fillTypeMap[_ft_solid.ordinal()] reads 1 and
            // fillTypeMap[_ft_pattern.ordinal()] reads 4.
            fillTypeMap[FillType._ft_solid.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            fillTypeMap[FillType._ft_image.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            fillTypeMap[FillType._ft_gradient.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            fillTypeMap[FillType._ft_pattern.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }

        // The pattern numbering runs in one unbroken sequence from 1, so adding a type in the
        // middle means renumbering every later entry.
        patternTypeMap = new int[PatternType.values().length];
        try
        {
            // For example, _pt_pct5 gets 1 and _pt_pct10 gets 2, so
            // patternTypeMap[_pt_pct10.ordinal()] reads 2.
            patternTypeMap[PatternType._pt_pct5.ordinal()] = 1;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct10.ordinal()] = 2;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct20.ordinal()] = 3;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct25.ordinal()] = 4;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct30.ordinal()] = 5;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct40.ordinal()] = 6;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct50.ordinal()] = 7;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct60.ordinal()] = 8;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct70.ordinal()] = 9;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct75.ordinal()] = 10;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct80.ordinal()] = 11;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_pct90.ordinal()] = 12;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // After the twelve percentage patterns come the line patterns, starting here at 13.
            patternTypeMap[PatternType._pt_dkHorz.ordinal()] = 13;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dkVert.ordinal()] = 14;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_horz.ordinal()] = 15;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_vert.ordinal()] = 16;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_upDiag.ordinal()] = 17;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dnDiag.ordinal()] = 18;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_cross.ordinal()] = 19;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_diagCross.ordinal()] = 20;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_ltDnDiag.ordinal()] = 21;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_ltUpDiag.ordinal()] = 22;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dkDnDiag.ordinal()] = 23;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dkUpDiag.ordinal()] = 24;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_wdDnDiag.ordinal()] = 25;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_wdUpDiag.ordinal()] = 26;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_ltVert.ordinal()] = 27;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_ltHorz.ordinal()] = 28;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_narVert.ordinal()] = 29;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_narHorz.ordinal()] = 30;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dashDnDiag.ordinal()] = 31;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dashUpDiag.ordinal()] = 32;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dashHorz.ordinal()] = 33;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dashVert.ordinal()] = 34;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // The confetti, zig-zag, wave, brick and textile patterns take 35 through 42.
            patternTypeMap[PatternType._pt_smConfetti.ordinal()] = 35;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_lgConfetti.ordinal()] = 36;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_zigZag.ordinal()] = 37;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_wave.ordinal()] = 38;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_diagBrick.ordinal()] = 39;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_horzBrick.ordinal()] = 40;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_weave.ordinal()] = 41;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_plaid.ordinal()] = 42;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_divot.ordinal()] = 43;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dotGrid.ordinal()] = 44;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_dotDmnd.ordinal()] = 45;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_shingle.ordinal()] = 46;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_trellis.ordinal()] = 47;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_sphere.ordinal()] = 48;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // The grid, check and diamond patterns close the sequence from 49.
            patternTypeMap[PatternType._pt_smGrid.ordinal()] = 49;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_lgGrid.ordinal()] = 50;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_smCheck.ordinal()] = 51;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_lgCheck.ordinal()] = 52;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            patternTypeMap[PatternType._pt_openDmnd.ordinal()] = 53;
        }
        catch(NoSuchFieldError _ex) { }
        try
        {
            // The last entry, 54, matches the count of listed pattern types, so the highest case
            // number equals that count.
            patternTypeMap[PatternType._pt_solidDmnd.ordinal()] = 54;
        }
        catch(NoSuchFieldError _ex) { }
    }
}
