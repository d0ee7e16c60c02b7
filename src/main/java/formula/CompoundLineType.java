package formula;

/**
 * Compound line kind of a line format: a single stroke or a double stroke (two thin parallel lines).
 */
public enum CompoundLineType {
    _clt_single,
    _clt_double
}
