/*
 * Font popover for table cells: accept runs the base handling, then posts a CHANGE FontChangeEvent
 * carrying the font name and the cached flag for the listener's page.
 */
package formula;

import com.valroro.infopopover.TableCellsPage;

public final class TableCellTextListener extends FontInfoPopover
{
    private TableCellClickListener clickListener;

    TableCellTextListener(TableCellClickListener clickListener)
    {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public final void accept(String fontName)
    {
        super.accept(fontName);
        eventBus.post(new FontChangeEvent(EventKind.CHANGE, fontName, null, null, null, null, TableCellsPage.getCachedFlag(clickListener.page)));
    }
}
