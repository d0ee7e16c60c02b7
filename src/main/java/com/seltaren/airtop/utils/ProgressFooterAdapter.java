package com.seltaren.airtop.utils;

import android.view.LayoutInflater;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.seltaren.airtop.controllers.SearchController;
import com.seltaren.worxdesktop.R;

import java.util.List;

/**
 * FileListAdapter subclass which adds a progress wheel to the last row of the
 * list when the {@link SearchController} has more data available
 *
 */
public class ProgressFooterAdapter extends FileListAdapter{

    private static int FOOTER_PREVIEW_LIMIT = 5;
    private boolean showMenu = true;
    private boolean showFooter = false;

    /**
     * Default constructor
     *
     * @param context
     *            Caller's context
     * @param results
     *            List of browsing/search result elements
     * @param clickNotifier
     *            Callback which receives option menu click events for browsing/search
     *            result elements
     */
    public ProgressFooterAdapter(Context context, List<Object> results, FileListAdapter.FileOptionListener clickNotifier){

        super(context, results, -1, clickNotifier);
    }

    @Override
    public int getCount(){

        int bound;

        // With the menu showing every item counts; otherwise at most FOOTER_PREVIEW_LIMIT do.
        // Example: 12 items, menu hidden, footer on gives 5 + 1 = 6 rows.
        if (showMenu) {
            bound = items.size();
        }
        else{
            bound = (items.size() > 0) ? (FOOTER_PREVIEW_LIMIT < items.size()) ? FOOTER_PREVIEW_LIMIT
                    : items.size() : items.size();
        }

        // extra row for progress wheel if there are more items
        if (((showFooter) && (bound < items.size()))
                || (showMenu && SearchController.getInstance().isMoreAvailable())){

            // With the menu showing this row is added when the search controller has more results.
            bound++;
        }

        return bound;
    }

    public void setMenuShowing(boolean val){
        showMenu = val;
    }
    
    public void setShowFooter(boolean aShow){
        
        showFooter = aShow;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        View view;

        // append progress wheel
        final int lastRow = getCount() -1;
        final int itemRows = showMenu ? items.size() : Math.min(FOOTER_PREVIEW_LIMIT, items.size());
        // The last row is inflated from progressbar_layout instead of an item view only when it is
        // the extra row that follows the shown items.
        if ((position == lastRow) && (lastRow == itemRows)) {

            view = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        }
        else {
            view = super.getView(position, convertView, parent);
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position){

        // The extra progress row is not an item, so it takes no clicks.
        return position < (showMenu ? items.size() : Math.min(FOOTER_PREVIEW_LIMIT, items.size()));
    }
}
