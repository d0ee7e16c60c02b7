/*
 * When an index is picked, looks up that vertical alignment on the page and posts a change event
 * with it. idx must be within the page's alignment array.
 */
package formula;

import com.valroro.infopopover.CellFormatPage;

public final class FormatPageSelectionListener implements IndexListener {

    private CellFormatPage page;

    public FormatPageSelectionListener(CellFormatPage page) {
        this.page = page;
    }

    @Override
    public final void accept(final int idx) {
        final VerticalAlign align = CellFormatPage.getVerticalAlignments(this.page)[idx];
        CellFormatPage.EVENT_BUS.post(new AlignmentEvent(EventKind.CHANGE, null, align));
    }
}
