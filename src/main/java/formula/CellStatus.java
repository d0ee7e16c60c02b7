/*
 * Holds the state of one sheet line without a cell list: a size value, three booleans, and a row
 * and column index where -1 means unset. resolveRef sets the indices from the workbook's lookups
 * in the same way CellArgument does, but it reports a row style change instead of a column one.
 * The alias members at the end give the sheet its own names for the same fields.
 */
package formula;

public final class CellStatus extends DocumentLayoutHelper {

    private double value = 0;
    private boolean flagged = false;
    private boolean dirty = false;
    private boolean hidden = false;
    /**
     * -1 marks an unset index; hasPosition is true once either one differs from -1.
     */
    private int rowIndex = -1;
    private int colIndex = -1;

    public final void setValue(double value) {
        this.value = value;
    }

    public final double getValue() {
        return value;
    }

    public final void markFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public final boolean isHidden() {
        return hidden;
    }

    public final void setRow(int row) {
        this.rowIndex = row;
    }

    public final int getRow() {
        return rowIndex;
    }

    public final void setCol(int col) {
        this.colIndex = col;
    }

    public final int getCol() {
        return colIndex;
    }

    @Override
    public final void onReleased() {
    }

    public final boolean hasPosition() {
        return rowIndex != -1 || colIndex != -1;
    }

    /**
     * A found entry puts its parent index in rowIndex, sets colIndex to -1, and calls
     * fireRowStyleChanged(targetIndex, rowIndex). Otherwise colIndex takes the parent index of an
     * existing sorted entry, or the index that addSortedEntry returns for ref.build(), and
     * rowIndex is set to -1.
     */
    public final void resolveRef(SheetModel sheet, int targetIndex, ShapeBundle ref) {
        TableStyleManager wsModel = sheet.workbook;
        CellFormat6 record = wsModel.findEntry(ref);
        if (record != null) {
            rowIndex = record.getParentIndex();
            colIndex = -1;
            sheet.fireRowStyleChanged(targetIndex, rowIndex);
        } else {
            CellFormat6 sortedRecord = wsModel.findSortedEntry(ref);
            int pendingIndex = null != sortedRecord ? sortedRecord.getParentIndex() : wsModel.addSortedEntry(ref.build());
            rowIndex = -1;
            colIndex = pendingIndex;
        }
    }

    // The sheet calls these members under the names below: the line's size, whether it was set,
    // and whether it is custom.
    public final void setWidth(double width) { this.setValue(width); }
    public final double getWidth() { return this.getValue(); }
    public final void setSizeSet(boolean set) { this.markFlagged(set); }
    public final boolean isSizeSet() { return this.isFlagged(); }
    /**
     * Custom size is kept in the dirty field, so setDirty and setCustomSize change the same flag.
     */
    public final void setCustomSize(boolean custom) { this.setDirty(custom); }
    public final boolean isCustomSize() { return this.isDirty(); }
}
