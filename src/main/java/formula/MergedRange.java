package formula;

/**
 * A merged block of a sheet: its anchor cell and how far it spans, in the sheet's own index
 * order (row and rowSpan along the first index, col and colSpan along the second).
 */
public final class MergedRange extends DocumentLayoutHelper {
    public int row;
    public int col;
    public int rowSpan;
    public int colSpan;

    public MergedRange(int row, int col, int rowSpan, int colSpan) {
        this.row = row;
        this.col = col;
        this.rowSpan = rowSpan;
        this.colSpan = colSpan;
    }
}
