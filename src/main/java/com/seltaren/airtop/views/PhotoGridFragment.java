package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;

import citrix.android.util.Log;

import com.seltaren.airtop.model.PhotoItem;
import com.seltaren.airtop.utils.MediaConstants;
import com.seltaren.airtop.utils.PhotoGridAdapter;
import com.seltaren.airtop.utils.SelectionListener;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;

/**
 * Shows photos in a grid. Tapping an unselected photo toggles its selection, and tapping a
 * selected one reports its rotation to the listener. Only TYPE_FILE sources get the upload button.
 */
public class PhotoGridFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
    AdapterView.OnItemSelectedListener {

    private static final String TAG = PhotoGridFragment.class.getSimpleName();
    GridView gridView;
    PhotoGridAdapter adapter;
    ArrayList<PhotoItem> photos;
    SelectionListener selectionListener;
    float itemWidth;
    Activity activity;
    MediaConstants.FileType sourceType;

    /**
     * This method computes the column count depending upon the display width
     */
    public int computeColumnCount() {
        float gridWidth = this.getResources().getDimensionPixelSize(R.dimen.grid_size);
        float horizontalSpacing = this.getResources().getDimensionPixelSize(R.dimen.grid_space);

        // This relies on the activity stored in onAttach, so it must not be called before the
        // fragment is attached.
        WindowManager wm = (WindowManager) citrix.android.app.Activity.getSystemService(activity, Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        float displayWidth = display.getWidth();
        // Each column takes one item width plus one spacing, and one spacing is taken off for the
        // outer edge. For example, with a 1080 px display, 10 px spacing and a 200 px item, (1080
        // - 10) / 210 = 5.09, which rounds to 5 columns.
        float colCount = ((displayWidth - horizontalSpacing) / (gridWidth + horizontalSpacing));
        // Rounding can go up (5.6 becomes 6), so columns may end up narrower than grid_size.
        return Math.round(colCount);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The display width changes on rotation, so the column count is worked out again here.
        gridView.setNumColumns(computeColumnCount());
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        // This also recomputes on resume, since the display width may have changed while the
        // fragment was paused.
        gridView.setNumColumns(computeColumnCount());
        super.onResume();
    }

    // Add an upload button in the action bar for the selected items
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Id 100 must match the case handled in onOptionsItemSelected.
        MenuItem itemadd = menu.add(Menu.NONE, 100, Menu.NONE, R.string.upload);
        itemadd.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The enabled state reflects the selection count only at the moment the menu is created.
        itemadd.setEnabled(false);
        if ((adapter != null) && (adapter.getSelectedCount() > 0)) {
            // If there are some selected items then enable the upload option
            itemadd.setEnabled(true);
        }
    }

    // Button click event on the action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // This is the upload item added with id 100 in onCreateOptionsMenu.
        case 100:
            Log.d(TAG, "Selected done button");
            // pass the selected items to the listener
            selectionListener.onItemsUpdated(adapter.getSelectedItems());
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }

    // Attach this fragment to its parent activity
    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        // A fragment the framework re-created reports to the activity, which made it as its listener.
        if (selectionListener == null) {
            selectionListener = (SelectionListener) activity;
        }
        super.onAttach(activity);
    }

    /**
     * For the framework, which re-creates the fragment from its saved state (after a rotation or
     * when the process was killed); the photos and source type come back from the arguments.
     */
    public PhotoGridFragment() {
    }

    /**
     * The photo list must be set before onCreate, because the adapter is built from it there. It is
     * also kept in the arguments, with the source type, for a re-created fragment.
     */
    public PhotoGridFragment(SelectionListener selectionListener, ArrayList<PhotoItem> photoItems, MediaConstants.FileType sourceType) {
        photos = photoItems;
        this.selectionListener = selectionListener;
        this.sourceType = sourceType;
        Bundle args = new Bundle();
        args.putParcelableArrayList("photos", photoItems);
        args.putSerializable("sourceType", sourceType);
        setArguments(args);
    }

    // Fragment initialization
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (photos == null) {
            photos = getArguments().getParcelableArrayList("photos");
            sourceType = (MediaConstants.FileType) getArguments().getSerializable("sourceType");
        }
        // Without setHasOptionsMenu, onCreateOptionsMenu is never called, so non-file sources get
        // no upload button.
        if (sourceType == MediaConstants.FileType.TYPE_FILE) {
            // Options menu is only shown for the file type
            this.setHasOptionsMenu(true);
        }

        // The adapter is given the same list passed to the constructor (a re-created fragment's
        // from its arguments).
        adapter = new PhotoGridAdapter(this.getActivity(), photos);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the grid view that was created via XML
        gridView = (GridView) inflater.inflate(R.layout.image_grid, null);

        // Add the adapter to the grid view
        gridView.setAdapter(adapter);

        // listeners
        gridView.setOnItemClickListener(this);
        gridView.setOnItemLongClickListener(this);
        gridView.setOnItemSelectedListener(this);

        return gridView;
    }// onCreateView

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "event onItemSelected");

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.d(TAG, "event onNothingSelected");
    }

    // Long clicks are only logged and not consumed
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "event onItemLongClick");
        return false;
    }

    // Click event on a photo in the grid
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Log.d(TAG, "event onItemClick");
        // If the item is already selected then report it to the listener, else toggle its selection
        if (adapter.getPhotoItem(position).isSelected()) {
            // The listener receives the item's rotation, not its position.
            selectionListener.onItemSelected(adapter.getPhotoItem(position).getRotation());
        } else {
            adapter.toggleSelection(position, view);
        }
    }

    // Multi-choice mode callbacks for selecting grid items
    AbsListView.MultiChoiceModeListener multiChoiceListener = new AbsListView.MultiChoiceModeListener() {

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The subtitle text is fixed and does not follow the number of checked items.
            mode.setTitle("Select Items");
            mode.setSubtitle("One item selected");
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

        }
    };

}
