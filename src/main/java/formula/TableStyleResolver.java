package formula;

/**
 * Keeps the tables of a sheet (SheetModel.charts) on their cells when the sheet inserts or
 * deletes rows or columns: tables after the change move, tables across it grow or shrink, and
 * tables wholly inside a deleted span go. The arguments follow CfEvaluator.removeRulesIn, which
 * the sheet calls with the same values.
 */
final class TableStyleResolver extends DocumentLayoutHelper
{
    private SheetModel sheet;

    public TableStyleResolver(SheetModel sheet)
    {
        this.sheet = sheet;
    }

    @Override
    public final void onReleased()
    {
        this.sheet = null;
    }

    public final void insertRows(int at, int count)
    {
        for (int i = 0, n = CurrencyData.listSize((ArgList) this.sheet.charts); i < n; i++)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            if (t.getFirstRow() >= at)
                t.firstRow += count;
            if (t.getLastRow() >= at)
                t.lastRow += count;
        }
    }

    public final void insertColumns(int at, int count)
    {
        for (int i = 0, n = CurrencyData.listSize((ArgList) this.sheet.charts); i < n; i++)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            if (t.getFirstColumn() >= at)
                t.firstColumn += count;
            if (t.getLastColumn() >= at)
                t.lastColumn += count;
        }
    }

    /**
     * The columns colFrom to colTo (exclusive) or the rows rowFrom to rowTo are deleted; -1 for
     * both bounds leaves that axis alone.
     */
    public final void shiftRegions(int colFrom, int colTo, int rowFrom, int rowTo)
    {
        for (int i = CurrencyData.listSize((ArgList) this.sheet.charts) - 1; i >= 0; i--)
        {
            Table t = (Table) CurrencyData.listGet(this.sheet.charts, i);
            boolean gone = false;
            if (colFrom != -1 || colTo != -1)
            {
                int first = cut(t.getFirstColumn(), colFrom, colTo, true);
                int last = cut(t.getLastColumn(), colFrom, colTo, false);
                gone = last < first;
                t.firstColumn = first;
                t.lastColumn = last;
            }
            if (rowFrom != -1 || rowTo != -1)
            {
                int first = cut(t.getFirstRow(), rowFrom, rowTo, true);
                int last = cut(t.getLastRow(), rowFrom, rowTo, false);
                gone = gone || last < first;
                t.firstRow = first;
                t.lastRow = last;
            }
            if (gone)
                CurrencyData.removeAt(this.sheet.charts, i, true);
        }
    }

    /**
     * Where a table edge lands once from to to (exclusive) is deleted: an edge inside the span
     * goes to its start (a first edge) or just before it (a last edge).
     */
    private static int cut(int edge, int from, int to, boolean firstEdge)
    {
        if (edge >= to)
            return edge - (to - from);
        if (edge >= from)
            return firstEdge ? from : from - 1;
        return edge;
    }
}
