/*
 * Keeps a list of SpanRecord selections, which can be single cells, rectangles, whole columns,
 * whole rows or everything. Each one is added through CurrencyData.addSpan with a false flag, and
 * getRange reads an entry back by index. The list is created in the constructor and released in
 * onReleased.
 */
package formula;

public final class RangeList extends DocumentLayoutHelper {

    public ValueList list = null;

    public RangeList() {
        list = CurrencyData.newDefault();
    }

    @Override
    public final void onReleased() {
        CurrencyData.releaseList(list);
        if (null != list) {
            list.release();
            list = null;
        }
    }

    public final void addCell(int row, int col) {
        SpanRecord r = new SpanRecord(row, col, row, col,
                SelectionType._cst_single_cell);
        CurrencyData.addSpan(list, r, false);
    }

    public final void addRange(int sr, int sc, int er, int ec) {
        SpanRecord r = new SpanRecord(sr, sc, er, ec, SelectionType._cst_range);
        CurrencyData.addSpan(list, r, false);
    }

    /**
     * Arguments go into SpanRecord in this order, with Integer.MAX_VALUE as the last one; for
     * example, addColumn(3, 10) builds SpanRecord(3, 0, 10, MAX_VALUE).
     */
    public final void addColumn(int col, int lastRow) {
        SpanRecord r = new SpanRecord(col, 0, lastRow, Integer.MAX_VALUE,
                SelectionType._cst_column);
        CurrencyData.addSpan(list, r, false);
    }

    /**
     * For example, addRow(2, 7) builds SpanRecord(0, 2, MAX_VALUE, 7).
     */
    public final void addRow(int row, int lastCol) {
        SpanRecord r = new SpanRecord(0, row, Integer.MAX_VALUE, lastCol,
                SelectionType._cst_row);
        CurrencyData.addSpan(list, r, false);
    }

    public final void addAll() {
        SpanRecord r = new SpanRecord(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE,
                SelectionType._cst_all);
        CurrencyData.addSpan(list, r, false);
    }

    public final SpanRecord getRange(int index) {
        // The cast relies on each entry being a SpanRecord, which every add method here stores.
        return (SpanRecord) CurrencyData.getItem(this.list, index);
    }
}
