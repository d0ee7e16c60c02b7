/*
 * Turns a wheel-picker selection into a font size change: the chosen item's text is parsed as an
 * integer and posted on TextFontPage's event bus as a CHANGE event with only the size and the
 * page's last request set.
 */
package formula;

import com.valroro.infopopover.HorizWheelPicker;
import com.valroro.infopopover.TextFontPage;

public final class FontSizeChangeListener implements IndexListener {

    private TextFontPage page;
    private HorizWheelPicker picker;

    public FontSizeChangeListener(TextFontPage page,
                                  HorizWheelPicker picker) {
        this.page =  page;
        this.picker = picker;
    }


    @Override
    public final void accept(int index) {

        // The item text must be a decimal integer, otherwise parseInt throws
        // NumberFormatException.
        int size = Integer.parseInt(
                this.picker.getItem(index));

        FontChangeEvent event = new FontChangeEvent(
                EventKind.CHANGE,
                null,
                size,
                null,
                null,
                null,
                TextFontPage.getLastRequest(page));

        TextFontPage.eventBus.post(event);
    }
}
