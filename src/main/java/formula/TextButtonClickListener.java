/*
 * Opens a TextEditDialog with the button's current text as font name, shown in the page's context;
 * the dialog reads the page back through this listener when it posts its event.
 */
package formula;

import android.view.View;
import android.widget.Button;

import com.valroro.infopopover.TextFontPage;

public final class TextButtonClickListener implements View.OnClickListener {

    private Button b;
    final TextFontPage page;

    public TextButtonClickListener(TextFontPage page, Button b) {
       this.page = page;
        this.b = b;
    }

    @Override
    public final void onClick(View view) {
        FontInfoPopover popover = new TextEditDialog(this);
        popover.fontName = b.getText()
                .toString();
        popover.showIn(page.getContext(), true);
    }
}
