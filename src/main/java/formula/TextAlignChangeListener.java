/*
 * Maps the alignment selector index to a TextAlignment and posts it on the paragraph page's event
 * bus as a CHANGE event carrying the page's last request.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

public final class TextAlignChangeListener implements IndexListener {

    private TextParagraphPage page;

    public TextAlignChangeListener(TextParagraphPage page) {
        this.page =  page;
    }

    @Override
    public final void accept(int index) {

        TextAlignment alignment;
        // Index 1 is centre and 3 is justified; index 2 and every other index mirror under
        // rightToLeft, e.g. index 2 gives left when rightToLeft is set and index 0 gives right.
        switch (index) {
            case 1:
                alignment = TextAlignment._ta_center;
                break;
            case 2:
                alignment = page.rightToLeft ? TextAlignment._ta_left : TextAlignment._ta_right;
                break;
            case 3:
                alignment = TextAlignment._ta_justified;
                break;
            default:
                alignment = page.rightToLeft ? TextAlignment._ta_right : TextAlignment._ta_left;
                break;
        }

        ParagraphFormatEvent event = new ParagraphFormatEvent(
                EventKind.CHANGE,
                alignment,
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
                TextParagraphPage.getLastRequest(page));

        TextParagraphPage.eventBus.post(event);
    }
}
