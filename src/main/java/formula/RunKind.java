package formula;

/**
 * The level a character style stands at (CharStyle.getKind), from the run up to the document.
 * DEFAULT is the kind of a style that stands at no level.
 */
final class RunKind
{
    private RunKind()
    {
    }

    static final int CHARACTER = 1;
    static final int PARAGRAPH = 2;
    static final int CONTAINER = 3;
    static final int DOCUMENT = 4;
    static final int DEFAULT = 5;
}
