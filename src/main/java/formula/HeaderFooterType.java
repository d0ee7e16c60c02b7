package formula;

/**
 * Which pages a header or footer is for. The values start at 1; SectionTypeSwitchMap and the
 * header and footer switches index by value - 1.
 */
final class HeaderFooterType
{
    private HeaderFooterType()
    {
    }

    static final int ALL = 1;
    static final int FIRST = 2;
    static final int LEFT = 3;
    static final int RIGHT = 4;

    static int[] values()
    {
        return new int[] { ALL, FIRST, LEFT, RIGHT };
    }
}
