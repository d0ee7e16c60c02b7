/*
 * Main hosts screen. It asks the host controller for the host list, and on each list received it
 * classifies the list by size into a ComputerState and renders it on the UI thread. With one
 * computer, the drawer list is filled and the computer may be auto-connected; polling is retried
 * while that host reports type 6 or 15. With several computers, the list is only filled. With
 * none, an information pager appears with a button that emails a download link, and polling
 * continues. Rendering waits while the license model is pending, and showLoading renders the
 * stored state again. Error codes from onMessage end in a logout, either directly or once the user
 * confirms a dialog.
 */
package com.seltaren.airtop.views;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import citrix.android.app.Activity;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.VersionInfo;
import com.seltaren.airtop.DevSettingsHelper;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.HostController;
import com.seltaren.airtop.controllers.NavigationController;
import com.seltaren.airtop.controllers.PollPresenter;
import com.seltaren.airtop.customviews.LinePageIndicator;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.LicenseModel;
import com.seltaren.airtop.model.MyComputersModel;
import com.seltaren.airtop.model.NavigationModel;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppMemoryUtils;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.HostListAdapter;
import com.seltaren.airtop.utils.InfoPagerAdapter2;
import com.seltaren.airtop.utils.KochavaTracker;
import com.seltaren.airtop.utils.SendEmailTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The NavigationDrawerActivity displays the list of hosts, or an information pager
 * when there are no computers.
 */
public class NavigationDrawerActivity extends NavigationDrawerBaseActivity implements PollPresenter.PollView {

    private final static String logPrefix = "NavigationDrawerActivity : ";
    private FrameLayout contentContainer;
    private View noHostView;
    private Context context = this;
    /**
     * Set when a connection starts to a host whose type is not 6, so that ctx_onResume calls
     * refreshHosts when the user returns to this screen.
     */
    private boolean needsRefresh = false;
    private ViewPager noHostPager = null;
    private LinePageIndicator pageIndicator = null;
    private InfoPagerAdapter2 noHostAdapter = null;
    private LinearLayout sendEmailButton = null;
    /**
     * Blocks repeat taps on the email button from the first tap until the result dialog is
     * confirmed.
     */
    private boolean sendEmailEnabled = true;
    /**
     * The last classification of hosts, kept so showLoading can render it again without waiting
     * for a new list.
     */
    private ComputerState computerState = ComputerState.UNKNOWN;
    private static final int defaultRetryCount = 10;
    /**
     * A shared countdown of polling rounds, used both for the single-computer wait and for the
     * no-computer screen. It starts at 10, drops by one per round and never goes below 0. It is
     * reset to 10 on auto-connect, or on reaching 0 in showNoComputers.
     */
    private int retryCount = defaultRetryCount;
    /**
     * Cleared after the first auto-connect to a host whose type is not 6, so later lists holding
     * one such host only show it.
     */
    private boolean allowAutoConnect = true;


    /**
     * Each state carries a fixed int from 0 to 3, read through getValue.
     */
    public enum ComputerState {
        UNKNOWN(0),
        SINGLE_COMPUTER(1),
        MORE_COMPUTERS(2),
        NO_COMPUTERS(3);

        private final int value;

        private ComputerState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    @Override
    public void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        // When this developer setting is on, the activity finishes at once and returns before any
        // controller or listener is set up.
        if (DevSettingsHelper.isAlwaysFinishActivities(this)) {
            this.finish();
            return;
        }

        G2PController.getInstance().setActivity(this);

        // Inflate the layout into this activity's container layout
        setContentView(R.layout.nav_drawer_main);

        // Listens before asking: the list may come back before ctx_onStart registers this screen.
        HostController.getInstance().addListener(this);
        HostController.getInstance().refreshComputers();

        NavigationController.getInstance().initInetIfNeeded();

        // Membership ids saved in preferences are loaded into the navigation model before the
        // views are bound.
        NavigationModel.getInstance().setItemIds(AppPreferences.getMembershipIds());

        G2PController.getInstance().initProblemReportData();

        AppMemoryUtils.logMemoryInfo(context);

        bindViews(this);

        // Register for license model.
        LicenseModel.getInstance().addListener(this);
    }

    /* In case NavigationDrawerActivity is still there when user resumes app
     * the hosts are refreshed. */
    @Override
    protected void ctx_onResume() {
        // refreshHosts runs before the base resume, and only after a connection was started from
        // this screen.
        if (needsRefresh) {
            refreshHosts();
        }

        super.ctx_onResume();
    }

    @Override
    protected void ctx_onStop() {
        // Stops any polling started by handleSingleComputer or showNoComputers once the screen
        // stops being visible.
        HostController.getInstance().stopRefresh();
        super.ctx_onStop();
    }

    @Override
    public void ctx_onBackPressed() {
        // The navigation controller is stopped before the base back handling runs.
        NavigationController.getInstance().stop();
        super.ctx_onBackPressed();
    }

    @Override
    protected void bindViews(android.app.Activity theActivity) {
        /* Base class will bind its views so that the parent can do same at its level
         * with out redoing findViews */
        super.bindViews(theActivity);

        contentContainer = (FrameLayout) theActivity.findViewById(R.id.container);

        // Build the pager, indicator and the items for the view.
        // Inflate the "No computers" view as the container when there are no computers installed
        noHostView = getLayoutInflater().inflate(R.layout.nocomputers_view, null);
        // noHostView was inflated with no parent, so its pager, indicator and button are looked up
        // inside it rather than in the activity. showNoComputers later attaches it to the
        // container, and showComputerList removes it.
        noHostPager = (ViewPager) citrix.android.view.View.findViewById(noHostView, R.id.noHostViewPager);

        pageIndicator = (LinePageIndicator) citrix.android.view.View.findViewById(noHostView, R.id.linepageindicator);
        pageIndicator.setSelectedColor(noHostView.getResources().getColor(R.color.theme_color));
        pageIndicator.setUnselectedColor(noHostView.getResources().getColor(R.color.indicator_unselected_color));
        pageIndicator.setStrokeWidth(noHostView.getResources().getDimension(R.dimen.pager_indicator_strokeWidth));
        pageIndicator.setLineWidth(noHostView.getResources().getDimension(R.dimen.pager_indicator_line_width));

        sendEmailButton = (LinearLayout) citrix.android.view.View.findViewById(noHostView, R.id.send_email);
        // The listener checks both the view id and sendEmailEnabled before sending.
        sendEmailButton.setOnClickListener(sendEmailClickListener);

        // The drawer starts out open on the left.
        drawerLayout.openDrawer(Gravity.LEFT);

        // On phones the drawer is widened to the full screen width; for example, a 1080-pixel-wide
        // display gives a 1080-pixel drawer. Tablets keep the layout's width.
        if (!GoToMyPCApplication.getInstance().isTablet()) {
            int width = Activity.getResources(this).getDisplayMetrics().widthPixels;
            DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navDrawer.getLayoutParams();
            params.width = width;
            navDrawer.setLayoutParams(params);
        }
    }

    /**
     * Closes the drawer when the add computer group is clicked; other groups are handled by the base class.
     */
    @Override
    protected boolean handleGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
        // The tag is compared with the localized add-computer string, so a view without a tag goes
        // to the base class. Returning true in every case marks the click as handled, so the list
        // never expands or collapses the group on its own.
        String groupTag = (String) view.getTag();
        if (groupTag != null && groupTag.equals(Activity.getString(this, R.string.add_computer))) {
            drawerLayout.closeDrawers();
        } else {
            super.handleGroupClick(expandableListView, view, groupPosition, id);
        }
        return true;
    }

    @Override
    protected void connectToHost(VersionInfo ver) {
        super.connectToHost(ver);
        // Connecting to any host type except 6 marks the host list for refresh on the next resume.
        if (ver.getType() != 6) {
            needsRefresh = true;
        }
    }

    /**
     * If the list received from getHosts call is 1 - Display the list and connect to the computer
     * If list received from getHosts call is more than 1 - Display the list of computers
     * If the list is 0 - Display the adverts.
     *
     * @param item - hosts
     */
    @Override
    public void onItemsReceived(final ArrayList<VersionInfo> item) {
        // The base class sees the list first, on the calling thread, before the local copy is
        // replaced.
        super.onItemsReceived(item);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // hosts, which the shown adapter holds, is replaced on the UI thread only.
                hosts.clear();
                hosts.addAll(item);
                // For example, an empty list gives NO_COMPUTERS, one host gives SINGLE_COMPUTER,
                // and three hosts give MORE_COMPUTERS.
                if (hosts.size() == 1) {
                    computerState = ComputerState.SINGLE_COMPUTER;
                } else if (hosts.size() > 1) {
                    computerState = ComputerState.MORE_COMPUTERS;
                } else {
                    computerState = ComputerState.NO_COMPUTERS;
                }

                // While the license is pending, the state is stored but nothing is shown;
                // showLoading can render it later.
                if (!LicenseModel.getInstance().isPending()) {
                    showComputerState(computerState, hosts);
                }
            }
        });
    }

    @Override
    public void onMessage(final int type, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String title = null;
                String message = null;
                Log2.debug(logPrefix + "Handle Get Host Error");
                // Codes 1005 and 1009 log out and finish without a dialog by returning early; 1009
                // also clears the stored computers. Every other code ends in showPlanMessage,
                // including unknown codes, which pass a null title and message.
                switch (type) {
                    case 1001:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.my_Computers);
                        message = Activity.getString(NavigationDrawerActivity.this, R.string.administrator_Disabled_Saved_Password);
                        break;
                    case 1002:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.g2P_Error);
                        message = msg;
                        break;
                    case 1003:
                        title = "";
                        message = Activity.getString(NavigationDrawerActivity.this, R.string.generic_error);
                        break;
                    case 1004:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.my_Computers);
                        message = Activity.getString(NavigationDrawerActivity.this, R.string.generic_error);
                        break;
                    case 1005:
                        NavigationController.getInstance().stop();
                        G2PController.getInstance().logout();
                        finish();
                        return;
                    case 1006:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.network_title);
                        message = Activity.getString(NavigationDrawerActivity.this, R.string.network_error);
                        break;
                    case 1007:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.network_title);
                        message = Activity.getString(NavigationDrawerActivity.this, R.string.server_error);
                        break;
                    case 1008:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.my_Computers);
                        message = msg;
                        break;
                    case 1009:
                        HostController.getInstance().clearComputers();
                        G2PController.getInstance().logout();
                        finish();
                        return;
                    case 1010:
                        title = Activity.getString(NavigationDrawerActivity.this, R.string.my_Computers);
                        message = msg;
                        break;
                    default:
                        break;
                }
                showPlanMessage(title, message);
            }
        });
    }

    @Override
    public void onStatusChanged(Integer status, String msg) {
        // An empty, non-null list in the model is fed back through onItemsReceived, so the
        // no-computers view and its polling run. A null or non-empty list goes to the base handler
        // instead.
        ArrayList<VersionInfo> hosts = MyComputersModel.getInstance().getComputers();
        if (hosts != null && hosts.isEmpty()) {
            onItemsReceived(hosts);
        } else {
            super.onStatusChanged(status, msg);
        }
    }

    private void showComputerState(ComputerState computerState, List<VersionInfo> hosts) {
        switch (computerState) {
            case SINGLE_COMPUTER:
                showComputerList();
                // The single host is shown in the list and then handed to the auto-connect and
                // retry logic.
                handleSingleComputer(hosts.get(0));
                updatePlanViews();
                break;
            case MORE_COMPUTERS:
                showComputerList();
                updatePlanViews();
                break;
            case NO_COMPUTERS:
                showNoComputers();
                break;
            case UNKNOWN:
            default:
                break;
        }
    }

    private void showComputerList() {
        // Clearing the container drops the no-host view if it was attached.
        contentContainer.removeAllViews();
        navDrawer.setVisibility(View.VISIBLE);
        updateDrawerLock();
        refreshChildMap();
        // A new adapter is built on every call, after refreshChildMap, over the same hosts list
        // that onItemsReceived fills.
        hostAdapter = new HostListAdapter(context, hosts, hostChildren);
        computersList.setAdapter(hostAdapter);
    }

    private void handleSingleComputer(VersionInfo host) {
        // Trace: with retryCount at 10 and a host of type 6 or 15, each list starts a refresh and
        // counts down, 10 to 9 and so on. Once the count hits 0, or at once for any other host
        // type, the host is auto-connected if allowAutoConnect is still set, and the count goes
        // back to 10. If auto-connect is off, a count of 0 stays at 0.
        if (retryCount > 0 && (host.getType() == 6 || host.getType() == 15)) {
            HostController.getInstance().startRefresh();
            retryCount--;
        } else if (allowAutoConnect) {
            connectToHost(host);
            // A type 6 host keeps auto-connect allowed, so it is connected again after another ten
            // polling rounds.
            if (host.getType() != 6) {
                allowAutoConnect = false;
            }
            retryCount = defaultRetryCount;
        }
    }

    private void showNoComputers() {
        contentContainer.removeAllViews();
        contentContainer.addView(noHostView);
        unlockDrawer();
        // The pager adapter and indicator are wired once, on the first empty list; later calls
        // only tell them the data changed.
        if (noHostAdapter == null) {
            noHostAdapter = new InfoPagerAdapter2(getSupportFragmentManager());
            noHostPager.setAdapter(noHostAdapter);
            pageIndicator.setViewPager(noHostPager);
            pageIndicator.setCurrentItem(0);
        } else {
            noHostAdapter.notifyDataSetChanged();
            pageIndicator.notifyDataSetChanged();
        }
        // The drawer list is rebuilt over hosts, which is empty in this state.
        hostAdapter = new HostListAdapter(context, hosts, hostChildren);
        computersList.setAdapter(hostAdapter);

        // Polls up to ten more times while no computers are found. On the pass that finds the
        // count at 0, it resets to 10 without polling, so polling resumes only when another empty
        // list arrives.
        if (retryCount > 0) {
            HostController.getInstance().startRefresh();
            retryCount--;
        } else if (retryCount == 0) {
            retryCount = defaultRetryCount;
        }
    }

    private void sendDownloadEmail() {

        Resources res = Activity.getResources(this);
        // An analytics event is recorded before the load task starts; the task's answer comes back
        // in downloadLinkListener.
        AnalyticsTracker.getInstance().trackEvent(res.getString(R.string.ga_cat_addComputer),
                res.getString(R.string.ga_action_addComputer),
                res.getString(R.string.ga_label_addComputer1));
        HostController.getInstance().startLoadTask(this, downloadLinkListener);
    }

    View.OnClickListener sendEmailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (sendEmailEnabled && id == R.id.send_email) {
                sendDownloadEmail();
                // Disabled right after sending, and re-enabled only by confirming the result
                // dialog.
                sendEmailEnabled = false;
            }
        }
    };

    SendEmailTask.ResultCallback downloadLinkListener = new SendEmailTask.ResultCallback() {
        @Override
        public void onResult(String hostLink, int resultCode, String resultUrl) {
            // Success needs both RESULT_OK and a non-empty link. Any other outcome shows the
            // failure dialog, which re-enables the button in the same way.
            if (resultCode == android.app.Activity.RESULT_OK && !TextUtils.isEmpty(hostLink)) {
                KochavaTracker.getInstance().sendEvent(Activity.getString(NavigationDrawerActivity.this, R.string.kochava_email_download_link), null);
                showEmailResultDialog(true);
                Log2.debug("SendEmailDownload host link: " + hostLink);
            } else {
                showEmailResultDialog(false);
            }
        }
    };

    private void showEmailResultDialog(boolean didSend) {
        String title;
        String message;

        if (didSend) {
            title = Activity.getString(this, R.string.email_sent_dialog);
            // The host name from the settings model is placed after a tab, between the two message
            // strings.
            message = Activity.getString(this, R.string.sent_download_link) + "\t" + AirtopSettings.getInstance().getHostName() + "\n\n" + Activity.getString(this, R.string.shareconnect_will_display);
        } else {
            title = Activity.getString(this, R.string.email_not_sent_dialog);
            message = Activity.getString(this, R.string.due_to_an_error) + "\n" + Activity.getString(this, R.string.try_again_later) + "\n\n" + Activity.getString(this, R.string.alternatively_on_your_computer);
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(this, title, message, new ConfirmDialog.ConfirmListener() {

            @Override
            public void onConfirm() {
                // Whether or not the email was sent, confirming lets the button send again.
                if (!sendEmailEnabled) {
                    sendEmailEnabled = true;
                }
            }
        });

        if (confirmDialog != null) {
            confirmDialog.showDialog();
        }
    }

    /**
     * Used for every error dialog raised by onMessage. Confirming stops navigation, logs out and
     * finishes, so each such dialog ends the session.
     */
    private void showPlanMessage(final String title, final String message) {
        ConfirmDialog dialog = new ConfirmDialog(this, title, message,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        portraitLocked = false;
                        NavigationController.getInstance().stop();
                        G2PController.getInstance().logout();
                        finish();
                    }
                });
        dialog.showDialog();

        // Portrait is locked only after the dialog is shown, and onConfirm unlocks it before
        // finishing.
        portraitLocked = true;
    }

    @Override
    protected void openSavedOnDevice() {
        // The origin is recorded on the shared controller before the base class opens the
        // saved-files screen.
        FilesSavedOnDeviceController.getInstance().setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_COMPUTERS);
        super.openSavedOnDevice();
    }

    @Override
    public void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Redraws the last computed state on the UI thread with the current hosts list;
                // with UNKNOWN nothing is drawn.
                showComputerState(computerState, hosts);
            }
        });
    }

    @Override
    protected void ctx_onDestroy() {
        super.ctx_onDestroy();
        // Drops the license listener added in ctx_onCreate.
        LicenseModel.getInstance().removeListener(this);
    }
}
