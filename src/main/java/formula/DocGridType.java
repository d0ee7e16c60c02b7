package formula;

/**
 * The document grid of a section (w:docGrid w:type), in the order of the schema's grid types.
 */
final class DocGridType
{
    private DocGridType()
    {
    }

    /** No w:type read yet, or one the schema does not name. */
    static final int NONE = -1;
    static final int DEFAULT = 0;
    static final int LINES = 1;
    static final int LINES_AND_CHARS = 2;
    static final int SNAP_TO_CHARS = 3;
}
