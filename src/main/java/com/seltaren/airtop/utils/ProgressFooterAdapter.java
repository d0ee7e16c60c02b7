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
        if ((showFooter) && (bound < items.size())){

            // Never reached while showMenu is true, since bound then equals items.size().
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

        View view = super.getView(position, convertView, parent);

        // append progress wheel
        final int lastRow = getCount() -1;
        // The last row is inflated from progressbar_layout instead of its item view only when more
        // results exist and the menu is showing.
        if ((position == lastRow) && (SearchController.getInstance().isMoreAvailable() && showMenu)) {

            view = LayoutInflater.from(context).inflate(R.layout.progressbar_layout, null);
        }

        return view;
    }
}
