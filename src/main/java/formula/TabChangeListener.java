/*
 * When the selected tab changes, empties the host's tab content frame and finds the index of the
 * tab whose hexValue matches the selected tag, ignoring case. It then asks InfoPopoverFragment to
 * show that index on the pager.
 */
package formula;

import android.widget.FrameLayout;
import android.widget.TabHost;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    private InfoPopoverFragment host;
    private InfoPopoverFragment pager;
    
    TabChangeListener(final InfoPopoverFragment host, final InfoPopoverFragment pager) {
        super();
        this.host = host;
        this.pager = pager;
    }
    
    @Override
    public final void onTabChanged(final String selectedTabHValue) {
        // Nothing happens until the host's content layout exists.
        if (host.contentLayout != null) {
            FrameLayout fl = (FrameLayout)host.contentLayout.findViewById(android.R.id.tabcontent);
            fl.removeAllViews();
            int index = 0;
            // When no tab matches, index ends equal to the number of tabs.
            for (HexCode hexCode : host.tabs) {
                // The match ignores case, so "ab" and "AB" select the same tab.
                if (hexCode.hexValue.equalsIgnoreCase(selectedTabHValue)) {
                    break;
                }
                index++;
            }
            InfoPopoverFragment.showTab(pager, index);
        }
    }
}
