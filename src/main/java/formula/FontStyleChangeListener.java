/*
 * Compares the picker's three toggle items with the page's current bold, italic and underline
 * state. It posts one FontChangeEvent for each flag that differs, each carrying only that flag and
 * the page's last request. Item 0 maps to bold, 1 to italic and 2 to underline; an unchanged flag
 * posts nothing, so one selection can post zero to three events.
 */
package formula;

import com.valroro.infopopover.FontStylePicker;
import com.valroro.infopopover.TextFontPage;

public final class FontStyleChangeListener implements IndexListener {

    private TextFontPage page;
    private FontStylePicker picker;

    public FontStyleChangeListener(TextFontPage parent,
                                   FontStylePicker picker) {
        this.page = parent;
        this.picker = picker;
    }

    @Override
    public final void accept(int index) {

        new StringBuilder("onSelectionChanged index: ").append(index);
        boolean enabled = this.picker.isItemSelected(0);
        FontChangeEvent event;

        // Comparing with the page's state avoids posting a change that is already shown; e.g. item
        // 0 selected while page.bold is true posts no bold event.
        if (enabled != page.bold) {
            event = new FontChangeEvent(EventKind.CHANGE,
                    null,
                    null,
                    enabled,
                    null,
                    null,
                    TextFontPage.getLastRequest(page));
            new StringBuilder("onSelectionChanged post event: ").append(event);
            TextFontPage.eventBus.post(event);
        }

        enabled = this.picker.isItemSelected(1);
        if (enabled != page.italic) {
            event = new FontChangeEvent(EventKind.CHANGE,
                    null,
                    null,
                    null,
                    enabled,
                    null,
                    TextFontPage.getLastRequest(page));

            TextFontPage.eventBus.post(event);
        }

        enabled = this.picker.isItemSelected(2);
        if (enabled != page.underline) {
            event = new FontChangeEvent(EventKind.CHANGE, null,
                    null,
                    null,
                    null,
                    enabled,
                    TextFontPage.getLastRequest(page));

            TextFontPage.eventBus.post(event);
        }
    }
}
