/*
 * When an item of the line spacing picker is chosen, parses its text as an integer and posts a
 * paragraph format change carrying that value and the percent flag.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

public final class FontSizeListener implements IndexListener {

    private TextParagraphPage page;

    public FontSizeListener(TextParagraphPage instance1) {
        page = instance1;
    }

    @Override
    public final void accept(int value) {
        String val = TextParagraphPage.getLineSpacingPicker(page).getItem(value);

        float num;
        if (page.linePercent) {
            // In percent mode the text is divided by 100, so item "150" gives 1.5; otherwise it is
            // used as is. Non-integer text throws NumberFormatException.
            num = Integer.parseInt(val) / 100.0F;

        } else {
            num = Integer.parseInt(val);
        }

        ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, null, null, null, num, page.linePercent,
                null, null, null, null, TextParagraphPage.getLastRequest(page));
        TextParagraphPage.eventBus.post(event);
    }
}
