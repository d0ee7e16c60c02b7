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

    /**
     * Compares picker toggles 0, 1 and 2 (bold, italic, underline) with the page's current state.
     * One change event is posted per differing flag, with the other style fields null, so
     * reselecting the current state posts nothing.
     */
    @Override
    public final void accept(int i) {

        new StringBuilder("onSelectionChanged index: ").append(i);

        boolean bolded = picker.isSelected(0);
        if(bolded != table.bold) {
            CellValueEvent ev = new CellValueEvent(EventType.CHANGE, null, null, bolded, null, null, TableCellsPage.getFaceName(table));
            new StringBuilder("onSelectionChanged post event: ").append(ev);
            TableCellsPage.bus.handleUpdate(ev);
        }

        boolean italic = picker.isSelected(1);
        if(italic != table.italic) {
            TableCellsPage.bus.handleUpdate(new CellValueEvent(EventType.CHANGE, null, null, null, italic, null, TableCellsPage.getFaceName(table)));
        }

        boolean underlined = picker.isSelected(2);
        if(underlined!= table.underline) {
            TableCellsPage.bus.handleUpdate(new CellValueEvent(EventType.CHANGE, null, null, null, null, underlined, TableCellsPage.getFaceName(table)));
        }
    }
}
