/*
 * When an item of the space-above picker is chosen, parses its text as a number and posts a
 * paragraph format change that carries that value.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

import java.text.DecimalFormat;
import java.text.ParseException;

public final class SpacingBeforeListener implements IndexListener {

    private TextParagraphPage page;

    public SpacingBeforeListener(TextParagraphPage instance1) {
        page = instance1;
    }

    @Override
    public final void accept(int value) {
        String val = TextParagraphPage.getSpaceAbovePicker(page).getItem(value);

        float num;
        try {
            // Parsing follows the default locale and ignores any trailing text, so "6 pt" gives 6.
            // On a ParseException the stack trace is printed and 0 is posted.
            num = new DecimalFormat().parse(val).floatValue();

        } catch (ParseException e) {
            e.printStackTrace();
            num = 0.0F;
        }

        ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, null, null, null, null, null, num, null,
                null, null, TextParagraphPage.getLastRequest(page));

        TextParagraphPage.eventBus.post(event);
    }
}
