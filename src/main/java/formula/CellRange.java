/*
 * A block of cells given by a start row and column plus row and column counts, with flags for a
 * whole-axis span or a fixed-size span. endRow and endCol derive the inclusive last index from the
 * start and the count.
 */
package formula;

public final class CellRange extends DocumentLayoutHelper {

    public boolean fixedSize = false;
    public boolean wholeAxis = false;
    public int startRow = 0;
    public int startCol = 0;
    public int rowCount = 0;
    public int colCount = 0;

    public CellRange() {
        wholeAxis = false;
        fixedSize = false;
        startRow = 0;
        startCol = 0;
        rowCount = 0;
        colCount = 0;
    }

    /**
     * With flag equal to TwoKindPair.kindOne, argA and argB are the start column and column count
     * and wholeAxis is set. Any other flag reads them as the start row and row count and sets
     * fixedSize instead.
     */
    public CellRange(int argA, int argB, int flag) {
        if (flag == TwoKindPair.kindOne) {
            fixedSize = false;
            startRow = 0;
            rowCount = 0;
            wholeAxis = true;
            startCol = argA;
            colCount = argB;
        } else {
            wholeAxis = false;
            startCol = 0;
            colCount = 0;
            fixedSize = true;
            startRow = argA;
            rowCount = argB;
        }
    }

    public CellRange(int startRowIdx, int startColIdx,
            int rowSpanArg, int colSpanArg, int flag) {
        wholeAxis = false;
        fixedSize = false;
        startRow = startRowIdx;
        startCol = startColIdx;

        // kindTwo passes the counts directly. Any other flag passes inclusive end indices, so
        // start row 2 with end row 5 gives rowCount 5 - 2 + 1 = 4.
        if (flag == TwoKinds.kindTwo) {
            rowCount = rowSpanArg;
            colCount = colSpanArg;
        } else {
            final int endRowIdx = rowSpanArg;
            final int endColIdx = colSpanArg;
            rowCount = endRowIdx - startRowIdx + 1;
            colCount = endColIdx - startColIdx + 1;
        }
    }

    @Override
    public final void onReleased() {
        // no handles to release
    }

    /**
     * Inclusive: startRow 2 with rowCount 4 gives 5. A count of 0 gives startRow - 1.
     */
    public final int endRow() {
        return startRow + rowCount - 1;
    }

    public final int endCol() {
        return startCol + colCount - 1;
    }
}
