/*
 * Fills the lookup table once at class load, one guarded assignment per constant, with index 0
 * mapped to 4. A NoSuchFieldError for a missing constant is swallowed, so that entry stays 0 and
 * switches over the table fall to their default branch.
 */
package formula;

// Maps the ordinal (value - 1) of a HeaderFooterType value to the case used in switches
final class SectionTypeSwitchMap
{

    SectionTypeSwitchMap()
    {
    }

    static final int[] ordinalCases = new int[HeaderFooterType.values().length];

    static
    {
        try
        {
            int first = HeaderFooterType.FIRST;
            ordinalCases[1] = 1;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            int left = HeaderFooterType.LEFT;
            ordinalCases[2] = 2;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            int right = HeaderFooterType.RIGHT;
            ordinalCases[3] = 3;
        }
        catch(NoSuchFieldError e) { }
        try
        {
            int all = HeaderFooterType.ALL;
            ordinalCases[0] = 4;
        }
        catch(NoSuchFieldError e) { }
    }
}
