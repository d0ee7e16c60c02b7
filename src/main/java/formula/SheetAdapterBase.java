package formula;

/**
 * A SheetListener that keeps a worksheet part in step with its SheetModel: each change the model
 * reports goes to the matching operation below, and an edit is refused where it would cut into a
 * shared formula, an array formula or a pivot table. Subclasses carry the operations out.
 */
public abstract class SheetAdapterBase extends SheetListener {

    // The shared strings of the package the worksheet part belongs to, and the model it follows.
    protected final SharedStringsSource strings;
    public final SheetModel model;

    protected SheetAdapterBase(SharedStringsSource strings, SheetModel model) {
        this.strings = strings;
        this.model = model;
    }

    public abstract void recalc();
    public abstract void setSheetName(StringValue name);
    public abstract void insertRows(int index, int count);
    public abstract void insertColumns(int index, int count);
    public abstract void deleteRows(int index, int count);
    public abstract void deleteColumns(int index, int count);
    public abstract void moveColumns(int[] indices, int sourceStart, int sourceEnd, int targetStart, int targetEnd);
    public abstract void moveRows(int[] indices, int sourceStart, int sourceEnd, int targetStart, int targetEnd);
    public abstract void setColumnWidth(int first, int last, double width, TriBool custom);
    public abstract void setRowHeight(int first, int last, double height, TriBool custom);
    public abstract void setColumnHidden(int first, int last, boolean hidden);
    public abstract void setRowHidden(int first, int last, boolean hidden);
    public abstract void setCell(int row, int column, CellData2 data);
    public abstract void clearStyle(int row, int column);
    public abstract void setCellStyleIndex(int row, int column, int styleIndex);
    public abstract void setColumnStyle(int first, int last);
    public abstract void setRowStyle(int first, int last);
    public abstract void removeTablesIn(int startRow, int startColumn, int endRow, int endColumn);
    public abstract void moveRange(int startRow, int startColumn, int endRow, int endColumn, int rowOffset, int columnOffset);
    public abstract void unfreezePane();
    public abstract void freezePane(int row, int column, int topRow, int leftColumn);
    public abstract void addMergeCell(int x, int y, int width, int height);
    public abstract void rebuildMergeCells(int x, int y);
    public abstract StyleFormat getCellData(int row, int column);
    public abstract void setCellData(int row, int column, StyleFormat format);
    public abstract void setSelectionCell(int row, int column);
    public abstract ValueList getFormatRanges();
    public abstract boolean findFormattedCell(int row, int column, int direction, CondFormatProperty property, int value, IntHolder2 foundRow, IntHolder2 foundColumn);
    public abstract boolean writeCellRule(int index, ValueHolder firstValue, ConditionalRuleTypeHolder ruleType, ValueHolder secondValue, FlagHolder flag);
    public abstract void clearFormatRecord(int index);
    public abstract void setSelection(RangeList selection);
    public abstract void setActiveCell(int row, int column);
    public abstract int readColorValue(FontStyle font);
    public abstract int getOverlapKind(int startRow, int startColumn, int endRow, int endColumn);
    public abstract int getOverlapKindStrict(int startRow, int startColumn, int endRow, int endColumn);
    public abstract int getOverlapKindAtColumn(int column, int row);
    public abstract int getOverlapKindAtRow(int row, int column);

    private static int permission(int overlap) {
        return overlap == OverlapKind.NONE ? EditPermission.ALLOWED : EditPermission.PROTECTED;
    }

    @Override public int checkEdit(int x1, int y1, int x2, int y2) { return permission(getOverlapKind(x1, y1, x2, y2)); }
    @Override public int checkEditContent(int x1, int y1, int x2, int y2) { return permission(getOverlapKindStrict(x1, y1, x2, y2)); }
    @Override public int checkInsertRows(int start, int count) { return permission(getOverlapKindAtRow(start, count)); }
    @Override public int checkInsertColumns(int start, int count) { return permission(getOverlapKindAtColumn(start, count)); }

    @Override public StyleFormat getStyleAt(int x, int y) { return getCellData(x, y); }
    @Override public void setStyleAt(int x, int y, StyleFormat format) { setCellData(x, y, format); }
    @Override public void onStyleRemoved(int x, int y) { setCellData(x, y, null); }

    @Override public void onCellChanged(int x, int y, CellData2 cell) { setCell(x, y, cell); }
    @Override public void onCellStyleChanged(int x, int y, int style) { setCellStyleIndex(x, y, style); }
    @Override public void onColumnStyleChanged(int index, int style) { setColumnStyle(index, style); }
    @Override public void onRowStyleChanged(int index, int style) { setRowStyle(index, style); }
    @Override public void onStripeCleared(int x, int y) { clearStyle(x, y); }
    @Override public void onRangeMoved(int fromX, int fromY, int toX, int toY, int width, int height) { moveRange(fromX, fromY, toX, toY, width, height); }

    @Override public void onRowsInserted(int start, int count) { insertRows(start, count); }
    @Override public void onRowsRemoved(int start, int count) { deleteRows(start, count); }
    @Override public void onColumnsDeleted(int start, int count) { deleteColumns(start, count); }
    @Override public void onRangeRemoved(int start, int count) { deleteColumns(start, count); }
    @Override public void onRowsResized(int start, int count, double size, TriBool custom) { setRowHeight(start, start + count - 1, size, custom); }
    @Override public void onColumnsResized(int start, int count, double size, TriBool custom) { setColumnWidth(start, start + count - 1, size, custom); }
    @Override public void onRowsHidden(int start, int count, boolean hidden) { setRowHidden(start, start + count - 1, hidden); }
    @Override public void onColumnsHidden(int start, int count, boolean hidden) { setColumnHidden(start, start + count - 1, hidden); }
    @Override public void onRowsSorted(int[] order, int left, int top, int right, int bottom) { moveRows(order, top, bottom, top, bottom); }
    @Override public void onColumnsSorted(int[] order, int left, int top, int right, int bottom) { moveColumns(order, left, right, left, right); }

    @Override public void onSpanChanged(int x, int y, int width, int height) { addMergeCell(x, y, width, height); }
    @Override public void onSpanCleared(int x, int y) { rebuildMergeCells(x, y); }

    @Override public void onActiveCellChanged(int x, int y) { setActiveCell(x, y); }
    @Override public void onSelectionChanged(RangeList selection) { setSelection(selection); }
    @Override public void onTitleChanged(StringValue title) { setSheetName(title); }
    @Override public void onViewBoundsChanged(int top, int left, int bottom, int right) { freezePane(top, left, bottom, right); }
    @Override public void onSheetCleared() { unfreezePane(); }

    @Override public ValueList collectRules() { return getFormatRanges(); }
    @Override public boolean findNextRule(int col, int row, int mask, CondFormatProperty property, int start, IntHolder2 ruleIndex, IntHolder2 status) { return findFormattedCell(col, row, mask, property, start, ruleIndex, status); }
    @Override public boolean readRule(int index, ValueHolder first, ConditionalRuleTypeHolder type, ValueHolder second, FlagHolder flag) { return writeCellRule(index, first, type, second, flag); }
    @Override public void refreshRule(int index) { clearFormatRecord(index); }
    @Override public int colorIndexOf(FontStyle font) { return readColorValue(font); }

    /** A sheet just added to the workbook takes in what its worksheet part holds. */
    @Override public void activate() { recalc(); }
}
