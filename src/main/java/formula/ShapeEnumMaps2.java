/*
 * Builds three static tables, for LineStyle4, TextAnchoringType and TextDirection2, that map
 * constant ordinals to case numbers counting up from 1. Any ordinal not assigned reads as 0. Each
 * table is sized from its enum's values().length, so every ordinal of that enum is a valid index.
 */
package formula;

/* ordinal lookup tables used by switch statements over these enums */
public final class ShapeEnumMaps2
{
    /**
     * Allocated by its field initializer, which runs before the static block below; the two final
     * tables are instead allocated inside that block.
     */
    private static int[] switchMapLineStyles = new int[LineStyle4.values().length];
    public static final int[] switchMapTextAnchoring;
    public static final int[] switchMapTextVertical;

    static
    {
        // Each assignment has its own try, so a NoSuchFieldError for one constant leaves the
        // others set, and that constant's slot stays 0.
        try
        {
            switchMapLineStyles[LineStyle4._ls_solid.ordinal()]=1;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapLineStyles[LineStyle4._ls_dashed.ordinal()]=2;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapLineStyles[LineStyle4._ls_dashed_long.ordinal()]=3;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapLineStyles[LineStyle4._ls_dotted.ordinal()]=4;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapLineStyles[LineStyle4._ls_dotted_round.ordinal()]=5;
        }
        catch(NoSuchFieldError err){}
        // A blank final static is assigned exactly once in the static block and must be allocated
        // before its entries are filled; for example _etat_middle's slot gets 3.
        switchMapTextAnchoring = new int[TextAnchoringType.values().length];
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_top.ordinal()]=1;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_top_centered.ordinal()]=2;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_middle.ordinal()]=3;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_middle_centered.ordinal()]=4;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_bottom.ordinal()]=5;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextAnchoring[TextAnchoringType._etat_bottom_centered.ordinal()]=6;
        }
        catch(NoSuchFieldError err){}
        // Same pattern as above; for example _tdt_east_asian_vertical's slot gets 3 and
        // _tdt_mongolian_vertical's gets 4.
        switchMapTextVertical = new int[TextDirection2.values().length];
        try
        {
            switchMapTextVertical[TextDirection2._tdt_90_counterclockwise.ordinal()]=1;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextVertical[TextDirection2._tdt_90_clockwise.ordinal()]=2;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextVertical[TextDirection2._tdt_east_asian_vertical.ordinal()]=3;
        }
        catch(NoSuchFieldError err){}
        try
        {
            switchMapTextVertical[TextDirection2._tdt_mongolian_vertical.ordinal()]=4;
        }
        catch(NoSuchFieldError err){}
    }
}
