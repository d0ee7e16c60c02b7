/*
 * Supplies two info-popover tabs, text font and paragraph; the paragraph tab uses the layout for
 * editing text inside a shape.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class TextFontTabs extends InfoPopoverFragment {
    @Override
    protected final void onTabsLoaded(ArrayList tabs) {
        tabs.add(new HexCode(R.string.o2__info_tab_text,
                R.layout.o2__info_text_font_page));
        tabs.add(new HexCode(R.string.o2__info_tab_paragraph,
                R.layout.o2__info_text_paragraph_for_editing_text_inside_shape));
    }
}
