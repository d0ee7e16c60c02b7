/*
 * Supplies the shape info popover's two tabs, format then layout, each pairing a title string with
 * its page layout.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeInfoTabs2 extends InfoPopoverFragment {
    @Override
    protected final void onTabsLoaded(ArrayList arrayList) {
        arrayList.add(new HexCode(R.string.o2__info_tab_shape_format, R.layout.o2__info_line_format_page));
        arrayList.add(new HexCode(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
        new StringBuilder("SetupTabs ").append(arrayList);
    }
}
