/*
 * Turns a wheel-picker choice into a font change: the item at the chosen index is parsed as an
 * integer and posted on TableCellsPage's shared event bus with the page's cached flag.
 */
package formula;

import com.valroro.infopopover.HorizWheelPicker;
import com.valroro.infopopover.TableCellsPage;

public final class CellValuePickerListener implements IndexListener {
    private TableCellsPage page;
    private HorizWheelPicker picker;

    public CellValuePickerListener(TableCellsPage page, HorizWheelPicker picker) {
        this.page = page;
        this.picker = picker;
    }

    @Override
    public final void accept(int index) {
        String item = picker.getItem(index);
        // Throws NumberFormatException if the item text is not a plain decimal integer, and then
        // nothing is posted.
        int parsed = Integer.parseInt(item);
        TableCellsPage.eventBus.post(new FontChangeEvent(EventKind.CHANGE, null, Integer.valueOf(parsed),
                null, null, null,
                TableCellsPage.getCachedFlag(page)));
    }
}
