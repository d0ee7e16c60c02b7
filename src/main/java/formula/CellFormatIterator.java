/*
 * Yields, one per call, the cell formats that apply to a given table cell, most specific first.
 * First comes the cell's own format, then the cells of the spans that applyBorders collected for
 * that row and column. Last come the CellFormat values that getTabStops returns for the styles of
 * the frames reached by the inherited RunCursor walk. A null result means every source is used up.
 */
package formula;

final class CellFormatIterator extends RunCursor
{
    public CellFormatIterator(DayProfile sp, int row, int col)
    {
        super(sp.source);
        done = false;
        cell = sp.getCellAt(row, col, true).ensureChildren();
        iterator = CurrencyData.newDefault();
        sp.applyBorders(row, col, iterator);
        index = 0;
    }

    @Override
    public final void onReleased()
    {
        CurrencyData.releaseList(iterator);
        if (iterator != null)
        {
            iterator.release();
            iterator = null;
        }
    }

    public final CellFormat nextCellFormat()
    {
        CellFormat f = null;//RESULT
        if (!done)
        {
            done = true;
            f = cell;
        }
        // Spans whose getCell is null are skipped, so a single call may consume several list
        // entries.
        while (f == null && index < CurrencyData.sizeOf(iterator))
        {
            RunSpan span = CurrencyData.itemAt(iterator, index);
            index++;
            f = span.getCell();
        }
        while (f == null)
        {
            FrameProps ff = super.next();
            if (ff == null)
                break;
            TextStyleState s = ff.getStyle();
            if (s != null)
                f = s.getTabStops();
        }
        return f;
    }

    private boolean done;
    private CellFormat cell;
    private ValueList iterator;
    private int index;
}
