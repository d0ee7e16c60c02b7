package formula;

/**
 * How a canvas stroke ends.
 */
public enum LineCapStyle {
    _o2canvas_lc_butt
}
