/*
 * Posts a paragraph format change that carries the chosen picker index plus one. The page argument
 * is not kept.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

public final class OneBasedIndexListener implements IndexListener {

    public OneBasedIndexListener(TextParagraphPage instance1) {
    }

    @Override
    public final void accept(int val) {
        EventBus bus = TextParagraphPage.eventBus;
        EventKind kind = EventKind.CHANGE;
        // Index 0 becomes 1, so the event carries a one-based position.
        Integer index = val + 1;
        ParagraphFormatEvent event = new ParagraphFormatEvent(kind, null, null, null, null, null, null, null, null, null,
                index, null,null);
        bus.post(event);
    }
}
