package formula;

/**
 * The unit of a table or cell width (w:type), in the order of the schema's width types: none, fiftieths of a percent, twips, automatic.
 */
final class WidthUnit
{
    private WidthUnit()
    {
    }

    static final int NIL = 0;
    static final int PERCENT = 1;
    static final int DXA = 2;
    static final int AUTO = 3;
}
