/*
 * Popover that, after the base class handles the entered text, posts a font-name CHANGE event
 * carrying the last request of the listener's page.
 */
package formula;

import com.valroro.infopopover.TextFontPage;

public final class TextEditDialog extends FontInfoPopover {

    private TextButtonClickListener listener;

    TextEditDialog(TextButtonClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void accept(String text) {
        super.accept(text);

        FontChangeEvent event = new FontChangeEvent(EventKind.CHANGE,
                text,
                null,
                null,
                null,
                null,
                TextFontPage.getLastRequest(listener.page));

        eventBus.post(event);
    }
}
