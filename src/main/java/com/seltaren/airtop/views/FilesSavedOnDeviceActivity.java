/*
 * Lists files saved on the device, grouped by host computer, and lets the user preview, open,
 * share or delete them. ctx_onCreate reads the origin from FilesSavedOnDeviceController, loads
 * FileSyncStore entries into either groups and childrenByGroup or the flat files list, then builds
 * the matching expandable or flat list. Both adapters are given one listener, which maps entries
 * to paths under the external storage directory and, after a delete, reloads whichever view is
 * live. Tapping an item hands group and entry to the controller, then starts FilePreviewActivity.
 * The controller's read-only flag is set on create and cleared on destroy.
 */
package com.seltaren.airtop.views;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Activity;
import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileEntry;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.FileListAdapter3;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.SodFilesAdapter;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The origin set on the controller before launch picks the layout, the loader that fills the
 * fields and how the list is reloaded after a delete.
 */
public class FilesSavedOnDeviceActivity extends G2PBaseActivity {

    private ExpandableListView expandableListView;
    private FileListAdapter3 expandableAdapter;
    private BroadcastReceiver networkReceiver;
    /**
     * Every host returned by FileSyncStore, in store order, including hosts that have no saved
     * files.
     */
    private List<FileGroup> groups = new ArrayList<>();
    /**
     * Saved files keyed by host; only hosts with at least one file get an entry, so a lookup for a
     * host without files returns null.
     */
    private HashMap<FileGroup, List<FileEntry>> childrenByGroup = new HashMap<>();
    /**
     * Outer reference used as the Context inside the anonymous listeners.
     */
    private android.app.Activity activity = this;
    private ImageView closeButton = null;
    private LinearLayout noFilesMessage = null;
    private LinearLayout noConnectionInfo = null;
    private TextView noConnectionText = null;
    /**
     * True when the last load found at least one file; it must be set before the init methods run,
     * because they only wire up the lists when it is true.
     */
    private boolean hasFiles = false;
    private ListView filesListView;
    private SodFilesAdapter filesAdapter;
    /**
     * Flat list for the dashboard origin; it is refilled in place on reload, so the same instance
     * is the one given to SodFilesAdapter.
     */
    private List<FileEntry> files = new ArrayList<>();
    /**
     * Host whose machine key matched the dashboard host id; it is passed to the controller with
     * each previewed entry and stays null if no host matched.
     */
    private FileGroup selectedGroup = null;

    @Override
    protected void ctx_onCreate(Bundle savedInstanceState) {
        super.ctx_onCreate(savedInstanceState);

        // Set the activity reference on the controller
        G2PController.getInstance().setActivity(this);

        // The origin is read first because the data must be loaded before the layout is built:
        // both init methods decide from hasFiles whether to show a list.
        FilesSavedOnDeviceController.SavedOnDeviceOrigin origin = FilesSavedOnDeviceController.getInstance().getOrigin();

        // Load data
        if ((origin == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER) || (origin == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_COMPUTERS)) {
            // Load data
            hasFiles = loadAllFiles();

        } else if (origin == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_DASHBOARD) {
            // The dashboard shows only the host whose id is stored in AirtopSettings, so only that
            // host's files are loaded, into the flat list.
            hasFiles = loadFilesForGroup(AirtopSettings.getInstance().getHostId());
        }

        // Launcher and computers origins share the expandable layout; only the launcher gets the
        // close button and the network receiver, while the computers origin hides the offline
        // text. An origin with no case here, such as SOD_NONE, sets no layout.
        switch (origin) {
            case SOD_LAUNCHER:
                // Init the layout
                setContentView(R.layout.expandable_list_view);
                initExpandableList();
                setupActionBar();
                // The receiver is registered only here, which is why ctx_onDestroy checks it for
                // null before unregistering.
                registerNetworkReceiver();
                // Google analytics
                AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_offline_files_launch_app));
                break;
            case SOD_COMPUTERS:
                // Init the layout
                setContentView(R.layout.expandable_list_view);
                initExpandableList();
                noConnectionText.setVisibility(View.GONE);
                // Google analytics
                AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_offline_files_view_blade));
                break;
            case SOD_DASHBOARD:
                // Init the layout
                setContentView(R.layout.sod_dashboard_layout);
                // Only the files list and the no-files message are wired for the dashboard;
                // noConnectionInfo and noConnectionText stay null.
                initFilesList();
                // Google analytics
                AnalyticsTracker.getInstance().trackScreen(Activity.getString(this, R.string.ga_screen_offline_files_view_blade));
                break;

        }

        // Set the read-only flag
        FilesSavedOnDeviceController.getInstance().setReadOnly(true);

        // Show the no files message
        if (hasFiles == false) {
            // noFilesMessage is still null if the origin matched no case above, hence the check.
            // For the expandable layout this reverses the GONE set in initExpandableList.
            if (noFilesMessage != null)
                noFilesMessage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Init the expandable list
     */
    private void initExpandableList() {
        // wire ui
        noConnectionInfo = (LinearLayout) findViewById(R.id.noconnectioninfo);
        // The no-files message starts hidden and is only shown afterwards by ctx_onCreate, once it
        // knows nothing was loaded.
        noFilesMessage = (LinearLayout) findViewById(R.id.nofilesMsg);
        noConnectionText = (TextView) findViewById(R.id.noiconnection);

        // Hide the no files message
        noFilesMessage.setVisibility(View.GONE);

        // Show the expandable list view
        if (hasFiles) {
            // The list view is only looked up when files exist, so otherwise expandableListView
            // stays null and ctx_onAttachedToWindow skips the indicator update.
            expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
            expandableListView.setVisibility(View.VISIBLE);
            expandableAdapter = new FileListAdapter3(this, groups, childrenByGroup, fileActionListener);
            expandableListView.setAdapter(expandableAdapter);
            // hasFiles being true means groups holds at least one host, so group index 0 exists;
            // it is opened with animation.
            expandableListView.expandGroup(0, true);

            expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                    // Prepare the next activity parameter
                    FileGroup fg = groups.get(groupPosition);
                    // The group position indexes groups, then the child position indexes the list
                    // stored for that group in childrenByGroup.
                    FileEntry fe = childrenByGroup.get(groups.get(groupPosition)).get(childPosition);
                    // The controller carries the chosen group and entry to the preview, since the
                    // intent below has no extras, so this call must come before the activity
                    // starts.
                    FilesSavedOnDeviceController.getInstance().prepareSavedFile(fg, fe);

                    Intent intent3 = new Intent(activity, FilePreviewActivity.class);
                    Activity.startActivity(FilesSavedOnDeviceActivity.this, intent3);
                    // Returning false leaves the click unconsumed, so the list view's default
                    // handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Init the files from the DB
     */
    private void initFilesList() {
        // Wire UI
        noFilesMessage = (LinearLayout) findViewById(R.id.nofilesMsg);

        if (hasFiles) {
            filesListView = (ListView) findViewById(R.id.files_list);
            filesListView.setVisibility(View.VISIBLE);
            filesAdapter = new SodFilesAdapter(this, files, fileActionListener);
            filesListView.setAdapter(filesAdapter);

            // Preview a file in the list
            filesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                     @Override
                                                     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                         // Positions map straight into files because the
                                                         // adapter was built on this same list; each entry is
                                                         // paired with selectedGroup, the single host found
                                                         // by loadFilesForGroup.
                                                         FileEntry fe = files.get(position);
                                                         // Set the active file on the controller
                                                         FilesSavedOnDeviceController.getInstance().prepareSavedFile(selectedGroup, fe);

                                                         // Preview the file
                                                         Intent intent3 = new Intent(activity, FilePreviewActivity.class);
                                                         Activity.startActivity(FilesSavedOnDeviceActivity.this, intent3);
                                                     }
                                                 }
            );
        }
    }

    /**
     * Update the indicator bounds once the window is attached
     */
    @Override
    public void ctx_onAttachedToWindow() {
        super.ctx_onAttachedToWindow();
        if (expandableListView != null && hasFiles) {
            // Posted rather than called directly, so the bounds are computed on a later turn of
            // the message loop after attachment; on large screens the update reads the width of
            // the list's parent layout.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    updateIndicatorBounds();
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Dismiss the adapters' menus when a tablet is rotated
        if (GoToMyPCApplication.getInstance().isTablet()) {
            // Only landscape or portrait values trigger the dismissal of open adapter menus, and
            // it happens before the base class handles the change.
            if ((newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) || (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)) {
                if (filesAdapter != null)
                    filesAdapter.dismissMenu();
                if (expandableAdapter != null)
                    expandableAdapter.dismissPopup();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void ctx_onBackPressed() {
        super.ctx_onBackPressed();
        finish();
    }

    @Override
    protected void ctx_onDestroy() {
        hasFiles = false;

        // Clears the read-only flag set in ctx_onCreate and resets the origin to SOD_NONE, so a
        // later launch has no origin until one is set again.
        FilesSavedOnDeviceController.getInstance().setReadOnly(false);
        FilesSavedOnDeviceController.getInstance().setOrigin(FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_NONE);

        // Unregister the network broadcast receiver
        if (networkReceiver != null)
            Activity.unregisterReceiver(this, networkReceiver);

        super.ctx_onDestroy();
    }

    /**
     * - Load data for all files
     */
    private boolean loadAllFiles() {
        // Rebuilds groups and childrenByGroup from scratch and returns true if any host has at
        // least one file. Example: hosts A with 2 files and B with none give groups [A, B],
        // childrenByGroup {A: 2 entries} and true.
        boolean success = false;
        groups.clear();
        List<FileGroup> hosts;

        // Get the hosts
        hosts = FileSyncStore.getInstance().getHosts();
        groups.addAll(hosts);

        // Get all the files belonging to that hosts
        childrenByGroup.clear();
        for (int i = 0; i < groups.size(); i++) {
            // Get the machine key
            Long key = groups.get(i).getMachineKey();
            // Get the data
            List<FileEntry> children = new ArrayList<>();
            // Copied into a fresh list that the map entry owns.
            children.addAll(FileSyncStore.getInstance().getFilesByMachineKey(key));
            if (children.size() > 0) {
                success = true;
                childrenByGroup.put(groups.get(i), children);
            }
        }
        return success;
    }

    /*
    - Retrieve all the files from the DB for the given computer
     */
    private boolean loadFilesForGroup(Long machineKey) {
        // Loads every host into groups but keeps only the matching host's files, returning true if
        // it has any. Long.equals compares values, so a key of 42 matches a host key of 42 even
        // when they are different Long objects; a null machineKey matches nothing and returns
        // false. If several hosts share the key, selectedGroup ends on the last one and files
        // holds each match's files in turn.
        List<FileGroup> hosts;
        boolean success = false;
        groups.clear();

        // Get the hosts
        hosts = FileSyncStore.getInstance().getHosts();
        groups.addAll(hosts);

        // Cleared in place, so the list object given to SodFilesAdapter and to
        // filesAdapter.setFiles stays the same instance.
        files.clear();
        for (int i = 0; i < groups.size(); i++) {
            // Get the machine key
            if (groups.get(i).getMachineKey().equals(machineKey)) {
                selectedGroup = groups.get(i);
                // Get the data
                files.addAll(FileSyncStore.getInstance().getFilesByMachineKey(machineKey));
                if (files.size() > 0) {
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Add the action bar close button
     */
    private void setupActionBar() {
        // add close (x) button on action bar
        ActionBar actionBar = getSupportActionBar();
        // Set the action bar styling
        actionBar.setDisplayOptions(actionBar.getDisplayOptions() | ActionBar.DISPLAY_SHOW_CUSTOM);

        // Create the custom view and set on the action bar
        closeButton = new ImageView(activity);
        // Set button appearance
        closeButton.setScaleType(ImageView.ScaleType.CENTER);
        closeButton.setImageResource(R.drawable.close_app);
        // Right-aligned and vertically centred; the 25 set as the right margin is in pixels, as
        // LayoutParams margins are.
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        params.rightMargin = 25;
        closeButton.setLayoutParams(params);
        actionBar.setCustomView(closeButton);
        // The button starts hidden, and only the network receiver makes it visible, when the
        // application reports a connection.
        closeButton.setVisibility(View.INVISIBLE);

        // Set the close callback
        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                G2PController.getInstance().startShareFileLoginActivity();
                // Exit this activity
                finish();
            }
        });
    }

    /**
     * Update the group indicator bounds of the expandable list
     */
    final void updateIndicatorBounds() {
        // Places the group indicator in a slot from 50 dp to 15 dp in from the right edge of the
        // width: the parent layout's width on large screens, otherwise the display width in
        // pixels. Example: if the width is 1080 px and dpToPx returns 150 and 45, the bounds are
        // 930 and 1035.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int left;
        if (GoToMyPCApplication.getInstance().isLargeScreen())
            left = ((LinearLayout) findViewById(R.id.expListViewParent)).getWidth();
        else
            left = metrics.widthPixels;

        // The relative variant exists from API 18 and follows layout direction; older versions
        // take absolute left and right bounds.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            expandableListView.setIndicatorBoundsRelative(left - CommonUtils.dpToPx(this, 50.0F), left - CommonUtils.dpToPx(this, 15.0F));
        else
            expandableListView.setIndicatorBounds(left - CommonUtils.dpToPx(this, 50.0F), left - CommonUtils.dpToPx(this, 15.0F));

    }

    /**
     * Listen for network connection
     */
    private void registerNetworkReceiver() {
        // On each connectivity change, the close button and the no-connection banner are switched
        // from the application's own isNetworkConnected check, not from the intent's contents.
        networkReceiver = new draleVel.android.content.BroadcastReceiver() {

            @Override
            public void ctx_onReceive(Context context, Intent intent) {

                if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                    Log2.debug("OfflineViewActicvityNetwork available");
                    if (closeButton != null)
                        closeButton.setVisibility(View.VISIBLE);
                    // noConnectionInfo is set in initExpandableList, which runs before this
                    // receiver is registered in the launcher origin.
                    noConnectionInfo.setVisibility(View.GONE);
                } else {
                    noConnectionInfo.setVisibility(View.VISIBLE);
                    if (closeButton != null)
                        closeButton.setVisibility(View.INVISIBLE);
                }

            }
        };

        // Matches the platform connectivity-change broadcast by its literal action string.
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        Activity.registerReceiver(this, networkReceiver, filter);
    }

    /**
     * The MIME type comes from the file name's extension via MimeTypeMap; an unknown extension
     * gives null, and the intent then goes out with a null type. The URI comes from
     * CommonUtils.getFileUri, and the receiving app is granted read access to it.
     */
    private void openFile(File thefile) {
        try {
            // get mime type of the given file
            String extension = FileUtils.getFileExtension(thefile.getName());
            String mimeString = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = CommonUtils.getFileUri(FilesSavedOnDeviceActivity.this, thefile);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, mimeString);
            Activity.startActivity(FilesSavedOnDeviceActivity.this, intent);
        } catch (ActivityNotFoundException e) {
            Log2.error("FilesSavedOnDeviceActivityNo activity to Preview file");
            // Error type 2 only marks the preview controller as kNoPreview; showError shows no
            // dialog or toast for it.
            showError(2);
        }
    }

    /**
     * Share a file
     */
    private void shareFile(File file) {
        try {
            // Sends the file as an EXTRA_STREAM attachment with a plain-text type and read
            // permission on the URI; when no app can take it, the same type 2 error path as
            // openFile is taken.
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            Uri uri = CommonUtils.getFileUri(FilesSavedOnDeviceActivity.this, file);
            share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType("text/plain");  //TODO:do we need this?
            share.putExtra(Intent.EXTRA_STREAM, uri);
            Activity.startActivity(FilesSavedOnDeviceActivity.this, share);
        } catch (ActivityNotFoundException e) {
            Log2.error("FilesSavedOnDeviceActivityNo activity to Share the file");
            showError(2);
        }
    }

    /**
     * Listen for file entry actions
     */
    private FilesSavedOnDeviceController.SavedFileListener fileActionListener = new FilesSavedOnDeviceController.SavedFileListener() {
        // All three actions build the same path: the external storage directory, then the session
        // id from AirtopSettings, then the entry's file name. When the directory is null, open and
        // share show a toast instead of acting.
        @Override
        public void onOpenFile(FileEntry fe) {
            // Get the external storage directory
            File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if (extDir != null) {
                // Build the full file path
                String hostId = AirtopSettings.getInstance().getSessionId();
                String filePath = extDir.getAbsolutePath() + "/" + hostId + "/" + fe.getFileName();
                File report = new File(filePath);
                // Open the file
                openFile(report);
            } else
                Toast.makeText(Activity.getApplicationContext(FilesSavedOnDeviceActivity.this), Activity.getString(FilesSavedOnDeviceActivity.this, R.string.open_file_error), Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onShareFile(FileEntry fe) {
            // Get the external storage directory
            File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if (extDir != null) {
                // Build the full file path
                String hostId = AirtopSettings.getInstance().getSessionId();
                String filePath = extDir.getAbsolutePath() + "/" + hostId + "/" + fe.getFileName();
                File report = new File(filePath);
                // Share the file
                shareFile(report);

            } else
                Toast.makeText(Activity.getApplicationContext(FilesSavedOnDeviceActivity.this), Activity.getString(FilesSavedOnDeviceActivity.this, R.string.share_file_error), Toast.LENGTH_SHORT).show();
        }

        // The store entry is deleted even when the storage directory is null or the file is
        // already gone, so it leaves the list either way. The reload then follows the origin: the
        // dashboard reloads its one host into files, and the launcher and computers origins reload
        // all hosts into childrenByGroup.
        @Override
        public void onDeleteFile(FileEntry fe) {

            // Get the external storage directory
            File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
            if (extDir != null) {
                // Build the full file path
                String hostId = AirtopSettings.getInstance().getSessionId();
                String filePath = extDir.getAbsolutePath() + "/" + hostId + "/" + fe.getFileName();
                File theFile = new File(filePath);
                // Delete the file if it exists
                if (theFile != null && theFile.exists())
                    theFile.delete();
            }

            // Delete the file entry from the DB
            FileSyncStore.getInstance().deleteFile(fe.getFileId());

            // Update the list view if the view is SOD_DASHBOARD
            if ((filesAdapter != null) && (FilesSavedOnDeviceController.getInstance().getOrigin() == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_DASHBOARD)) {
                loadFilesForGroup(AirtopSettings.getInstance().getHostId());
                // Refills files in place and hands the same list back to the adapter; the loader's
                // return value is not used here.
                filesAdapter.setFiles(files);
            }
            // Update the expandable view if the view is SOD_COMPUTERS or SOD_LAUNCHER
            else if ((expandableAdapter != null)
                    && ((FilesSavedOnDeviceController.getInstance().getOrigin() == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_COMPUTERS) || (FilesSavedOnDeviceController.getInstance().getOrigin() == FilesSavedOnDeviceController.SavedOnDeviceOrigin.SOD_LAUNCHER))) {
                // Rebuilds groups and childrenByGroup, then passes the new map to the adapter;
                // groups is refilled in place as well.
                loadAllFiles();
                expandableAdapter.setChildren(childrenByGroup);
            }
        }
    };


    /**
     * Print the correct error dialog
     *
     * @param type Type of error
     */
    public void showError(int type) {
        // Runs on the UI thread, so it can be called from any thread. Types 5 and 2 return early
        // without a dialog: 5 shows a toast whose text depends on whether the dashboard is a file
        // server, and 2 only sets the preview controller to kNoPreview. Types 1, 3 and 6 pick a
        // title and message; any other value shows the generic error with an empty title. The
        // dialog's confirm callback does nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String defaultTitle, defaultMessage;

                // Google analytics
                AnalyticsTracker.getInstance().trackScreen(Activity.getString(FilesSavedOnDeviceActivity.this, R.string.ga_screen_accessfilesfailure));
                Activity.getString(FilesSavedOnDeviceActivity.this, R.string.close_Button);


                switch (type) {
                    case 5:
                        if (DashBoardController.getInstance().isFileServer())
                            Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()), Activity.getString(FilesSavedOnDeviceActivity.this, R.string.file_download_failure_msg), Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()), Activity.getString(FilesSavedOnDeviceActivity.this, R.string.file_download_failure), Toast.LENGTH_SHORT).show();

                        return;

                    case 1:
                        defaultMessage = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.no_external_cache_error_message);
                        defaultTitle = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.preview_error_title);
                        break;

                    case 2:
                        FilePreviewController.getInstance().setTransferState(FilePreviewController.TransferState.kNoPreview);
                        return;

                    case 3:
                        defaultMessage = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.lowMemoryErrorDescription);
                        defaultTitle = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.lowMemoryErrorTitle);
                        break;

                    case 6:
                        defaultMessage = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.viewLocalFail);
                        defaultTitle = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.viewFailed);
                        break;

                    default:
                        defaultTitle = "";
                        defaultMessage = Activity.getString(FilesSavedOnDeviceActivity.this, R.string.generic_error);
                        break;
                }

                ConfirmDialog dialog = new ConfirmDialog(activity, defaultTitle, defaultMessage, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                });

                dialog.showDialog();
            }
        });
    }
}
