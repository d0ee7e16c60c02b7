/*
 * Line styles for border segments; PLAIN gets no path effect.
 */
package formula;

public enum LineStyle3 {
    PLAIN,
    WAVE,
    DOTTED,
    DASH_SMALL_GAP,
    DASHED,
    DOT_DASH,
    DOT_DOT_DASH,
    DASH_DOT_STROKED;

}
