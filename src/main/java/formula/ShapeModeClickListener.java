/*
 * Opens the transparency picker for text colour, using the shape target when the page's last
 * request is false and the plain TEXT target when it is true or null.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TextFontPage;

public final class ShapeModeClickListener implements View.OnClickListener {
    private TextFontPage page;

    public ShapeModeClickListener(TextFontPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View view) {
        boolean shape = false;
        if (TextFontPage.getLastRequest(page) != null) {
            shape = ! TextFontPage.getLastRequest(page);
        }

        TransparencyEvent.show(shape ?
                ColourTarget.TEXT_SHAPE : ColourTarget.TEXT, false);
    }
}
