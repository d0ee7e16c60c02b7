/*
 * Handles the text-direction selector: index 1 means right-to-left and any other index
 * left-to-right. It stores the choice on the page and posts a CHANGE event carrying only that flag
 * and the last request. It then posts an all-null REQUEST event so the current paragraph values
 * are asked for again.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

public final class ParagraphWrapListener implements IndexListener {

    private TextParagraphPage page;

    public ParagraphWrapListener(TextParagraphPage page) {
        this.page =  page;
    }

    @Override
    public final void accept(int index) {
        // The page keeps this flag because TextAlignChangeListener reads it to swap left and right
        // alignment.
        page.rightToLeft = index == 1;

        ParagraphFormatEvent event = new ParagraphFormatEvent(
                EventKind.CHANGE,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                page.rightToLeft,
                TextParagraphPage.getLastRequest(page));

        TextParagraphPage.eventBus.post(event);

        // request the current values
        ParagraphFormatEvent request = new ParagraphFormatEvent(
                EventKind.REQUEST,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null);

        TextParagraphPage.eventBus.post(request);
    }
}
