package formula;

/**
 * How a canvas stroke joins two segments.
 */
public enum LineJoinStyle {
    _o2canvas_lj_bevel
}
