package formula;

/**
 * Told of every change a SheetModel makes, and asked before an edit whether it may go ahead.
 * The checks answer with an EditPermission value. This base allows every edit and ignores the
 * changes; SheetAdapterBase passes them on to a worksheet part.
 */
public class SheetListener extends DocumentLayoutHelper {

    public int checkEdit(int x1, int y1, int x2, int y2) { return EditPermission.ALLOWED; }
    public int checkEditContent(int x1, int y1, int x2, int y2) { return EditPermission.ALLOWED; }
    public int checkInsertRows(int start, int count) { return EditPermission.ALLOWED; }
    public int checkInsertColumns(int start, int count) { return EditPermission.ALLOWED; }

    public StyleFormat getStyleAt(int x, int y) { return null; }
    public void setStyleAt(int x, int y, StyleFormat format) {}
    public void onStyleRemoved(int x, int y) {}

    public void onCellChanged(int x, int y, CellData2 cell) {}
    public void onCellStyleChanged(int x, int y, int style) {}
    public void onColumnStyleChanged(int index, int style) {}
    public void onRowStyleChanged(int index, int style) {}
    public void onStripeCleared(int x, int y) {}
    public void onRangeChanged(int left, int top, int right, int bottom) {}
    public void onRangeMoved(int fromX, int fromY, int toX, int toY, int width, int height) {}

    public void onRowsInserted(int start, int count) {}
    public void onRowsRemoved(int start, int count) {}
    public void onColumnsDeleted(int start, int count) {}
    public void onRangeRemoved(int start, int count) {}
    public void onRowsResized(int start, int count, double size, TriBool custom) {}
    public void onColumnsResized(int start, int count, double size, TriBool custom) {}
    public void onRowsHidden(int start, int count, boolean hidden) {}
    public void onColumnsHidden(int start, int count, boolean hidden) {}
    public void onRowsSorted(int[] order, int left, int top, int right, int bottom) {}
    public void onColumnsSorted(int[] order, int left, int top, int right, int bottom) {}

    public void onSpanChanged(int x, int y, int width, int height) {}
    public void onSpanCleared(int x, int y) {}

    public void onActiveCellChanged(int x, int y) {}
    public void onSelectionChanged(RangeList selection) {}
    public void onTitleChanged(StringValue title) {}
    public void onViewBoundsChanged(int top, int left, int bottom, int right) {}
    public void onSheetCleared() {}

    // Conditional formats of the sheet's part: its rule ranges, the next rule that applies to a
    // cell, a rule's values, and the color index of a rule's font.
    public ValueList collectRules() { return null; }
    public boolean findNextRule(int col, int row, int mask, CondFormatProperty property, int start, IntHolder2 ruleIndex, IntHolder2 status) { return false; }
    public boolean readRule(int index, ValueHolder first, ConditionalRuleTypeHolder type, ValueHolder second, FlagHolder flag) { return false; }
    public void refreshRule(int index) {}
    public int colorIndexOf(FontStyle font) { return 0xFF; }
    public int registerFont(FontStyle font) { return colorIndexOf(font); }

    /** The sheet has been added to its workbook. */
    public void activate() {}
}
