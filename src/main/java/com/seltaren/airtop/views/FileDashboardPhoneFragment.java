/*
 * Shows a phone-sized browser for remote folders and files. Each folder level is cached as a tab
 * in FileListModel, and a breadcrumb trail lets the user jump back up. Opening a folder sets
 * loadingItems and asks DashBoardFilesController for its contents, which return through
 * onItemsLoaded. File actions start transfers in FilePreviewController; its callbacks drive a
 * progress dialog and then open, share or save the downloaded file. A floating action menu uploads
 * photos or creates new office files. When an externally opened file comes back with a changed
 * modification time, an upload is queued.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.CreateFileController;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.DownloadPresenter;
import com.seltaren.airtop.controllers.FileListPresenter;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.FolderPresenter;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.PhotoUploadController;
import com.seltaren.airtop.customviews.CustomViewPager;
import com.seltaren.airtop.customviews.FloatingActionButton;
import com.seltaren.airtop.customviews.FloatingActionsMenu;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.TabState;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.FileListAdapter2;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Stack;

/**
 * Acts as the view for several presenters and controllers. Between registerListeners in onResume
 * and unregisterListeners in onPause, DashBoardFilesController and FilePreviewController call back
 * into it through these interfaces.
 */
public class FileDashboardPhoneFragment extends Fragment implements FileListPresenter.FileListView,
        FolderPresenter.FolderView, DownloadPresenter.DownloadView, ActivityLifecycleHandler {

    private static final String LOG_PREFIX = "FileDashboardPhoneFragment : ";
    private AppCompatActivity activity = null;

    private LayoutInflater inflater;
    private RelativeLayout fileListParentLayout = null;
    private ProgressBar progressBar = null;
    private RecyclerView fileList = null;
    private FileListAdapter2 fileListAdapter = null;
    /**
     * Depth of the folder on screen: 1 is the root tab list, and each folder opened adds one.
     * showFiles overwrites it every time it runs.
     */
    private int currentLevel = 1;
    /**
     * Number of levels drilled below the root. navigateUp uses it as the position of the tab key
     * to return to and then decrements it. reloadItemsFromCache resets it to 0.
     */
    private int breadcrumbIndex = 0;
    private Context context = null;
    private Stack<View> breadcrumbViews;
    private LinearLayout breadcrumbsContainer;
    private HorizontalScrollView breadcrumbScrollView;
    private View noFilesView;
    Menu menu = null;
    /**
     * While true, showFiles shows only the progress bar and ignores the list it is given. It is
     * set before a folder is requested and cleared when items arrive or when navigating up.
     */
    private boolean loadingItems = false;
    /**
     * Set by navigateUp and cleared on every drill-down. When set, onItemsLoaded discards incoming
     * items and drops the last cached tab instead of showing them.
     */
    private boolean navigatingBack = false;
    private boolean fileOpenRequested = false;

    Parcelable savedListState = null;
    /**
     * Items of the root level, rebuilt from the first cached tab by reloadItemsFromCache.
     */
    private List<Object> items = new ArrayList<Object>();

    private ShareLinkDialog itemMenuDialog = null;
    private String currentFolderPath = "";
    private RemoteFile currentFile = null;
    private String currentFolderName = "";
    private FileTransferProgressDialog transferDialog = null;
    FloatingActionsMenu optionsMenu = null;
    FloatingActionButton photoUploadButton;
    FloatingActionButton createExcelButton;
    FloatingActionButton createPptButton;
    FloatingActionButton createDocumentButton = null;

    TextView breadcrumbView = null;
    private View overlayView = null;

    private RecyclerView.OnItemTouchListener touchBlocker = null;
    /**
     * transferState holds a TransferMode and transferType holds a TransferState.
     * onDownloadRequested records both. onDownloadComplete and onProgress2 reset both to kNone.
     */
    private FilePreviewController.TransferMode transferState = FilePreviewController.TransferMode.kNone;
    private FilePreviewController.TransferState transferType = FilePreviewController.TransferState.kNone;
    /**
     * Remembers which action the next finished download should trigger. The file options listener
     * sets these flags, and onDownloadComplete or onFileReady clears them after acting.
     */
    private boolean pendingEdit = false;
    private boolean pendingOpen = false;
    private boolean pendingShare = false;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // onAttach runs before onCreate in the fragment lifecycle, so activity is normally set by
        // now. The checks cover an activity without a support action bar.
        if (activity != null && activity.getSupportActionBar() != null) {
            // No elevation on the action bar while the files fragment is shown
            activity.getSupportActionBar().setElevation(0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log2.info(LOG_PREFIX + "onCreateView");
        this.inflater = inflater;
        AnalyticsTracker.getInstance().trackScreen(getString(R.string.ga_screen_files));
        // Without this, onCreateOptionsMenu would never run, and the floating action menu and its
        // buttons would stay unwired.
        setHasOptionsMenu(true);
        View contentView = inflater.inflate(R.layout.files_dashboard, container, false);
        // The overlay covers the content while the floating menu is expanded, and a tap on it
        // collapses the menu. It starts hidden.
        overlayView = citrix.android.view.View.findViewById(contentView, R.id.overlayView);
        overlayView.setOnClickListener(overlayClickListener);
        overlayView.setVisibility(View.GONE);
        breadcrumbViews = new Stack<View>();
        breadcrumbsContainer = (LinearLayout) citrix.android.view.View.findViewById(contentView, R.id.breadcrumbs_container);
        breadcrumbScrollView = (HorizontalScrollView) citrix.android.view.View.findViewById(contentView, R.id.scroll_view);
        fileListParentLayout = (RelativeLayout) citrix.android.view.View.findViewById(contentView, R.id.filelistParentLayout);
        progressBar = (ProgressBar) citrix.android.view.View.findViewById(contentView, R.id.progress_bar);
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_ATOP);
        fileList = (RecyclerView) citrix.android.view.View.findViewById(contentView, R.id.fileList);
        // A single blocking listener is created per view. The floating menu callbacks add it on
        // expand and remove it on collapse.
        touchBlocker = new BlockingTouchListener();
        noFilesView = (TextView) citrix.android.view.View.findViewById(contentView, R.id.noFilesFolders);
        // The list area starts visible only when the controller reports the recent tab as
        // selected. Otherwise it stays hidden until showFiles runs with loadingItems false.
        if (DashBoardFilesController.getInstance().isRecentSelected()) {
            fileListParentLayout.setVisibility(View.VISIBLE);
        } else {
            fileListParentLayout.setVisibility(View.GONE);
        }
        Log2.info("Files dashboard phone fragment created");
        return contentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (AppCompatActivity) activity;
        this.context = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Show the cached items of the first tab
        if (DashBoardFilesController.getInstance().isRecentSelected()) {
            // Rebuilds the root items from the cached tabs and shows them at level 1 before the
            // superclass call.
            reloadItemsFromCache();
            showFiles(1, items, -1);
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        // Registers this fragment with DashBoardController; onDestroy sets it back to null.
        DashBoardController.getInstance().setAppInfo(this);
        // Reload the current folder when the controller asks for it
        if (CreateFileController.getInstance().consumeUploadFlag()) {
            // loadingItems makes showFiles hide the list and show the progress bar, with no items
            // passed. The refreshed list comes through onItemsLoaded. currentFile, the last folder
            // opened, is handed to the controller again. When no folder was opened it is null, and
            // nothing is requested.
            loadingItems = true;
            showFiles(currentLevel, null, -1);
            if (currentFile != null) {
                DashBoardFilesController.getInstance().addFolderEntry(currentFile);
            }
        }

        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        /* register listeners */
        registerListeners();
        if (!GoToMyPCApplication.getInstance().isNetworkConnected()) {
            return;
        }

        // Reload the current folder when the controller asks for it
        if (CreateFileController.getInstance().consumeUploadFlag()) {
            // Same reload as in onStart. It only runs when the controller reports the flag and the
            // device is online.
            loadingItems = true;
            showFiles(currentLevel, null, -1);
            if (currentFile != null) {
                DashBoardFilesController.getInstance().addFolderEntry(currentFile);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        this.menu = menu;

        ((DashBoardActivity) this.getActivity()).showFilesFab();
        final View contentView = ((DashBoardActivity) this.getActivity()).getFilesFab();

        final ArrayList<View> scrollViews = ((DashBoardActivity) this.getActivity()).getScrollViews();

        optionsMenu = (FloatingActionsMenu) citrix.android.view.View.findViewById(contentView, R.id.menu_options);
        // Expanding dims the activity's scroll views, shows the overlay, disables search and
        // paging, strips click listeners from every breadcrumb, and blocks list touches.
        // Collapsing undoes each of these steps, so the two callbacks must stay symmetric.
        optionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                for (View scrollView : scrollViews) {
                    scrollView.setAlpha(0.3f);
                }

                overlayView.setVisibility(View.VISIBLE);
                // Uses the menu saved in this.menu above. It assumes the search item exists in it.
                FileDashboardPhoneFragment.this.menu.findItem(R.id.dashboard_files_searchButton).setEnabled(false);
                ((DashBoardActivity) FileDashboardPhoneFragment.this.getActivity()).disablePaging();

                int breadCrumbLevel = breadcrumbsContainer.getChildCount();
                for (int i = 0; i < breadCrumbLevel; i++) {
                    breadcrumbsContainer.getChildAt(i).setOnClickListener(null);
                }
                fileList.addOnItemTouchListener(touchBlocker);
            }

            @Override
            public void onMenuCollapsed() {
                for (View scrollView : scrollViews) {
                    scrollView.setAlpha(1.0f);
                }

                overlayView.setVisibility(View.GONE);
                FileDashboardPhoneFragment.this.menu.findItem(R.id.dashboard_files_searchButton).setEnabled(true);
                ((DashBoardActivity) FileDashboardPhoneFragment.this.getActivity()).enablePaging();

                int breadCrumbLevel = breadcrumbsContainer.getChildCount();
                for (int i = 0; i < breadCrumbLevel; i++) {
                    breadcrumbsContainer.getChildAt(i).setOnClickListener(breadcrumbClickListener);
                }
                fileList.removeOnItemTouchListener(touchBlocker);
            }
        });

        photoUploadButton = (FloatingActionButton) citrix.android.view.View.findViewById(contentView, R.id.photo_upload);
        // All four buttons share newItemClickListener, which dispatches on the view id.
        photoUploadButton.setOnClickListener(newItemClickListener);

        createExcelButton = (FloatingActionButton) citrix.android.view.View.findViewById(contentView, R.id.create_excel);
        createExcelButton.setOnClickListener(newItemClickListener);

        createPptButton = (FloatingActionButton) citrix.android.view.View.findViewById(contentView, R.id.create_ppt);
        createPptButton.setOnClickListener(newItemClickListener);

        createDocumentButton = (FloatingActionButton) citrix.android.view.View.findViewById(contentView, R.id.create_document);
        createDocumentButton.setOnClickListener(newItemClickListener);
    }

    @Override
    public void onPause() {
        // Pairs with registerListeners in onResume.
        unregisterListeners();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DashBoardFilesController.getInstance().removeListener(this);
        FilePreviewController.getInstance().removeListener(this);
        // Dismissing here keeps an open transfer dialog from outliving the fragment. onDestroy
        // also removes both controller listeners again.
        if (transferDialog != null) {
            transferDialog.dismiss();
            transferDialog = null;
        }
        DashBoardController.getInstance().setAppInfo(null);
        super.onDestroy();
    }

    /**
     * Takes the first tab in the insertion order of the LinkedHashMap as the root. When no tabs
     * are cached, items and breadcrumbIndex keep their previous values.
     */
    private void reloadItemsFromCache() {
        LinkedHashMap<String, TabState> tabs = FileListModel.getInstance().getTabs();
        if (tabs.size() > 0) {
            items.clear();
            breadcrumbIndex = 0;
            String currentTabName = tabs.keySet().iterator().next();
            TabState currentTab = tabs.get(currentTabName);
            items.addAll(currentTab.getItems());

            // Remove the header entry
            if (items.size() > 0 && items.get(0).getClass().equals(RemoteFile.class)) {
                if (((RemoteFile) items.get(0)).getPath().equalsIgnoreCase("Recent Files")) {
                    items.remove(0);
                }
            }
        }
    }

    View.OnClickListener newItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            switch (viewId) {
                case R.id.photo_upload:
                    // Launches the photo loader for request 101 and sets the upload target to the
                    // folder on screen. onActivityResult reloads that folder when it gets result
                    // 102.
                    Intent intent = new Intent(context, PhotoLoaderActivity.class);
                    intent.putExtra("START_MODE", 11);
                    // 101: photo upload request
                    startActivityForResult(intent, 101);
                    PhotoUploadController.getInstance().setUploadPath(currentFolderPath);
                    AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_action_photo_backup_launch),
                            getString(R.string.ga_action_photo_backup_launch_FileBrowser), null);
                    break;

                case R.id.create_excel:
                    CreateFileController.getInstance().openNewFile(activity, CreateFileController.DashboardFileType.kSpreadsheetFile);
                    AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_create_document_category),
                            getString(R.string.ga_create_document), "xls");
                    break;
                case R.id.create_ppt:

                    CreateFileController.getInstance().openNewFile(activity, CreateFileController.DashboardFileType.kPresentationFile);
                    AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_create_document_category),
                            getString(R.string.ga_create_document), "ppt");
                    break;

                case R.id.create_document:
                    CreateFileController.getInstance().openNewFile(activity, CreateFileController.DashboardFileType.kDocumentFile);
                    AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_create_document_category),
                            getString(R.string.ga_create_document), "doc");
                    break;

                default:
                    break;
            }
            // Every button, including an unknown id, collapses the menu, which restores paging,
            // breadcrumbs and list touches.
            optionsMenu.collapse();
        }
    };

    View.OnClickListener overlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A tap on the overlay only toggles the menu when it is expanded, so a stray tap while
            // collapsed does nothing.
            if (optionsMenu.isExpanded()) {
                optionsMenu.toggle();
            }
        }
    };

    /**
     * Implements the listener used to open a directory from the breadcrumbs
     */
    private View.OnClickListener breadcrumbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the breadcrumb level set in addBreadcrumb. Trail entries above the
            // clicked one are popped one navigateUp at a time. For example, with tags [1, 2, 3]
            // and a click on 1, navigateUp runs twice, tag 1 is found on top and loses its
            // separator, and since only HOME remains the trail is removed. If no tag matches, the
            // loop ends when the stack is empty.
            int viewTag = (Integer) v.getTag();
            while (!breadcrumbViews.isEmpty()) {
                View topView = breadcrumbViews.peek();
                if (((Integer) topView.getTag()).intValue() != viewTag) {
                    navigateUp();
                } else {
                    ((TextView) topView).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    ((TextView) topView).setTextAppearance(context, R.style.text_small_caption_black);
                    // When only the HOME entry is left, the view is back at the root, so no
                    // breadcrumb is shown at all.
                    if (breadcrumbViews.size() == 1) {
                        breadcrumbsContainer.removeView(topView);
                        breadcrumbViews.clear();
                    }
                    break;
                }
            }
        }
    };


    /**
     * Listener for clicks on items of the file list
     */
    public interface FileItemClickListener {
        /**
         * The adapter passes both positions, but the listener in this class uses only the item.
         */
        void onFileItemClicked(int adapterPosition, int position, RemoteFile item);
    }

    /**
     * Implements the listener used to select an item from the files list
     */
    public FileItemClickListener fileClickListener = new FileItemClickListener() {
        @Override
        public void onFileItemClicked(int adapterPosition, int position, RemoteFile item) {
            // When offline, a click goes through only if the file is already in the sync store for
            // the current host id. A folder clicked while offline is refused the same way unless
            // its name is stored.
            if (!GoToMyPCApplication.getInstance().isNetworkConnected() &&
                    !FileSyncStore.getInstance().hasFile(AirtopSettings.getInstance().getHostId(), item.getName())) {
                Toast.makeText(context, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
            } else {
                // The level is captured before showFiles changes currentLevel, so the controller,
                // the tab lookup and the breadcrumb all use the level that was clicked.
                final int currentLevel_ = currentLevel;
                Log2.info(LOG_PREFIX + " item clicked: " + item.getName() + ": isDir: " + item.isFolder());

                // drill down to the next level
                navigatingBack = false;

                List<Object> savedItems = FileListModel.getInstance().getTab(currentLevel_).getItems();
                FileListModel.getInstance().getTab(currentLevel_).getIndex();
                // Position of the clicked item in this level's cached tab list, or -1 if the list
                // does not contain it.
                int currentIndex = savedItems.indexOf(item);

                DashBoardFilesController.getInstance().
                        onFolderFileLoaded(currentLevel_, currentIndex, item);

                // a folder is opened at the next level
                if (item.isFolder()) {
                    currentFile = item;
                    currentFolderName = currentFile.getName();
                    currentFolderPath = item.getPath();
                    AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_cat_files),
                            getString(R.string.ga_action_files_browse), "folder");
                    fileOpenRequested = false;
                    // breadcrumbIndex becomes the level being left. For example, clicking a folder
                    // at level 1 gives breadcrumbIndex 1 and shows level 2 with a progress bar.
                    // addBreadcrumb then adds HOME tagged 1 and the folder tagged 2.
                    breadcrumbIndex = currentLevel_;
                    loadingItems = true;
                    showFiles(currentLevel_ + 1, null, -1);
                    addBreadcrumb(item.getPath(), currentLevel_ + 1);
                } else {
                    // The list is reshown at the clicked index, and that index is stored in the
                    // tab, so navigateUp can later scroll back to it.
                    fileOpenRequested = true;
                    if (AirtopSettings.getInstance().isFileTransferEnabled()) {
                        DashBoardFilesController.getInstance().viewFile(item);
                    } else {
                        DashBoardFilesController.getInstance().editFileAndTrack(item);
                    }
                    FileListModel.getInstance().getTab(currentLevel_).setIndex(currentIndex);
                    // currentLevel still equals currentLevel_ here, because this branch does not
                    // drill down.
                    showFiles(currentLevel, savedItems, currentIndex);
                }
            }
        }
    };

    /**
     * Implements the listener used from the menu to perform some file operations
     */
    private FileListAdapter2.FileOptionsListener fileItemListener = new FileListAdapter2.FileOptionsListener() {
        @Override
        public void onOpenIn(RemoteFile file) {
            // onOpenIn sets pendingEdit. When the download finishes, this routes the file to
            // openFile, which starts an ACTION_VIEW intent.
            pendingEdit = true;
            DashBoardFilesController.getInstance().openFileForEdit(file);
        }

        @Override
        public void onEdit(RemoteFile file) {
            // onEdit sets pendingOpen. When the download finishes, an office file is opened in
            // kEditMode through FilePreviewController.
            pendingOpen = true;
            DashBoardFilesController.getInstance().openFileWithEditor(file);
        }

        @Override
        public void onEditOnComputer(RemoteFile file) {
            DashBoardFilesController.getInstance().editFileAndTrack(file);
        }

        @Override
        public void onShare(RemoteFile file) {
            // pendingShare routes the downloaded file to shareFile once the transfer ends.
            pendingShare = true;
            DashBoardFilesController.getInstance().openFileInViewer(file);
        }

        @Override
        public void onMoveToShare(RemoteFile file) {
            DashBoardFilesController.getInstance().notifyFileChanged(file);
        }

        @Override
        public void onLinkAction(RemoteFile file, int linkAction) {
            // A new dialog is shown with the link marked pending before the controller is asked to
            // update the file, and it replaces any earlier dialog held in the field.
            itemMenuDialog = new ShareLinkDialog(context, file);
            itemMenuDialog.setLinkPending(true);
            itemMenuDialog.show();
            DashBoardFilesController.getInstance().updateFileState(file, linkAction);
        }

        @Override
        public void onSaveOnDevice(RemoteFile file) {
            DashBoardFilesController.getInstance().pinFile(file);
        }


        @Override
        public void onRemoveFromDevice(RemoteFile file) {
            DashBoardFilesController.getInstance().unpinFile(file);
        }
    };

    /**
     * Displays the items of the folder which has been selected
     *
     * @param newLevel  level of the folder being shown
     * @param filesList items of the folder, or null while they are loading
     * @param position  position to scroll to
     */
    public void showFiles(int newLevel, List<Object> filesList, int position) {
        // While loading, only the list is hidden, and the parent layout keeps whatever visibility
        // it had.
        if (loadingItems) {
            progressBar.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            fileListParentLayout.setVisibility(View.VISIBLE);
            fileList.setVisibility(View.VISIBLE);
        }
        // Updated even while loading, so onItemsLoaded later shows its data at this level.
        this.currentLevel = newLevel;

        if (optionsMenu != null) {
            // For example, the root at level 1 hides the menu. Level 2 with a list and file
            // transfer enabled shows it. Any call with a null list, as while loading, hides it.
            if (filesList != null && (currentLevel > 1 && AirtopSettings.getInstance().isFileTransferEnabled())) {
                optionsMenu.setVisibility(View.VISIBLE);
            } else {
                optionsMenu.setVisibility(View.GONE);
            }
        }

        if (!loadingItems && filesList != null) {
            // The adapter is built once from the first list shown. Later lists replace its items
            // and scroll to the given position.
            if (fileListAdapter == null) {
                fileListAdapter = new FileListAdapter2(context, filesList, position, fileItemListener, fileClickListener);
                fileList.setAdapter(fileListAdapter);
            }
            // Update the file list
            else {
                fileListAdapter.replaceItems(filesList, position);
                fileList.scrollToPosition(position);
            }
            // An empty folder swaps the list for noFilesView.
            if (filesList.size() > 0) {
                fileList.setVisibility(View.VISIBLE);
                noFilesView.setVisibility(View.GONE);
            } else {
                fileList.setVisibility(View.GONE);
                noFilesView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Used to navigate up one level in the folder hierarchy
     */
    public void navigateUp() {
        Log2.info(LOG_PREFIX + " back navigation: one level up");
        // Marks the move so that folder results still in flight are dropped by onItemsLoaded.
        navigatingBack = true;

        if (!breadcrumbViews.isEmpty()) {
            // The top breadcrumb is popped even when breadcrumbIndex is already 0.
            breadcrumbsContainer.removeView(breadcrumbViews.pop());
        }
        if (breadcrumbIndex > 0) {
            FileListModel.getInstance().removeLastTab();
            loadingItems = false;
            // get the list of items from the previous level in the model
            // and populate the listview with their value
            LinkedHashMap<String, TabState> previousTabs = new LinkedHashMap<>();
            previousTabs.putAll(FileListModel.getInstance().getTabs());
            Set<String> tabsKeys = previousTabs.keySet();
            List<String> listOfKeys = new ArrayList<String>(tabsKeys);
            String previousTabName = listOfKeys.get(breadcrumbIndex);

            if (previousTabName.equalsIgnoreCase("Recent Files")) {
                previousTabName = listOfKeys.get(breadcrumbIndex - 1);
            }
            TabState previousTab = previousTabs.get(previousTabName);
            int previousTabIndex = previousTab.getIndex();
            List<Object> previousTabItems = previousTab.getItems();
            // Remove the header entry
            if (previousTabItems.get(0).getClass().equals(RemoteFile.class)) {
                if (((RemoteFile) previousTabItems.get(0)).getPath().equalsIgnoreCase("Recent Files")) {
                    previousTabItems.remove(0);
                }
            }
            // The previous tab's key becomes the folder name and is passed to CreateFileController
            // as the folder path for new files.
            currentFolderName = previousTabName;
            CreateFileController.getInstance().setFolderPath(currentFolderName);
            // The previous level is shown at its saved scroll index, and then the depth drops. For
            // example, leaving level 3 with breadcrumbIndex 2 shows level 2 and leaves
            // breadcrumbIndex at 1.
            showFiles(breadcrumbIndex, previousTabItems, previousTabIndex);
            breadcrumbIndex--;
        }
    }

    /****
     * Method used to update breadcrumb list at the top
     ***/
    private void addBreadcrumb(String label, int breadcrumbLevel) {

        // The first entry of a trail below the root gets a HOME entry one level up, added first by
        // the recursive call. Opening a level-2 folder therefore yields HOME(1) and then the
        // folder(2).
        if (breadcrumbViews.isEmpty() && breadcrumbLevel > 1) {
            addBreadcrumb("HOME", breadcrumbLevel - 1);
        }
        breadcrumbView = (TextView) inflater.inflate(R.layout.breadcrumb_item, null);
        breadcrumbView.setText(label);
        breadcrumbView.setTextAppearance(context, R.style.text_small_caption_black);

        // breadcrumbClickListener compares this tag to find how many levels to pop.
        breadcrumbView.setTag(breadcrumbLevel);

        // The entry below the new one gets a separator icon and the green style. The newest entry
        // stays plain black.
        if (!breadcrumbViews.isEmpty()) {
            ((TextView) breadcrumbViews.peek()).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_breadcrumb_separator, 0);
            ((TextView) breadcrumbViews.peek()).setTextAppearance(context, R.style.text_small_caption_green);
        }
        breadcrumbsContainer.addView(breadcrumbView);
        breadcrumbViews.push(breadcrumbView);
        breadcrumbView.setOnClickListener(breadcrumbClickListener);
        // The scroll is delayed by 1000 ms so it runs after the new entry is laid out, keeping the
        // newest breadcrumb in view.
        breadcrumbScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                breadcrumbScrollView.pageScroll(View.FOCUS_RIGHT);
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.info(LOG_PREFIX + " returning from another activity");
        switch (requestCode) {
            //Activity Result of Photo Loader Activity.
            case 101:
                // 102: photos were uploaded
                if (GoToMyPCApplication.getInstance().isNetworkConnected()) {
                    // Any result other than 102, or being offline, leaves the list as it is.
                    if (resultCode == 102) {
                        Log2.info(LOG_PREFIX + " photo upload was completed: update the screen");
                        loadingItems = true;
                        showFiles(currentLevel, null, -1);
                        if (currentFile != null) {
                            DashBoardFilesController.getInstance().addFolderEntry(currentFile);
                        }
                    }

                }
                break;

            // file opened with an external application
            case 1001:
                // For a read-only file, this path finishes the preview and returns before
                // super.onActivityResult, unlike every other path.
                if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
                    FilePreviewController.getInstance().notifyCompleted();
                    return;
                }
                // Only acts after openFile set kFileDownloadCompleted before launching the
                // external app.
                if (FilePreviewController.getInstance().
                        getTransferState() == FilePreviewController.TransferState.kFileDownloadCompleted) {
                    File saveFile = FilePreviewController.getInstance().getSavedFile();
                    if (saveFile != null) {
                        // openFile stored the file's modification time through setTransferSize. If
                        // the file still exists and its time now differs, it was changed, so an
                        // upload task is queued and a progress dialog requested in upload mode.
                        // For example, stored 1000 and now 2000 queues the upload, while equal
                        // times only check the file in on a file server.
                        if (FilePreviewController.getInstance().getTransferSize() != saveFile.lastModified()
                                && saveFile.exists()) {
                            FilePreviewController.getInstance().discardLocalFile();
                            RemoteFile theFile = FilePreviewController.getInstance().getFile();
                            TransferTask task = new TransferTask(theFile.getName(), 1, FilePreviewController.TransferMode.kUserInitiated,
                                    FilePreviewController.TransferState.kUpload, theFile.getOwner());
                            TransferQueue.getInstance().enqueue(task);
                            onDownloadRequested(theFile, FilePreviewController.TransferState.kUpload, FilePreviewController.TransferMode.kUserInitiated);
                        } else {
                            if (DashBoardController.getInstance().isFileServer()) {
                                FilePreviewController.getInstance().checkInFile("");
                            }
                            // The open ends here: a later preview must not show this file again.
                            FilePreviewController.getInstance().setTransferState(FilePreviewController.TransferState.kNone);
                            break;
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Request 1002 from shareFile and any other code fall through to here without action.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void setListType(FileListPresenter.FileListType type) {
        // Only TYPE_ALL rebuilds the root from cache. The work is posted to the UI thread because
        // it touches views.
        if (type == FileListPresenter.FileListType.TYPE_ALL) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    FileDashboardPhoneFragment.this.reloadItemsFromCache();
                    FileDashboardPhoneFragment.this.showFiles(1, FileDashboardPhoneFragment.this.items, -1);
                }
            });
        }
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
    }

    @Override
    public void showEmptyState() {
    }

    @Override
    public void onItemsLoaded(final int level, final List<Object> data) {
        // Uses getActivity() here, while the other callbacks use the activity field saved in
        // onAttach.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Items are shown at currentLevel, which showFiles set when the folder was
                // requested; the level argument is not read.
                if (!navigatingBack) {
                    loadingItems = false;
                    showFiles(currentLevel, data, -1);
                } else {
                    // navigating back: drop the last cached tab
                    FileListModel.getInstance().removeLastTab();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Opens the preview activity and records the access-attempt screen in analytics.
        Intent previewIntent = new Intent(activity, FilePreviewActivity.class);
        citrix.android.app.Activity.startActivity(activity, previewIntent);
        AnalyticsTracker.getInstance().trackScreen(
                citrix.android.app.Activity.getString(activity, R.string.ga_screen_accessfilesattempt));
    }

    @Override
    public void showError() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void reset() {
    }

    @Override
    public boolean isReady() {
        // With the menu expanded, the call only collapses it and returns true. When the model
        // holds only default tabs, the root is reached, the session flag is set false, and false
        // is returned. Otherwise it navigates up one level and returns true.
        boolean result = true;
        if (optionsMenu.isExpanded()) {
            optionsMenu.collapse();
        } else if (FileListModel.getInstance().hasDefaultTabsOnly()) {
            // Root folder reached
            DashBoardController.getInstance().setSessionEnded(false);
            result = false;
        } else {
            navigateUp();
            // After navigateUp, the new top breadcrumb loses its separator. If only HOME remains,
            // the trail is removed, as in breadcrumbClickListener.
            if (!breadcrumbViews.isEmpty()) {
                ((TextView) breadcrumbViews.peek()).setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            if (breadcrumbViews.size() == 1) {
                breadcrumbsContainer.removeView(breadcrumbViews.peek());
                breadcrumbViews.clear();
            }
            DashBoardController.getInstance().setSessionEnded(true);
        }

        return result;
    }

    @Override
    public void refresh2() {
        // Clears at most one flag per call, with pendingEdit checked first.
        if (pendingEdit) {
            pendingEdit = false;
        } else if (pendingOpen) {
            pendingOpen = false;
        }
    }


    @Override
    public void onItemSelected(RemoteFile item) {
        // Starts the share activity first and then sets the host session to the selected item.
        G2PController.getInstance().startShareFileSyncFileActivity();
        DashBoardController.getInstance().setHostSession(item);
    }

    @Override
    public void onDownloadRequested(final RemoteFile remoteFile, final FilePreviewController.TransferState state, final FilePreviewController.TransferMode mode) {
        // The mode goes into transferState and the state into transferType. onDownloadComplete and
        // onProgress2 read them later.
        transferState = mode;
        transferType = state;
        // Only user-initiated and save-on-device transfers get a progress dialog. Other modes are
        // only recorded.
        if (transferState == FilePreviewController.TransferMode.kUserInitiated
                || transferState == FilePreviewController.TransferMode.kSaveOnDevice) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomViewPager fileListPager = ((DashBoardActivity) getActivity()).getViewPager();
                    DashBoardActivity.DashboardPagerAdapter listAdapter = ((DashBoardActivity) getActivity()).getPagerAdapter();
                    if (fileListPager != null && listAdapter != null) {
                        // The dialog is created only when the pager's current page title is "ALL
                        // FILES", ignoring case, and the pager is shown. Otherwise transferDialog
                        // stays null, and the completion callbacks skip all UI work.
                        if (((String) listAdapter.getPageTitle(fileListPager.getCurrentItem())).equalsIgnoreCase("ALL FILES")
                                && fileListPager.isShown()) {
                            transferDialog = new FileTransferProgressDialog(context, remoteFile, "", state, mode);
                            transferDialog.show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onBytesTransferred(final long transferred, final long total) {
        // Progress for other modes is ignored. The runnable rechecks the dialog, since it may be
        // cleared before the runnable runs.
        if (transferState == FilePreviewController.TransferMode.kUserInitiated
                || transferState == FilePreviewController.TransferMode.kSaveOnDevice) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (transferDialog != null) {
                        transferDialog.updateProgress(transferred, total);
                    }
                }
            });
        }
    }

    @Override
    public void onDownloadComplete(final File file) {
        // Without a dialog nothing is opened or shown, but both fields are still reset below.
        if (transferDialog != null) {
            // cache the transfer state, it is reset below before the runnable runs
            final FilePreviewController.TransferMode mode = transferState;
            final FilePreviewController.TransferState state = transferType;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mode == FilePreviewController.TransferMode.kUserInitiated) {
                        // One action per download: pendingOpen wins for an office file, then
                        // pendingEdit, then pendingShare.
                        if (pendingOpen && DashBoardFilesController.getInstance().isOfficeFile(file.getName())) {
                            FilePreviewController.getInstance().openFile(context, file.getAbsolutePath(),
                                    FilePreviewController.OpenMode.kEditMode);
                            pendingOpen = false;
                        } else if (pendingEdit) {
                            openFile(file);
                            pendingEdit = false;
                        } else if (pendingShare) {
                            shareFile(file);
                            pendingShare = false;
                        }
                        // An upload that completes also resets the controller's transfer.
                        if (state == FilePreviewController.TransferState.kUpload) {
                            FilePreviewController.getInstance().resetTransfer();
                        }
                    } else if (mode == FilePreviewController.TransferMode.kSaveOnDevice) {
                        // Uses the application context, so the toast does not depend on this
                        // fragment's activity.
                        Context context = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                        Toast.makeText(context, citrix.android.content.Context.getString(context, R.string.file_saved),
                                Toast.LENGTH_SHORT).show();
                        refreshFileList();
                        FilePreviewController.getInstance().resetTransfer();
                    }
                    // The dialog is completed and released in both modes, so the next transfer
                    // creates a new one.
                    transferDialog.completeTransfer();
                    transferDialog = null;
                }
            });
        }
        transferState = FilePreviewController.TransferMode.kNone;
        transferType = FilePreviewController.TransferState.kNone;
    }

    @Override
    public void onFileReady(final File file, final FilePreviewController.TransferMode mode) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mode == FilePreviewController.TransferMode.kSaveOnDevice) {
                    Context context = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                    Toast.makeText(context, citrix.android.content.Context.getString(context, R.string.file_saved),
                            Toast.LENGTH_SHORT).show();
                    refreshFileList();
                    FilePreviewController.getInstance().resetTransfer();
                } else if (mode == FilePreviewController.TransferMode.kUserInitiated) {
                    if (pendingOpen && DashBoardFilesController.getInstance().isOfficeFile(file.getName())) {
                        FilePreviewController.getInstance().openFile(context, file.getAbsolutePath(),
                                FilePreviewController.OpenMode.kEditMode);
                        pendingOpen = false;
                    } else if (pendingEdit) {
                        openFile(file);
                        pendingEdit = false;
                    } else if (pendingShare) {
                        shareFile(file);
                        pendingShare = false;
                    }
                }
            }
        });
    }

    @Override
    public void onProgress2(final int progress) {
        // If a dialog exists, user-initiated transfers check the file in with an empty string, and
        // save-on-device shows a save error toast. The dialog is then failed and the transfer
        // reset. The fields are reset either way.
        if (transferDialog != null) {
            // cache the transfer state, it is reset below before the runnable runs
            final FilePreviewController.TransferMode mode = transferState;
            final FilePreviewController.TransferState state = transferType;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mode == FilePreviewController.TransferMode.kUserInitiated) {
                        FilePreviewController.getInstance().checkInFile("");
                    } else if (mode == FilePreviewController.TransferMode.kSaveOnDevice) {
                        Context applicationContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                        Toast.makeText(applicationContext,
                                citrix.android.content.Context.getString(applicationContext, R.string.file_save_error),
                                Toast.LENGTH_SHORT).show();
                    }
                    transferDialog.failTransfer();
                    transferDialog = null;
                    FilePreviewController.getInstance().resetTransfer();
                }
            });
        }
        transferState = FilePreviewController.TransferMode.kNone;
        transferType = FilePreviewController.TransferState.kNone;
    }

    /**
     * Attempt to open file with external application.
     */
    private void openFile(File file) {
        try {
            // The state is set before launching, so onActivityResult for request 1001 knows to
            // compare modification times.
            FilePreviewController.getInstance().setTransferState(FilePreviewController.TransferState.kFileDownloadCompleted);
            pendingEdit = false;
            // MimeTypeMap returns null for an unknown extension, and the intent then carries only
            // the URI.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(file.getName()));
            Intent dialogIntent = new Intent(Intent.ACTION_VIEW);
            final Uri uri = CommonUtils.getFileUri(context, file);
            //Set permission flag to give the third party app grant to read the file
            dialogIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            dialogIntent.setDataAndType(uri, mimeType);
            // Stores the modification time in the transfer size slot. onActivityResult compares it
            // with the file's time on return.
            FilePreviewController.getInstance().setTransferSize(file.lastModified());
            startActivityForResult(dialogIntent, 1001);
            AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_cat_files),
                    getString(R.string.ga_action_file_open_with), "app");
        } catch (ActivityNotFoundException e) {
            Log2.error(LOG_PREFIX + "No activity to preview file");
            // Error type 2 shows no dialog; it only sets the preview state to kNoPreview.
            showErrorDialog(2);
        }
    }

    /**
     * Share the downloaded file to another activity.
     */
    private void shareFile(final File file) {
        try {
            // Shares the file as text/plain through EXTRA_STREAM under request 1002. Any
            // Exception, not only a missing activity, leads to error type 2.
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            final Uri uri = CommonUtils.getFileUri(context, file);
            //Set permission flag to give the third party app grant to read the file
            shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivityForResult(shareIntent, 1002);
            AnalyticsTracker.getInstance().trackEvent(getString(R.string.ga_cat_files),
                    getString(R.string.ga_action_file_open_with), "share");
        } catch (Exception e) {
            Log2.error(LOG_PREFIX + "No activity to share file");
            showErrorDialog(2);
        }
    }


    /**
     * Shows an error dialog using the type of error provided as argument.
     */
    public void showErrorDialog(final int errorType) {
        // Posted to the UI thread. Types 2 and 5 return without a dialog. Types 1, 3 and 6 set a
        // title and message. Any other value shows the generic message with an empty title.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AnalyticsTracker.getInstance().trackScreen(
                        citrix.android.content.Context.getString(context, R.string.ga_screen_accessfilesfailure));
                getString(R.string.close_Button);
                String title = "";
                String message = getString(R.string.generic_error);

                switch (errorType) {
                    //errors while fetching a file
                    case 6:
                        title = getString(R.string.viewFailed);
                        message = getString(R.string.viewLocalFail);
                        break;

                    //no external cache error
                    case 1:
                        title = getString(R.string.preview_error_title);
                        message = getString(R.string.no_external_cache_error_message);
                        break;

                    //low memory error
                    case 3:
                        title = getString(R.string.lowMemoryErrorTitle);
                        message = getString(R.string.lowMemoryErrorDescription);
                        break;

                    case 2:
                        // no dialog: only update the preview state
                        FilePreviewController.getInstance().setTransferState(FilePreviewController.TransferState.kNoPreview);
                        return;

                    //download failure
                    case 5:
                        // The failure toast text depends on whether the controller reports a file
                        // server.
                        if (DashBoardController.getInstance().isFileServer()) {
                                Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()),
                                        getString(R.string.file_download_failure_msg), Toast.LENGTH_SHORT)
                                        .show();
                        } else {
                                Toast.makeText(Application.getApplicationContext(GoToMyPCApplication.getInstance()),
                                        getString(R.string.file_download_failure), Toast.LENGTH_SHORT)
                                        .show();
                        }
                        return;

                    default:
                        break;
                }
                //Show error dialog
                ConfirmDialog dialog = new ConfirmDialog(context, title, message, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                    }
                }
                );
                dialog.showDialog();
            }
        });
    }

    /**
     * onInterceptTouchEvent returns true, which sends every list touch to onTouchEvent. That
     * method does nothing, so items can neither be tapped nor scrolled while the floating menu is
     * expanded.
     */
    public class BlockingTouchListener implements RecyclerView.OnItemTouchListener {

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            return true;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    /**
     * Redraws the existing rows from the adapter's current items on the UI thread. It does nothing
     * before an adapter has been created.
     */
    public void refreshFileList() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (fileListAdapter != null) {
                    fileListAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void unregisterListeners() {
        // Called from onPause, and repeated in onDestroy, so callbacks stop whenever the fragment
        // is not resumed.
        DashBoardFilesController.getInstance().removeListener(this);
        FilePreviewController.getInstance().removeListener(this);
    }

    public void registerListeners() {
        DashBoardFilesController.getInstance().addListener(this);
        FilePreviewController.getInstance().addListener(this);
    }
}
