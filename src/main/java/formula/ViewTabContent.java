/*
 * TabHost content factory that hands back the View given at construction.
 */
package formula;

import android.view.View;
import android.widget.TabHost;

/**
 * Adapter from TabContentFactory to an existing View.
 */
final class ViewTabContent implements TabHost.TabContentFactory
{
    private View view;

    ViewTabContent(InfoPopoverFragment owner, View view)
    {
        super();
        this.view = view;
    }

    @Override
    public final View createTabContent(String tag)
    {
        // The tag is ignored, so every tab built by this factory gets the same View instance.
        return view;
    }
}
