/*
 * Supplies three tabs to the info popover and resets the content page once its view is inflated.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.TextFontPage;
import com.valroro.infopopover.TextParagraphPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoPopoverTabs extends InfoPopoverFragment {

    //region class InfoPopoverTabs
    @Override
    protected final void onContentInflated(View view) {
        super.onContentInflated(view);
        // The content view is looked up once; a font page or a paragraph page has
        // resetRequest(false) called on it, and any other view is left alone.
        View findViewById = citrix.android.view.View.findViewById(view, android.R.id.content);
        if (findViewById instanceof TextFontPage) {
            ((TextFontPage) findViewById).resetRequest(false);
        }
        if (findViewById instanceof TextParagraphPage) {
            ((TextParagraphPage) findViewById).resetRequest(false);
        }
    }

    @Override
    protected final void onTabsLoaded(ArrayList arrayList) {
        // Tabs are added in order text, paragraph, shape, each pairing a title string resource
        // with a layout resource.
        arrayList.add(new HexCode(R.string.o2__info_tab_text, R.layout.o2__info_text_font_page));
        arrayList.add(new HexCode(R.string.o2__info_tab_paragraph, R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
        arrayList.add(new HexCode(R.string.o2__info_tab_shape, R.layout.o2__info_shape_for_presentations_format_page));
    }

    //endregion
}
