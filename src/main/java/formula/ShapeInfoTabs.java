/*
 * Supplies the info popover's tabs for a shape: a format tab followed by a layout tab showing the
 * z-order page, appended in that order.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeInfoTabs extends InfoPopoverFragment {
    @Override
    protected final void onTabsLoaded(ArrayList tabs) {
        tabs.add(new HexCode(R.string.o2__info_tab_shape_format, R.layout.o2__info_line_format_page));
        tabs.add(new HexCode(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_z_order_page));
        new StringBuilder("SetupTabs ").append(tabs);
    }
}
