/*
 * Keeps the first two items of the bullet picker mutually exclusive and mirrors them in the page's
 * bulletFlagOne and bulletFlagTwo. A paragraph format change is posted for each flag that changes.
 * Items 2 and 3 act as one-shot buttons: when one is found selected, it posts its own change and
 * is deselected at once. The index argument is ignored; every call re-reads the whole picker.
 */
package formula;

import com.valroro.infopopover.TextParagraphPage;

public final class PageStyleToggleListener implements IndexListener {

    private TextParagraphPage page;

    public PageStyleToggleListener(TextParagraphPage page) {
        this.page = page;
    }

    @Override
    public final void accept(int val) {
        boolean oneChecked = TextParagraphPage.getBulletPicker(page).isItemSelected(0);
        // Comparing with the stored flag means a call that leaves item 0 unchanged posts nothing
        // for it.
        if (oneChecked != page.bulletFlagOne) {

            // un-toggle the other option
            if (oneChecked) {
                // Selecting item 0 first posts false for the second flag, clears bulletFlagTwo and
                // deselects item 1. Because the flag is cleared here, the item 1 check below sees
                // no change and posts nothing more.
                ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, !oneChecked, null, null, null, null, null, null,
                        null, null, TextParagraphPage.getLastRequest(page));

                TextParagraphPage.eventBus.post(event);
                page.bulletFlagTwo = false;
                TextParagraphPage.getBulletPicker(page).setItemSelected(1, false);
            }

            ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, oneChecked, null, null, null, null, null,
                    null, null, null, null, TextParagraphPage.getLastRequest(page));

            TextParagraphPage.eventBus.post(event);
            page.bulletFlagOne = oneChecked;
        }

        boolean twoChecked = TextParagraphPage.getBulletPicker(page).isItemSelected(1);
        if (twoChecked != page.bulletFlagTwo) {
            // un-toggle the other option
            if (twoChecked) {
                // Mirror case for item 1. Item 0 has already been handled in this call, so
                // clearing bulletFlagOne and deselecting item 0 trigger no further event until the
                // next call.
                ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, !twoChecked, null, null, null, null, null,
                        null, null, null, null, TextParagraphPage.getLastRequest(page));

                TextParagraphPage.eventBus.post(event);
                page.bulletFlagOne = false;
                TextParagraphPage.getBulletPicker(page).setItemSelected(0, false);
            }

            ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, twoChecked, null, null, null, null, null,
                    null, null, null, TextParagraphPage.getLastRequest(page));

            TextParagraphPage.eventBus.post(event);
            page.bulletFlagTwo = twoChecked;
        }

        boolean lastChecked = TextParagraphPage.getBulletPicker(page).isItemSelected(3);
        // Item 3 is checked before item 2, so if both are selected, the event for item 3 is posted
        // first.
        if (lastChecked) {
            ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, null, null, lastChecked, null, null, null, null,
                    null, null, TextParagraphPage.getLastRequest(page));

            TextParagraphPage.eventBus.post(event);
            TextParagraphPage.getBulletPicker(page).setItemSelected(3, false);
        }

        boolean middleChecked = TextParagraphPage.getBulletPicker(page).isItemSelected(2);
        if (middleChecked) {
            ParagraphFormatEvent event = new ParagraphFormatEvent(EventKind.CHANGE, null, null, null, middleChecked, null, null, null, null, null,
                    null, null, TextParagraphPage.getLastRequest(page));

            TextParagraphPage.eventBus.post(event);
            TextParagraphPage.getBulletPicker(page).setItemSelected(2, false);
        }
    }
}
