/*
 * Builds a SelectionBounds for a sheet cell from SheetModel.getMergeInfo, or returns null when
 * both reported values are zero. Every call reuses the same static holders for each lookup's
 * outputs.
 */
package formula;

public final class SelectionBounds {
    private static IntHolder2 scratchColOut = new IntHolder2(0);
    private static FlagHolder scratchFlag = new FlagHolder(false);
    private static IntHolder2 scratchEnd = new IntHolder2(0);
    private static IntHolder2 scratchRowOut = new IntHolder2(0);
    private static IntHolder2 scratchStart = new IntHolder2(0);

    public final boolean horizontal;
    public final int lastCol;
    public final int lastRow;
    public final int firstCol;
    public final int firstRow;

    private SelectionBounds(boolean horizontal, int firstRow, int firstCol, int lastRow, int lastCol) {
        this.horizontal = horizontal;
        this.firstRow = firstRow;
        this.firstCol = firstCol;
        this.lastRow = lastRow;
        this.lastCol = lastCol;
    }

    /**
     * If the first lookup sets the flag, the cell becomes the row and column it reported and is
     * looked up again with the third argument false; start and end come from the last lookup. A
     * null model leaves both at 0, giving null.
     */
    public static SelectionBounds computeBounds(SheetModel sheetModel, int row, int col) {
        boolean isTransposed = false;
        int left = 0;
        int right = 0;
        if (sheetModel != null) {
            sheetModel.getMergeInfo(row, col, true, scratchFlag, scratchStart, scratchEnd, scratchRowOut, scratchColOut);
            isTransposed = scratchFlag.enabled;
            if (isTransposed) {
                row = scratchRowOut.value;
                col = scratchColOut.value;
                sheetModel.getMergeInfo(row, col, false, scratchFlag, scratchStart, scratchEnd, scratchRowOut, scratchColOut);
            }
            left = scratchStart.value;
            right = scratchEnd.value;
        }
        if (left == 0 && right == 0) {
            return null;
        }
        return new SelectionBounds(isTransposed, left, right, row, col);
    }
}
