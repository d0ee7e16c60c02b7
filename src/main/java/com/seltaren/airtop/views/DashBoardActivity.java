/*
 * Hosts the remote-session dashboard: a drawer listing the user's computers and a tabbed pager
 * with recent files, a file browser and an app list. On create it registers with the shared
 * DashBoardController as both view and callback and starts the dashboard for the epoch id passed
 * in the intent; destroy removes both registrations. Controller callbacks may arrive off the main
 * thread, so most of them post to the UI thread before touching views, toasts or dialogs. The
 * disconnect dialog, the direct-connection error, and picking the current host in the drawer or
 * another host to connect to all leave through exitDashboard, which ends the dashboard and then
 * finishes the activity. A SessionMonitor lives from start or resume until pause.
 */
package com.seltaren.airtop.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import citrix.android.app.Activity;

import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.FileListPresenter;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.InSessionController;
import com.seltaren.airtop.customviews.CustomViewPager;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.HostListAdapter;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity is for the file services dashboard
 */
public class DashBoardActivity extends NavigationDrawerBaseActivity implements
        FileListPresenter.FileListView, MessageSource.MessageListener {
    public static final String RESULT_KEY = "result";
    private static final String TAG = "DashBoardActivity : ";
    /**
     * Holds the activity itself so anonymous Runnables and listeners can pass it as a Context,
     * where a bare this would be the inner object.
     */
    protected Context context = this;
    View filesFab;
    View appsFab = null;
    LinearLayout scrollbarLayout = null;
    AppBarLayout appBarLayout = null;
    private DashboardPagerAdapter pagerAdapter;
    /**
     * Read once, when the activity object is constructed, from the application instance.
     */
    private boolean isLargeScreen = GoToMyPCApplication.getInstance().isTablet();
    private CustomViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Non-null only between start or resume and the next pause; each pause releases and drops it.
     */
    private SessionMonitor sessionMonitor = null;
    RecentFilesDashboardFragment recentFilesFragment = null;
    FileDashboardPhoneFragment filesBrowserFragment = null;

    /**
     * Null until the options menu is first created; setMenuVisibility does nothing while it is
     * null.
     */
    private Menu optionsMenu = null;
    List<FileInfo> appList = new ArrayList<FileInfo>();

    @Override
    public void ctx_onCreate(Bundle savedInstanceState) {
        Log2.debug("DashBoardActivity : onCreate");
        super.ctx_onCreate(savedInstanceState);
        // With the developer option to always finish activities turned on, the activity finishes
        // before it registers with any controller or sets a layout.
        if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
            finish();
        } else {
            DashBoardController.getInstance().addView(this);
            // Falls back to -1 when the launching intent carries no dbEpochId.
            int connectingDbEpochId = getIntent().getIntExtra("dbEpochId", -1);
            DashBoardController.getInstance().startDashBoard(connectingDbEpochId);
            DashBoardFilesController.getInstance().resetRecentLoaded();
            DashBoardController.getInstance().setWallpaperUpdated(true);
            // The layout must be set before the findViewById calls below, or they would return
            // null.
            setContentView(R.layout.dashboard_main);
            filesFab = findViewById(R.id.fab_files_dashboard);
            appsFab = findViewById(R.id.fab_apps_edit);
            scrollbarLayout = (LinearLayout) findViewById(R.id.scrollbar_layout);
            appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(AirtopSettings.getInstance().getSessionId());
            }
            // Must run after setContentView, because bindViews looks up the drawer views in this
            // layout.
            initNavigation();
            viewPager = ((CustomViewPager) findViewById(R.id.pager));
            tabLayout = ((TabLayout) findViewById(R.id.pager_title));
            pagerAdapter = new DashboardPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Tab titles come from DashboardPagerAdapter.getPageTitle once the tabs are bound to
            // the pager.
            tabLayout.setupWithViewPager(viewPager);

            G2PController.getInstance().setActivity(this);
            DashBoardController.getInstance().addCallback(this);
            Log2.info("Dashboard activity started");
        }
    }

    /**
     * The fab methods show exactly one of the two buttons, or neither in hideFabs.
     */
    public void showFilesFab() {
        filesFab.setVisibility(View.VISIBLE);
        appsFab.setVisibility(View.GONE);
    }

    public void hideFabs() {
        filesFab.setVisibility(View.GONE);
        appsFab.setVisibility(View.GONE);
    }

    public void showAppsFab() {
        filesFab.setVisibility(View.GONE);
        appsFab.setVisibility(View.VISIBLE);
    }

    public View getFilesFab() {
        return filesFab;
    }

    public View getAppsFab() {
        return appsFab;
    }

    /**
     * Returns a new list on each call, with the scrollbar layout first and the app bar second.
     */
    public ArrayList<View> getScrollViews() {
        ArrayList<View> scrollViews = new ArrayList<View>();
        scrollViews.add(scrollbarLayout);
        scrollViews.add(appBarLayout);
        return scrollViews;
    }

    /**
     * Pairs the pager's swipe lock with the base class drawer lock, and enablePaging unlocks both,
     * so the two gestures are switched together.
     */
    public void disablePaging() {
        viewPager.setPagingEnabled(false);
        updateDrawerLock();
    }

    public void enablePaging() {
        viewPager.setPagingEnabled(true);
        unlockDrawer();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Stays true for the items handled here; any other item is passed to the base class and
        // its answer returned.
        boolean returnValue = true;
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
        } else if (itemId == R.id.dashboard_files_searchButton) {
            // Search needs a network connection; without one, only a short toast is shown and no
            // activity starts.
            if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                Log2.info("Dashboard activity - starting search activity");
                Intent intent = new Intent(this, DashboardSearchActivity.class);
                Activity.startActivity(this, intent);
            } else {
                Toast.makeText(context,
                        Activity.getResources(this).getString(R.string.no_internet_connection),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == R.id.dashboard_screensharing) {
            //GoogleAnalytics Report
            AnalyticsTracker.getInstance().trackEvent(Activity.getString(this, R.string.ga_cat_apps),
                    Activity.getString(this, R.string.ga_action_apps_desktop), null);
            // The request goes through the controller; the analytics event is sent before it and
            // the screen hit after it.
            DashBoardController.getInstance().screenSharingRequest();
            AnalyticsTracker.getInstance().trackScreen(Activity.getString(this,
                    R.string.ga_screen_desktop_session_attempt));
        } else
        {
            returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }


    @Override
    protected void ctx_onStart() {
        super.ctx_onStart();
        Log2.debug("DashBoardActivity : onStart");
        // Marks the wallpaper as updated while visible; stop, destroy and exitDashboard clear the
        // flag.
        DashBoardController.getInstance().setWallpaperUpdated(true);
        // Created on start, then released and cleared in ctx_onPause. ctx_onResume creates it
        // again after a pause with no stop in between.
        if (sessionMonitor == null) {
            sessionMonitor = new SessionMonitor(this);
        }
    }

    @Override
    protected void ctx_onStop() {
        super.ctx_onStop();
        DashBoardController.getInstance().setWallpaperUpdated(false);
    }

    @Override
    protected void ctx_onDestroy() {
        super.ctx_onDestroy();
        DashBoardController.getInstance().setWallpaperUpdated(false);
        DashBoardController.getInstance().removeView(this);
        DashBoardController.getInstance().removeCallback(this);
        AppPreferences.incrementSessionVisitCount();
    }


    @Override
    public void ctx_onPause() {
        // Pauses the controller's app info only when one exists.
        if (DashBoardController.getInstance().getAppInfo() != null) {
            DashBoardController.getInstance().getAppInfo().onPause();
        }
        if (sessionMonitor != null) {
            sessionMonitor.unregisterListener();
        }
        // Cleared so that the next start or resume builds a new monitor.
        sessionMonitor = null;
        super.ctx_onPause();
    }

    @Override
    protected void ctx_onResume() {
        super.ctx_onResume();
        if (sessionMonitor == null) {
            sessionMonitor = new SessionMonitor(this);
        }
    }

    /**
     * Resets the controller's app info if one exists and otherwise does nothing.
     */
    public void refreshSessionView() {
        if (DashBoardController.getInstance().getAppInfo() != null) {
            DashBoardController.getInstance().getAppInfo().reset();
        }
    }


    @Override
    public boolean ctx_onCreateOptionsMenu(Menu menu) {
        Log2.debug("DashBoardActivity : onCreateOptionsMenu");
        // Stored before setMenuVisibility is called below, since that method does nothing without
        // a stored menu.
        optionsMenu = menu;
        this.getMenuInflater().inflate(R.menu.dashboardlaunchermenu, menu);
        super.ctx_onCreateOptionsMenu(menu);
        // The search and screen-sharing items follow whether the recent-files view is selected.
        if (DashBoardFilesController.getInstance().isRecentSelected()) {
            setMenuVisibility(true);
        } else {
            setMenuVisibility(false);
        }
        // The photo upload item is hidden in every case here.
        MenuItem photo_upload = menu.findItem(R.id.dashboard_photoUpload);
        if (photo_upload != null) {
            photo_upload.setVisible(false);
        }
        MenuItem item = menu.findItem(R.id.dashboard_screensharing);
        if (item != null) {
            // Screen sharing shows only for a file server or a Mac host.
            // setMenuVisibility and getCount use the same test.
            if (!(DashBoardController.getInstance().isFileServer() || AirtopSettings.getInstance().isMacHost())) {
                item.setVisible(false);
            }
        }
        return true;
    }

    /**
     * Formats the session id into the confirmation text; Yes runs exitDashboard and then
     * dismisses, while No only dismisses and the session stays open.
     */
    public void showDisconnectDialog() {
        AlertDialog.Builder alertDialogBuilderInstance = new AlertDialog.Builder(this);
        alertDialogBuilderInstance.setTitle(Activity.getString(this, R.string.end_Session));
        alertDialogBuilderInstance.setMessage(MessageFormat.format(Activity.getString(
                this, R.string.confirmDisconnectMessage), AirtopSettings.getInstance().getSessionId()));
        alertDialogBuilderInstance.setPositiveButton(Activity.getString(this, R.string.yes_Button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        exitDashboard();
                        dialog.dismiss();
                    }
                });
        alertDialogBuilderInstance.setNegativeButton(Activity.getString(this, R.string.no_Button),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        AlertDialog alertDialog = alertDialogBuilderInstance.create();
        alertDialog.show();
    }


    /**
     * Assumes the inflated menu has the search and app-search items, since their findItem results
     * are used without a null check. An alpha of 204 out of 255 draws the icons at 80% opacity.
     */
    private void setMenuVisibility(final boolean recentFilesVisibility) {
        Log2.debug("DashBoardActivity : setMenuVisibility");
        if (optionsMenu != null) {
            Log2.debug("DashBoardActivity : setMenuVisibility: " + recentFilesVisibility);
            optionsMenu.findItem(R.id.dashboard_files_searchButton).setVisible(recentFilesVisibility);
            optionsMenu.findItem(R.id.dashboard_files_searchButton).getIcon().setAlpha(204);
            //set app menu invisible
            optionsMenu.findItem(R.id.dashboard_apps_searchButton).setVisible(false);
            // Same host test as ctx_onCreateOptionsMenu, so the screen-sharing item is only
            // changed where it can be shown.
            if (DashBoardController.getInstance().isFileServer() || AirtopSettings.getInstance().isMacHost()) {
                optionsMenu.findItem(R.id.dashboard_screensharing).setVisible(recentFilesVisibility);
                optionsMenu.findItem(R.id.dashboard_screensharing).getIcon().setAlpha(204);
            }
        }
    }

    @Override
    public void ctx_onBackPressed() {
        if (pagerAdapter.getCurrentPage() != null) {
            if (!pagerAdapter.getCurrentPage().isReady() && !DashBoardController.getInstance().isSessionEnded()) {
                showDisconnectDialog();
            }
        }
    }

    @Override
    public void showLoading() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log2.debug("DashBoardActivity : App info complete : Call back");
            }
        });
    }

    @Override
    public void setListType(FileListPresenter.FileListType type) {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log2.debug("DashBoardActivity : File info complete : Call back");
                setMenuVisibility(true);
            }
        });
    }

    @Override
    public void hideLoading() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log2.debug("DashBoardActivity : App launch failure: Call back");
                Toast.makeText(context,
                        Activity.getString(DashBoardActivity.this,
                                R.string.app_launch_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void refresh2() {
        this.runOnUiThread(new Runnable() {
            public void run() {
                Log2.debug("DashBoardActivity : File checkout failed: Call back");
                Toast.makeText(context,
                        Activity.getString(DashBoardActivity.this,
                                R.string.file_checkout_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Order of teardown: clear the wallpaper flag, end the dashboard, drop any reverse-sharing
     * request, disable audio, and finish the activity last.
     */
    private void exitDashboard() {
        Log2.info("Closing dashboard - exit dashboard session");
        DashBoardController.getInstance().setWallpaperUpdated(false);
        DashBoardController.getInstance().endDashBoard();
        DashBoardController.getInstance().setReverseSharingRequested(false);
        InSessionController.getInstance().disableAudio();
        finish();
    }

    @Override
    public void showEmptyState() {
        Log2.info("Dashboard - show file explorer");
        filesBrowserFragment = null;
        if (filesBrowserFragment == null) {
            filesBrowserFragment = new FileDashboardPhoneFragment();
        }
    }

    @Override
    public void setRefreshing(final boolean refreshing) {
        this.runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /*
     * MessageListener Interface
     */
    @Override
    public void onMessage2(final int type, final String message) {
        DashBoardActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                String tle = "";
                String msg = "";
                String btnText = "";
                switch (type) {
                    // login problem
                    case 4:
                        tle = Activity.getString(DashBoardActivity.this, R.string.log_In);
                        msg = message;
                        btnText = Activity.getString(DashBoardActivity.this, R.string.close_Button);
                        break;
                    // disconnected
                    case 10:
                        tle = Activity.getString(DashBoardActivity.this, R.string.disconnected_Text);
                        msg = message;
                        btnText = Activity.getString(DashBoardActivity.this, R.string.close_Button);
                        break;
                    default:
                        tle = Activity.getString(DashBoardActivity.this, R.string.connection_Lost);
                        msg = message;
                        btnText = Activity.getString(DashBoardActivity.this, R.string.close_Button);
                        break;
                }

                ConfirmDialog dlg = new ConfirmDialog(context, tle, msg, new ConfirmDialog.ConfirmListener() {
                    public void onConfirm() {
                        // Confirming finishes the activity and then cleans up the controller,
                        // without going through exitDashboard.
                        finish();
                        DashBoardController.getInstance().cleanup();
                    }
                });
                dlg.showDialog();

            }
        });
    }

    @Override
    public void showError() {
        ((android.app.Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                showDirectConnectionError();
            }
        });
    }

    /**
     * Formats the session id into the error text; confirming runs exitDashboard.
     */
    public void showDirectConnectionError() {
        String title = Activity.getString(this, R.string.g2P_Error);
        String msg = MessageFormat.format(Activity.getString(this,
                R.string.directConnectionErrorMsg), AirtopSettings.getInstance().getSessionId());
        ConfirmDialog dlg = new ConfirmDialog(context, title, msg, new ConfirmDialog.ConfirmListener() {
            public void onConfirm() {
                exitDashboard();
            }
        });
        dlg.showDialog();
    }

    private void initNavigation() {
        // Binds the drawer views from the base class, fills the drawer from the computers model,
        // then updates the plan views.
        bindViews(this);
        populateDrawer(MyComputersModel.getInstance().getComputers());
        updatePlanViews();
    }

    /**
     * Sizes the drawer, replaces the host list with the given computers, rebuilds the child map
     * and builds a new adapter over them.
     */
    private void populateDrawer(final ArrayList<VersionInfo> computers) {
        navDrawer.setVisibility(View.VISIBLE);
        int drawerWidth;
        if (GoToMyPCApplication.getInstance().isTablet()) {
            drawerWidth = ((int) Activity.getResources(this)
                    .getDimension(R.dimen.nav_drawer_width));
        } else {
            // width of the drawer is the screen width minus nav_drawer_width
            drawerWidth = (int) (Activity.getResources(this).getDisplayMetrics().widthPixels -
                    Activity.getResources(this).getDimension(R.dimen.nav_drawer_width));
        }
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navDrawer.getLayoutParams();
        params.width = drawerWidth;
        navDrawer.setLayoutParams(params);
        hosts.clear();
        hosts.addAll(computers);
        // The child map is rebuilt before the adapter is constructed so that the new adapter gets
        // the current children.
        refreshChildMap();
        hostAdapter = new HostListAdapter(context, hosts, hostChildren, appListListener);
        if (hostAdapter != null) {
            computersList.setAdapter(hostAdapter);
        }
    }

    /**
     * Selecting the host of the current session leaves the dashboard; any other host is ignored by
     * this listener.
     */
    private HostListAdapter.HostSelectionListener appListListener = new HostListAdapter.HostSelectionListener() {
        @Override
        public void onHostSelected(VersionInfo host) {
            if (host.getName().equals(AirtopSettings.getInstance().getSessionId())) {
                exitDashboard();
            }
        }
    };

    @Override
    protected void connectToHost(VersionInfo hostInfo) {
        // host types 6 and 15 are not connected to from here
        if (!hostInfo.getName().equals(AirtopSettings.getInstance().getSessionId())
                && hostInfo.getType() != 6 && hostInfo.getType() != 15) {
            // For another host, the current dashboard is ended first and then the base class
            // connects. Example: in session "A", picking a host "B" of type 1 exits and connects,
            // while picking "A" does nothing.
            exitDashboard();
            super.connectToHost(hostInfo);
        }
    }

    @Override
    public void onItemsReceived(final ArrayList<VersionInfo> hosts) {
        // The drawer is rebuilt later on the UI thread, while the base class handler runs at once
        // on the calling thread, so the base handler can run before the drawer shows the new
        // hosts.
        this.runOnUiThread(new Runnable() {
                               public void run() {
                                   populateDrawer(hosts);
                                   updatePlanViews();
                               }
                           }
        );
        super.onItemsReceived(hosts);
    }

    @Override
    protected void openSavedOnDevice() {
        // The origin is set before the base class opens the saved-on-device view, and the drawer
        // is closed afterwards.
        FilesSavedOnDeviceController.getInstance().setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_DASHBOARD);
        super.openSavedOnDevice();
        closeDrawer();
    }

    public DashboardPagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public CustomViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Creates each page fragment on first request and keeps it in a field, so a given adapter
     * returns the same instance for a position each time. Positions match the DashboardPageType
     * codes.
     */
    class DashboardPagerAdapter extends FragmentPagerAdapter
    {
        private RecentFilesDashboardFragment recentFiles;
        private FileDashboardPhoneFragment filesBrowser;
        private AppListFragment appListFragment;

        private ActivityLifecycleHandler currentPage;


        public DashboardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment fragment;
            // Positions 0, 1 and 2 map to recent files, the file browser and the app list; any
            // other position has no enum value and gets a null fragment.
            switch (DashboardPageType.fromCode(position))
            {
                case RECENT_FILES:
                {
                	if (recentFiles == null)
                		recentFiles = new RecentFilesDashboardFragment();

                	fragment = recentFiles;
                	
                    break;
                }

                case FILES_BROWSER:
                {
                	if (filesBrowser == null)
                		filesBrowser = new FileDashboardPhoneFragment();

                	fragment = filesBrowser;

                	break;
                }

                case APP_LIST:
                {
                	if (appListFragment == null)
                		appListFragment = new AppListFragment();

                	fragment = appListFragment;

                	break;
                }

                default:
                {
                	fragment = null;

                	break;
                }
            }

            return fragment;
        }

        @Override
        public int getCount()
        {
        	// The enum has 3 values. For a file server or a Mac host the count drops to
        	// 2, which hides APP_LIST, the last position.
        	int count = DashboardPageType.values().length;

        	if (DashBoardController.getInstance().isFileServer() || AirtopSettings.getInstance().isMacHost())
        		count--;

            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {return DashboardPageType.fromCode(position).getLabel();}

        /**
         * Records the page being shown so back handling can ask whether it is ready. The cast
         * requires every page fragment to implement ActivityLifecycleHandler.
         */
        @Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) 
		{
        	if (getCurrentPage() != object)
        	{
        		currentPage = (ActivityLifecycleHandler)object;
        	}

        	super.setPrimaryItem(container, position, object);
		}
        
        public ActivityLifecycleHandler getCurrentPage()
        {
        	return currentPage;
        }
    }

    /**
     * Each code equals the pager position of its page, and the label is its tab title.
     */
    private enum DashboardPageType
    {
        RECENT_FILES(0, "RECENT FILES"),
        FILES_BROWSER(1, "ALL FILES"),
        APP_LIST(2, "APPS");

        int code = 0;
        String label = "";

        private DashboardPageType(final int code, final String label)
        {
            this.code = code;
            this.label = label;
        }

        /**
         * Gets label.
         * @return the label
         */
        public String getLabel() {return label;}

        /**
         * Returns the enum.
         * @param code the page code
         * @return the enum, or null if no page has this code
         */
        public static DashboardPageType fromCode(final int code)
        {
        	// Scans the values in declaration order; for example, fromCode(1) returns
        	// FILES_BROWSER and fromCode(3) returns null.
        	DashboardPageType type = null;

        	for (DashboardPageType dashPageType : DashboardPageType.values())
        	{
        		if (dashPageType.code == code)
        		{
        			type = dashPageType;

        			break;
        		}
        	}

            return type;
        }
    }
}
