/*
 * When an index is picked, looks up the border side at that index on the page and posts a border
 * style change event. The event carries the page's line style and a color flag.
 */
package formula;

import com.valroro.infopopover.CellFormatPage;

public final class FormatPageColorListener implements IndexListener {

    private CellFormatPage page;

    public FormatPageColorListener(CellFormatPage page) {
        this.page = page;
    }

    @Override
    public final void accept(final int idx) {
        final BorderSide3 selectedBorderSide = CellFormatPage.getBorderTypesStack1(this.page)[idx];
        // Picking the index that is already selected posts 0; any other index posts 1. idx must be
        // within the page's border type array.
        final boolean isRemoveIntent = idx == CellFormatPage.getSelectedIndex(this.page);
        final int borderColor = isRemoveIntent ? 0 : 1;
        CellFormatPage.EVENT_BUS.post(new BorderStyleEvent(EventKind.CHANGE, StyleType.NORMAL,
                CellFormatPage.getLineStyle(this.page), Integer.valueOf(borderColor), selectedBorderSide));
    }
}
