package formula;

/**
 * Length of a line-end arrowhead, short to long.
 */
public enum LineEndLength {
    msolineShortArrow,
    msolineMediumLenArrow,
    msolineLongArrow
}
