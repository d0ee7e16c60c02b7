package formula;

/**
 * Compound style of a line: one stroke, or two parallel strokes (TableBorderRenderer draws the
 * second one for _clt_double).
 */
public enum CompoundLineType {
    _clt_single,
    _clt_double
}
