/*
 * Supplies three info-popover tabs, text font, paragraph and text style, each pairing a title
 * string with a page layout in a HexCode.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class TextTabs extends InfoPopoverFragment {
    @Override
    protected final void onTabsLoaded(ArrayList tabs) {
        tabs.add(new HexCode(R.string.o2__info_tab_text,
                R.layout.o2__info_text_font_page));
        tabs.add(new HexCode(R.string.o2__info_tab_paragraph,
                R.layout.o2__info_text_paragraph));
        tabs.add(new HexCode(R.string.o2__info_tab_text_style,
                R.layout.o2__info_text_style));
    }
}
