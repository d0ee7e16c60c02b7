package formula;

/**
 * End cap of a drawing line, in the order of the binary cap codes.
 */
public enum LineCap {
    msolineEndCapRound,
    msolineEndCapSquare,
    msolineEndCapFlat
}
