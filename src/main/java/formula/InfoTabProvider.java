/*
 * When the popover loads its tabs, adds two info tabs, each pairing an Android string resource
 * title with a layout resource.
 */
package formula;

import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class InfoTabProvider extends InfoPopoverFragment {
  protected final @Override void onTabsLoaded(ArrayList tabs) {
    tabs.add(new HexCode(R.string.o2__info_tab_image, R.layout.o2__info_image_format_page));
    tabs.add(new HexCode(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_layout_page));
  }
}
