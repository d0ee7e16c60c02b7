/*
 * Item event that either carries a CellEntry with zero bounds (public constructor) or, through
 * reorder, a start, end and reverse flag with no entry.
 */
package formula;

public class ReorderEvent extends ObjectHolder
{
    public static final ReorderEvent EMPTY   = new ReorderEvent(ItemAction.CREATE, (CellEntry)null);

    public final CellEntry range;
    public final boolean reverse;
    public final int start;
    public final int end;

    public ReorderEvent(ItemAction kind, CellEntry ds)
    {
      super(kind);
        range = ds;
        start = end = 0;
        reverse = false;
    }

    private ReorderEvent(ItemAction kind, CellEntry ds, int start, int end, boolean reverse)
    {
        super(kind);
        range = null;
        this.start = start;
        this.end   = end;
        this.reverse = reverse;
    }

    public static ReorderEvent reorder(int start, int end, boolean reverse)
    {
        return new ReorderEvent(ItemAction.REORDER, null, start, end, reverse);
    }

    /**
     * Returns the entry's cell, so it needs an event built with a CellEntry that is not null.
     * EMPTY and reorder events hold a null range.
     */
    public final SheetModel getRange()
    {
        return range.cell;
    }
}
