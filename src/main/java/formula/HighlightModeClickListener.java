/*
 * Opens the transparency picker for highlight colour, choosing the shape variant only when the
 * page's last request is false.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TextFontPage;

public final class HighlightModeClickListener implements View.OnClickListener {
    private TextFontPage page;

    public HighlightModeClickListener(TextFontPage parent) {
        this.page = parent;
    }

    @Override
    public final void onClick(View view) {
        boolean shape = false;
        // A null last request leaves shape false, so the plain HIGHLIGHT target is used.
        if (TextFontPage.getLastRequest(page) != null) {
            shape = ! TextFontPage.getLastRequest(page);
        }

        TransparencyEvent.show(shape ? ColourTarget.HIGHLIGHT_SHAPE :
                ColourTarget.HIGHLIGHT, false);
    }
}
