/*
 * Supplies two tabs in this order, a text page and an options page, each pairing a string resource
 * with a layout.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabsPopover extends InfoPopoverFragment {

    @Override
    protected final void onTabsLoaded(ArrayList tabs) {
        HexCode tab0 = new HexCode(R.string.o2__info_tab_text, R.layout.o2__info_table_cells_page);
        tabs.add(tab0);

        HexCode tab1 = new HexCode(R.string.o2__info_tab_options, R.layout.o2__info_table_options_page);
        tabs.add(tab1);
    }
}
