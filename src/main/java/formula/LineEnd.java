package formula;

/**
 * Arrowhead at a line end, in the order of the binary line-end codes (0 = none).
 */
public enum LineEnd {
    msolineNoEnd,
    msolineArrowEnd,
    msolineArrowStealthEnd,
    msolineArrowDiamondEnd,
    msolineArrowOvalEnd,
    msolineArrowOpenEnd,
    msolineArrowChevronEnd,
    msolineArrowDoubleChevronEnd
}
