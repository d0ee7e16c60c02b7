package formula;

/**
 * One block of a selection: its first and last row and column (inclusive) and the kind of
 * selection it came from (a cell, a range, whole rows or columns, everything).
 */
public final class SpanRecord extends DocumentLayoutHelper {
    public int startRow;
    public int startCol;
    public int endRow;
    public int endCol;
    public SelectionType type;

    public SpanRecord(int startRow, int startCol, int endRow, int endCol, SelectionType type) {
        this.startRow = startRow;
        this.startCol = startCol;
        this.endRow = endRow;
        this.endCol = endCol;
        this.type = type;
    }
}
