/*
 * An info popover fragment that adds a shape-layout tab to the tab list. Once its content is
 * inflated, it sets ignoreEvents on the content view if that view is a ShapeLayoutPage.
 */
package formula;

import android.view.View;

import com.valroro.infopopover.ShapeLayoutPage;
import com.valroro.o2.api.R;

import java.util.ArrayList;

public final class ShapeLayoutPageFragment extends InfoPopoverFragment
{
    @Override
    protected final void onContentInflated(View view)
    {
        // The parent's inflation handling runs before the content view is looked up.
        super.onContentInflated(view);
        View view1 = citrix.android.view.View.findViewById(view, android.R.id.content);
        if(view1 instanceof ShapeLayoutPage)
        {
            ((ShapeLayoutPage)view1).ignoreEvents = true;
        }
    }

    @Override
    protected final void onTabsLoaded(ArrayList arraylist)
    {
        arraylist.add(new HexCode(R.string.o2__info_tab_shape_layout, R.layout.o2__info_shape_inline_layout_page));
    }
}
