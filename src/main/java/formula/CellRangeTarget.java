package formula;

/**
 * The sheet a cell range move runs over (CellRangeMover.getTarget), as a table record sees it: a
 * table column inserted by the move names its header cell.
 */
interface CellRangeTarget {
    void applyStyleName(char col, char row, StringValue name);
}
