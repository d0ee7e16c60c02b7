package com.seltaren.airtop.utils;

import android.content.Context;

import com.seltaren.airtop.model.FileInfo;

import java.util.List;

/**
 * AppListAdapter subclass which limits displayed items to a maximum of PREVIEW_LIMIT
 * if the adapter is of type ViewType.eListView and not collapsed, and allows the dynamic
 * collapsing/expanding of the displayed list via {@link #setCollapsed}.
 *
 */
public class LimitedListAdapter extends AppListAdapter{

    private static int  PREVIEW_LIMIT =     5;
    private              boolean             collapsed;
    
    public LimitedListAdapter(Context context, List<FileInfo> results, ViewType viewType ) {
    	
        super(context, results, viewType );
        this.collapsed = false;
    }

    @Override
    public int getCount(){
        
        // Only an uncollapsed list view is capped: 8 items show 5, 3 items show 3. Any other view
        // type, or the collapsed state, shows every item.
        if (viewType == ViewType.eListView && !collapsed) {
        	
            return (items.size() > 0) ? (PREVIEW_LIMIT < items.size()) ? PREVIEW_LIMIT : items.size() : items.size();
        }
        
        return items.size();
    }
    
    /**
     * Takes effect on the next getCount call. Refreshing the list is left to the caller.
     */
    public void setCollapsed(boolean collapsed)
    {
      this.collapsed = collapsed;
    }
    
    
}
