package formula;

/**
 * The w:type of a style definition, in the order of the schema's style types.
 */
final class StyleTypes
{
    private StyleTypes()
    {
    }

    static final int PARAGRAPH = 1;
    static final int CHARACTER = 2;
    static final int TABLE = 3;
    static final int NUMBERING = 4;
}
