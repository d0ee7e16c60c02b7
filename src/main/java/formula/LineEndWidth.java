package formula;

/**
 * Width of a line-end arrowhead, narrow to wide.
 */
public enum LineEndWidth {
    msolineNarrowArrow,
    msolineMediumWidthArrow,
    msolineWideArrow
}
