/*
 * Compares the picker's bold, italic and underline items (indexes 0, 1 and 2) with the table
 * page's current values and posts a font change event for each one that differs. Every call checks
 * all three items, whatever index is passed.
 */
package formula;

import com.valroro.infopopover.FontStylePicker;
import com.valroro.infopopover.TableCellsPage;

public final class StylePickerListener implements IndexListener {

    private TableCellsPage table;
    private FontStylePicker picker;

    public StylePickerListener(TableCellsPage tablePage, FontStylePicker impl) {
        table = tablePage;
        picker = impl;
    }

    @Override
    public final void accept(int i) {

        new StringBuilder("onSelectionChanged index: ").append(i);

        boolean bolded = picker.isItemSelected(0);
        if(bolded != table.bold) {
            // Each event sets a single style argument and leaves the others null, so one call can
            // post up to three separate events, each carrying the page's cached flag.
            FontChangeEvent ev = new FontChangeEvent(EventKind.CHANGE, null, null, bolded, null, null, TableCellsPage.getCachedFlag(table));
            new StringBuilder("onSelectionChanged post event: ").append(ev);
            TableCellsPage.eventBus.post(ev);
        }

        boolean italic = picker.isItemSelected(1);
        if(italic != table.italic) {
            TableCellsPage.eventBus.post(new FontChangeEvent(EventKind.CHANGE, null, null, null, italic, null, TableCellsPage.getCachedFlag(table)));
        }

        boolean underlined = picker.isItemSelected(2);
        if(underlined!= table.underline) {
            TableCellsPage.eventBus.post(new FontChangeEvent(EventKind.CHANGE, null, null, null, null, underlined, TableCellsPage.getCachedFlag(table)));
        }
    }
}
