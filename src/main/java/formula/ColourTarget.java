/*
 * Lists the parts of a document a colour change can apply to.
 */
package formula;

public enum ColourTarget {
    TEXT,
    TEXT_SHAPE,
    HIGHLIGHT,
    HIGHLIGHT_SHAPE,
    FILL,
    BORDER,
    BACKGROUND,
    HEADER_ROW,
    HEADER_COLUMN,
    FOOTER_ROW,
    UNKNOWN
}
