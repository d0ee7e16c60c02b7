package formula;

/**
 * Compound style of a line: one stroke, or two parallel strokes (TableBorderRenderer draws the
 * second one for _clt_double).
 * Compound line kind of a line format: a single stroke or a double stroke (two thin parallel lines).
 */
public enum CompoundLineType {
    _clt_single,
    _clt_double
}
