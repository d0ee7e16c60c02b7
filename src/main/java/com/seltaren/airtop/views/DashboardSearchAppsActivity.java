/*
 * Opens the inherited search screen on the apps list: on create it refreshes the app list, shows
 * all apps and waits for a tap on the initiate button before showing a search view in the action
 * bar. The searchActive flag switches the options menu between that search view and an empty menu
 * with the title shown, and back first leaves search mode before closing the screen. On destroy,
 * if the session is ready and the apps controller is initialized, the URLs of the selected apps
 * are sent for syncing and the initialized flag is cleared. A SessionMonitor is held from start or
 * resume until pause.
 */
package com.seltaren.airtop.views;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import citrix.android.app.Activity;

import com.seltaren.airtop.controllers.AppsController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardJNIController;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.util.List;

public class DashboardSearchAppsActivity extends DashboardSearchActivity {
    private SessionMonitor searchMonitor = null;
    /**
     * False until the initiate button is tapped, and set back to false by back.
     */
    private boolean searchActive = false;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);
        AppsController.getInstance().refreshAppList();
        menuInflated = true;
        hideKeyboard();
        getSupportActionBar().setTitle("All Apps");
    }

    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        if (searchMonitor == null) {
            searchMonitor = new SessionMonitor(this);
        }
        Log2.info("Dashboard apps search activity started");
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        if (searchMonitor == null) {
            searchMonitor = new SessionMonitor(this);
        }
    }

    @Override
    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        // In search mode the title is hidden and the search view is expanded at once, with the
        // inherited query listener and the apps hint.
        if (searchActive) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            // Inflate the menu items for use in the action bar
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.searchmenu, menu);

            SearchManager searchManager =
                    (SearchManager) Activity.getSystemService(this, Context
                    .SEARCH_SERVICE);
            searchView = (SearchView) menu.findItem(R.id.searchmenu).getActionView();
            // Get the SearchView and set the searchable configuration
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.onActionViewExpanded();
            searchView.setOnQueryTextListener(queryListener);
            searchView.setQueryHint(Activity.getString(this,
                    R.string.apps_search));
        } else {
            // Outside search mode the base menu is built and then cleared, so only the title
            // shows.
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            super.ctx_onCreateOptionsMenu(menu);
            menu.clear();
        }
        return true;
    }

    /**
     * Swaps the files container for the apps container, loads all apps uncollapsed and turns off
     * instant search. Tapping the initiate button enters search mode, hides the button and
     * divider, and invalidates the menu so it is rebuilt with the search view.
     */
    private void hideKeyboard() {
        filesContainer.setVisibility(View.GONE);
        appsContainer.setVisibility(View.VISIBLE);
        appsAdapter.setCollapsed(false);
        appsAdapter.setItems(AppInfoModel.getInstance().getApps());
        instantSearch = false;
        initiateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = true;
                initiateButton.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
                invalidateOptionsMenu();
            }
        });
    }

    @Override
    public void onSyncFinished() {
        super.onSyncFinished();
        // Only reloads the full list when the query is empty, so results for a typed query are not
        // replaced.
        if (searchQuery.length() == 0) {
            appsAdapter.setItems(AppInfoModel.getInstance().getApps());
        }
    }

    @Override
    protected void ctx_onPause() {
        super.ctx_onPause();
        if (searchMonitor != null) {
            searchMonitor.unregisterListener();
        }
        searchMonitor = null;
    }

    @Override
    protected void ctx_onDestroy() {
        // Example: with two selected apps, an array of their two URLs in selection order is
        // synced. This runs before the base destroy, and the tracker start is logged before the
        // sync.
        if (DashBoardController.getInstance().isSessionReady() && AppsController.getInstance().isInitialized()) {
            String[] appsToSync;
            List<FileInfo> selectedApps = AppsController.getInstance().getSelectedApps();
            appsToSync = new String[selectedApps.size()];
            for (int i = 0; i < selectedApps.size(); i++) {
                appsToSync[i] = selectedApps.get(i).getUrl();
            }
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.EDIT_DOC_APP, ActivityLogging.ActivityStatus.START);
            DashBoardJNIController.getInstance().syncCheckedApps(appsToSync);
            // Cleared so a later destroy does not sync again unless the controller is initialized
            // again.
            AppsController.getInstance().setInitialized(false);
        }
        super.ctx_onDestroy();
    }

    @Override
    public void ctx_onBackPressed() {
        // Back in search mode restores the button, divider, menu and full list instead of closing
        // the screen.
        if (searchActive) {
            searchActive = false;
            initiateButton.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            invalidateOptionsMenu();
            appsAdapter.setCollapsed(false);
            appsAdapter.setItems(AppInfoModel.getInstance().getApps());
        } else {
            super.ctx_onBackPressed();
        }
    }
}
