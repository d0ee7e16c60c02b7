/*
 * Holds the state of one sheet line: a ValueList of CellData2 cells, a number, two booleans, and a
 * row and column index where -1 means unset. resolveRef fills the indices from the workbook's
 * lookups. When an entry is found, it stores the entry's parent index in rowIndex and tells the
 * sheet that a column style changed. Otherwise, colIndex gets the index of a sorted entry, which
 * is either an existing one or one added for the reference. The alias members at the end are the
 * names the sheet uses for the same state.
 */
package formula;

public final class CellArgument extends DocumentLayoutHelper {

    private double numValue;
    private boolean boolValue;
    private boolean boolFlag;
    private int rowIndex;
    private int colIndex;

    /**
     * Created by init and released and nulled by onReleased; every item method passes it to
     * CurrencyData, so it must not be used after release.
     */
    public ValueList handle = null;

    public CellArgument(SheetModel sheet) {
        init(sheet, 0);
    }

    public CellArgument(SheetModel sheet, int count) {
        init(sheet, count);
    }

    public final void setNumValue(double value) {
        this.numValue = value;
    }

    public final double getNumValue() {
        return numValue;
    }

    public final void setBoolValue(boolean value) {
        this.boolValue = value;
    }

    public final boolean getBoolValue() {
        return boolValue;
    }

    public final void setBoolFlag(boolean flag) {
        this.boolFlag = flag;
    }

    public final boolean getBoolFlag() {
        return boolFlag;
    }

    public final void setRowIndex(int row) {
        this.rowIndex = row;
    }

    public final int getRowIndex() {
        return rowIndex;
    }

    public final void setColIndex(int col) {
        this.colIndex = col;
    }

    public final int getColIndex() {
        return colIndex;
    }

    /**
     * A capacity of 0 takes CurrencyData's default list, and any other count asks for a list of
     * that size. Both indices start at -1, so hasPosition stays false until resolveRef runs.
     */
    private void init(SheetModel sheet, int capacity) {
        handle = capacity == 0 ? CurrencyData.newDefault()
                : CurrencyData.ofSize(capacity);
        numValue = 0;
        boolValue = false;
        boolFlag = false;
        rowIndex = -1;
        colIndex = -1;
    }

    @Override
    public final void onReleased() {
        // The list's contents are released through CurrencyData first, then the list object
        // itself; nulling handle means a second call skips the list's own release.
        CurrencyData.releaseList(handle);
        if (null != handle) {
            handle.release();
            handle = null;
        }
    }

    public final CellData2 itemAt(int index) {
        return (CellData2) CurrencyData.getItem(this.handle, index);
    }

    /**
     * True once either index has been set; right after construction both are -1, so it returns
     * false.
     */
    public final boolean hasPosition() {
        return rowIndex != -1 || colIndex != -1;
    }

    /**
     * Exactly one index is left at -1 afterwards. For example, a found entry with parent index 3
     * gives rowIndex 3 and colIndex -1. With no entry and no sorted entry, the value returned by
     * addSortedEntry(ref.build()) becomes colIndex and rowIndex is -1.
     */
    public final void resolveRef(SheetModel sheet, int targetIndex, ShapeBundle ref) {
        TableStyleManager wsModel = sheet.workbook;
        // Look up the entry for the reference
        CellFormat6 record = wsModel.findEntry(ref);
        if (record != null) {
            rowIndex = record.getParentIndex();
            colIndex = -1;
            sheet.fireColumnStyleChanged(targetIndex, rowIndex);
        } else {
            CellFormat6 sortedRecord = wsModel.findSortedEntry(ref);
            int pendingIndex = null != sortedRecord ? sortedRecord.getParentIndex() : wsModel.addSortedEntry(ref.build());
            rowIndex = -1;
            colIndex = pendingIndex;
        }
    }

    public final void setItem(CellData2 replacement, int index) {
        CurrencyData.setItemAt(handle, index, replacement);
    }

    public final void clearItem(CellData2 replacement, int index) {
        // Stores null at index through CurrencyData.replaceAt, with its last flag set to true.
        CurrencyData.replaceAt(handle, (DocumentLayoutHelper) null, index, true);
    }

    public final void insertItem(int index, CellData2 item) {
        CurrencyData.insertItem(handle, item, index);
    }

    public final void removeItem(int index) {
        CurrencyData.removeAt(handle, index);
    }

    // The sheet calls these members under the names below: the line's cells, its size being
    // custom and its being hidden.
    public final void putAt(CellData2 cell, int index) { this.setItem(cell, index); }
    /**
     * clearAt forwards to insertItem, with its two arguments put into that method's order.
     */
    public final void clearAt(CellData2 cell, int index) { this.insertItem(index, cell); }
    public final void setAt(int index, CellData2 cell) { this.setItem(cell, index); }
    public final void dropAt(int index) { this.removeItem(index); }
    /**
     * The custom-size state lives in boolValue and the hidden state in boolFlag, so both sets of
     * accessors read and write the same fields.
     */
    public final void setCustomSize(boolean custom) { this.setBoolValue(custom); }
    public final boolean isCustomSize() { return this.getBoolValue(); }
    public final void setHidden(boolean hidden) { this.setBoolFlag(hidden); }
    public final boolean isHidden() { return this.getBoolFlag(); }
}
