/*
 * Lists the layout breaks and stops a LayoutElementEvent can name.
 */
package formula;

public enum LayoutElementType {
    TAB,
    TAB_STOP,
    COLUMN,
    PAGE,
    SECTION_CONTINUOUS,
    SECTION_NEXT_PAGE
}
