package formula;

/**
 * How a table row's height is applied (w:hRule), in the order of the schema's height rules.
 */
final class RowHeightRule
{
    private RowHeightRule()
    {
    }

    static final int AUTO = 0;
    static final int EXACT = 1;
    static final int AT_LEAST = 2;
}
