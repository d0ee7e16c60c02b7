/*
 * Appends three HexCode entries to the tab list in a fixed order, each built from a tab-title
 * string resource and a page layout resource.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabsPage2 extends InfoPopoverFragment
{
	@Override
	protected final void onTabsLoaded(ArrayList tabs)
	{
		tabs.add(new HexCode(R.string.o2__info_tab_text, R.layout.o2__info_cell_font_page));
		tabs.add(new HexCode(R.string.o2__info_tab_cell_type, R.layout.o2__info_cell_type_page));
		tabs.add(new HexCode(R.string.o2__info_tab_cell_format, R.layout.o2__info_cell_format_page));
		
	}
}
