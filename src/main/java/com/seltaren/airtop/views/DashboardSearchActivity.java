/*
 * Shows search results for apps and remote files: a SearchView feeds the query into
 * SearchController, and its callbacks onSyncStarted and onSyncFinished redraw the file list and
 * the app list. The flags searching and loadingMore decide whether a result callback ends a
 * search, ends a page request from scrolling, or only refreshes the list. Row actions go to
 * DashBoardFilesController. FilePreviewController then reports the transfer through
 * onDownloadRequested, onBytesTransferred, onDownloadComplete, onFileReady and onProgress2, which
 * drive a progress dialog and then open, edit or share the local file by intent. A file opened
 * with request code 1001 is checked on return, and a changed timestamp queues an upload; listeners
 * are added in ctx_onStart and removed in ctx_onDestroy.
 */
package com.seltaren.airtop.views;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import citrix.android.app.Application;

import com.seltaren.airtop.ActivityGuard;
import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.controllers.ContactPresenter;
import com.seltaren.airtop.controllers.DashBoardController;
import com.seltaren.airtop.controllers.DashBoardFilesController;
import com.seltaren.airtop.controllers.DownloadPresenter;
import com.seltaren.airtop.controllers.FilePreviewController;
import com.seltaren.airtop.controllers.FilePreviewController.OpenMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferMode;
import com.seltaren.airtop.controllers.FilePreviewController.TransferState;
import com.seltaren.airtop.controllers.FilesSavedOnDeviceController;
import com.seltaren.airtop.controllers.FolderPresenter;
import com.seltaren.airtop.controllers.G2PController;
import com.seltaren.airtop.controllers.SearchController;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.AppListAdapter;
import com.seltaren.airtop.utils.CommonUtils;
import com.seltaren.airtop.utils.FileListAdapter;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.KeyboardHelper;
import com.seltaren.airtop.utils.LimitedListAdapter;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.ProgressFooterAdapter;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view for the contact, folder and download presenters and as a message listener. One
 * object therefore receives search, file-list, dashboard and preview callbacks, and it must be
 * registered with each controller before any of them can reach it.
 */
public class DashboardSearchActivity extends G2PBaseActivity implements ContactPresenter.ContactView,
        FolderPresenter.FolderView, DownloadPresenter.DownloadView, MessageSource.MessageListener {

    /**
     * Link dialog from the last copy-or-send-link action; a new one replaces it on each such
     * action.
     */
    private ShareLinkDialog fileDialog;
    /**
     * Adapters are built in ctx_onCreate and stay null if the activity finishes there at once.
     */
    LimitedListAdapter appsAdapter = null;
    ProgressFooterAdapter filesAdapter = null;

    private ListView appsListView = null;
    private ListView filesListView = null;
    private TextView filesCountText = null;
   
    protected LinearLayout appsContainer = null;
    protected LinearLayout filesContainer = null;
    
    private View fillerView = null;

    protected SearchView searchView = null;
    private static String logTag = "DashboardSearchActivity ";

    protected String searchQuery = "";
    private boolean  searching = false;
    private boolean loadingMore = false;
    private boolean showAllResults = false;
    /**
     * Number of rows from the end of the file list at which scrolling asks for the next page; see
     * onScroll.
     */
    private final static int LOAD_MORE_THRESHOLD = 5;
    private TextView showAllButton = null;

    private ProgressBar filesProgressBar = null;
    private View filesDivider = null;

    // When set, submitting a query starts the file search; otherwise the app results
    // are updated while the query changes.
    protected boolean instantSearch = true;
 
    private SessionMonitor stateHelper = null;
	/**
	 * Both fields hold this activity so anonymous listeners and runnables can reach it without a
	 * qualified this.
	 */
	private Context context = this;
	private Activity activity = this;
	
	/**
	 * Set in the constructor from the application's tablet check.
	 */
	protected boolean filesEnabled;
	
	protected LinearLayout initiateButton = null;
	protected View dividerView = null;
	protected boolean menuInflated = false;
	
	private FileTransferProgressDialog transferDialog = null;

    /**
     * Mode and state of the transfer announced by onDownloadRequested. onDownloadComplete and
     * onProgress2 read them and then reset both to kNone.
     */
    private TransferMode transferOrigin = TransferMode.kNone;
    private TransferState transferState = TransferState.kNone;
    /**
     * Set by a row action just before its controller call. Whichever of onFileReady or
     * onDownloadComplete delivers the local file then reads and clears them.
     */
    private boolean openPending = false;
    private boolean  editPending = false;
    private boolean sharePending = false;
	
    public DashboardSearchActivity() {
        super();
        // Read once per activity instance, before ctx_onCreate runs.
        filesEnabled = GoToMyPCApplication.getInstance().isTablet();
    }

	@Override
	protected void ctx_onCreate(Bundle savedInstanceState) {
		Log2.debug(logTag + "onCreate");
		// The superclass setup runs first, so it still runs when the guard below ends the
		// activity.
		super.ctx_onCreate(savedInstanceState);

        menuInflated = false;
        
		// When the guard says so, the activity finishes at once without a layout, adapters or a
		// dashboard-active flag.
		if (ActivityGuard.shouldFinish(this)) {
    		finish();
		} else {
		    // Paired with setDashboardActive(false) in ctx_onDestroy.
		    DashBoardController.getInstance().setDashboardActive(true);
		    setContentView(R.layout.dashboard_search);
		    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		    
		    filesContainer = (LinearLayout) findViewById(R.id.search_listview_files);
		    filesContainer.setVisibility(View.VISIBLE);
		    
		    filesListView = (ListView) findViewById(R.id.search_files_list);
		    ArrayList<Object> items = new ArrayList<Object>();
		    filesAdapter = new ProgressFooterAdapter(this, items, fileActionListener);
		    // The menu shows and showAllResults starts true, so paging by scroll in onScroll is
		    // allowed from the first search.
		    filesAdapter.setMenuShowing(true);
            showAllResults = true;
		    filesListView.setAdapter(filesAdapter);
		    filesListView.setOnItemClickListener(itemClickListener);
		    filesListView.setOnScrollListener(scrollListener);
		    filesProgressBar = (ProgressBar)findViewById(R.id.filesSearchProgress);
		    
		    fillerView = findViewById(R.id.fillerForShowAll);
		    
		    appsContainer = (LinearLayout) findViewById(R.id.search_listview_apps);
		    appsContainer.setVisibility(View.GONE);
		    
		    appsListView = (ListView) findViewById(R.id.search_apps_list);		    
		    // The app list adapter starts on the controller's current app results; onSyncFinished
		    // later swaps in new ones.
		    appsAdapter = new LimitedListAdapter(this, SearchController.getInstance().getAppResults(), AppListAdapter.ViewType.eListView);
		    appsListView.setAdapter(appsAdapter);
		    
		    filesCountText = (TextView) findViewById(R.id.searchFiles);
            // The header starts as the files label formatted with a count of 0 until a search
            // fills it.
            filesCountText.setText(MessageFormat.format(citrix.android.app.Activity.getString(this, R.string.search_files), 0));
        	showAllButton = (TextView)findViewById(R.id.showAllFiles);
        	showAllButton.setOnClickListener(showAllClickListener);
        	filesDivider = findViewById(R.id.filesDivider);
        	
    		initiateButton = (LinearLayout) findViewById(R.id.search_initiate_button);
    		dividerView = findViewById(R.id.divider_view);
    
            Log2.info("Dashboard search activity started");
		}
	}
	
	@Override
	protected void ctx_onStart() {
	    // Each controller gets this activity as a listener here, and ctx_onDestroy removes it, so
	    // callbacks can arrive between those two points.
	    SearchController.getInstance().addListener(this);
	    DashBoardFilesController.getInstance().addListener(this);
	    DashBoardController.getInstance().addCallback(this);
	    FilePreviewController.getInstance().addListener(this);
	    
	    // Created here and stopped and cleared in ctx_onPause. ctx_onResume creates it again after a
	    // pause with no stop in between.
	    if (stateHelper == null) {
	        stateHelper = new SessionMonitor(this);
	    }

		super.ctx_onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Any row popup open from the adapter is dismissed before the superclass handles the new
		// configuration.
		filesAdapter.dismissPopup();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result = true;

	    switch (item.getItemId()) {
	    // The Up arrow hides the soft keyboard and then behaves as Back, which finishes this
	    // activity.
	    case android.R.id.home:
	        KeyboardHelper.hideKeyboard(this);
	        onBackPressed();
	        break;
	    default:
	        result = super.onOptionsItemSelected(item);
	        break;
	    }

	    return result;
	}

	SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {

		@Override
		public boolean onQueryTextSubmit(String query) {
		    // A submit of a different query first ends any search still shown as running.
		    // Resubmitting the same query keeps the current state and searches again.
		    if (!searchQuery.equals(query)) {
		        clearSearch();
		    }
		    
		    searchQuery = query;
		    // App results are always requested on submit. startSearch then starts the file search
		    // only when instantSearch is set.
		    SearchController.getInstance().searchApps(searchQuery);
		    startSearch();
		    return true;
		}

		@Override
		public boolean onQueryTextChange(String query) {
	        searchQuery = query;
			
			// With instantSearch off, apps are searched on every change to the text, not only on
			// submit.
			if (!instantSearch) {
			    SearchController.getInstance().searchApps(searchQuery);
			}

            // An empty query clears the controller's results and redraws both lists. Example:
            // deleting the last letter of "a" leads here with searchQuery "".
            if (searchQuery.length() == 0) {
                SearchController.getInstance().reset();
                onSyncFinished();
                // searching is raised only for this call, so onSyncStarted takes its
                // "search finished" branch and restores the empty header and list. This runs on
                // the UI thread, so runOnUiThread runs that branch at once, before the flag is
                // lowered again.
                searching = true;
                onSyncStarted();
                searching = false;
                loadingMore = false;
            }
			return true;
		}
	};
	
	@Override
	public boolean ctx_onCreateOptionsMenu(Menu menu) {

	    // The menu is inflated and the SearchView set up only while menuInflated is false.
	    if (false == menuInflated) {
    		getMenuInflater().inflate(R.menu.searchmenu, menu);
    
    		// Get Search Manager and Searchable Info
    		SearchManager searchManager = (SearchManager)citrix.android.app.Activity.getSystemService(this, Context.SEARCH_SERVICE);
    		
    		searchView = (SearchView) menu.findItem(R.id.searchmenu).getActionView();
    		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    		// Expands the search field as soon as the menu is built, so the user can type at once
    		// without tapping the search icon.
    		searchView.onActionViewExpanded();
    		searchView.setOnQueryTextListener(queryListener);
    		searchView.setQueryHint(citrix.android.app.Activity.getString(this, R.string.search_hint));
	    }
	    
		return true;
	}
	
    private void hideKeyboard () {
    	KeyboardHelper.hideKeyboard(this);
    }
    
    private void showKeyboard () {
    	KeyboardHelper.showKeyboard(this);
    }
    
    View.OnClickListener showAllClickListener = new View.OnClickListener() {
    	
    	@Override
    	public void onClick(View view) {
    		hideKeyboard();
    		fillerView.setVisibility(View.GONE);
    		
        	// The same button reads as cancel while a search runs, so a tap during a search only
        	// ends it and leaves the list untouched.
        	if (view.getId() == R.id.showAllFiles) {
        	    if (searching) {
        	        clearSearch();        	        
        	        return;
        	    }
        	    
        	    // Outside a search the footer is hidden and the list is rebuilt from the
        	    // controller's full file results with no selection.
        	    filesAdapter.setShowFooter(false);
        	    
        	    // Set focus to null to prevent any potentially stale data.
        	    SearchController.getInstance().setFocusedFile(null);
        	    ArrayList<Object> items = new ArrayList<Object>(SearchController.getInstance().getFileResults());
                filesAdapter.replaceItems(items, -1);

        		// The expand branch runs only when showAllResults is false and there is at least
        		// one file result. It hides the app list, shows the filler and switches the button
        		// text to its show-less label.
        		if (!showAllResults) {
        		    if (SearchController.getInstance().getFileResults().size() > 0 ) {
            		    appsContainer.setVisibility(View.GONE);
                        fillerView.setVisibility(View.VISIBLE);
            			filesAdapter.setMenuShowing(true);
    					((TextView)view).setText(R.string.showLessSearchResult);
    					showAllResults = true;
        		    }
        		}
        	}
    	}

    };
    
    /**
     * Ends a running search from the UI side: it clears the query, hides the spinner, shows the
     * count of results held so far and resets the controller. It does nothing when no search is
     * running.
     */
    private void clearSearch() {
        if (searching) {
            searching = false;
            searchQuery = "";
            filesProgressBar.setVisibility(View.GONE);
            filesCountText.setText(MessageFormat.format(citrix.android.app.Activity.getString(this, R.string.search_files), SearchController.getInstance().getFileResults().size()));
            filesDivider.setVisibility(View.VISIBLE);
    
            // The button text follows showAllResults. Setting it to INVISIBLE rather than GONE
            // keeps its space in the layout.
            if (!showAllResults) {
                showAllButton.setText(R.string.showAllSearchResult);
            } else {
                showAllButton.setText(R.string.showLessSearchResult);
            }
            
            showAllButton.setVisibility(View.INVISIBLE);
            SearchController.getInstance().reset();
        }
    }

    /**
     * Runs only when instantSearch is set. searching is raised before the UI work and the
     * controller call, so the result callback onSyncStarted takes its search-finished branch.
     */
    private void startSearch() {
        if (instantSearch) {
            searching = true;

            // Called from the query listener on the UI thread, so this block runs at once. The old
            // file results are cleared before search() is sent below.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Set the textView to searching
                    filesCountText.setText(MessageFormat.format(citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.search_files), citrix.android.app.Activity.getString(DashboardSearchActivity.this,
                        R.string.searching)));
                    // While searching, the show-all button shows the cancel text; a tap reaches
                    // clearSearch through showAllClickListener.
                    showAllButton.setText(R.string.cancelSearch);
                    showAllButton.setVisibility(View.VISIBLE);
                    filesDivider.setVisibility(View.GONE);
                    filesProgressBar.setVisibility(View.VISIBLE);

                    SearchController.getInstance().clearFileResults();
                    ArrayList<Object> resultsList = new ArrayList<Object>(SearchController.getInstance().getFileResults());
                    filesAdapter.setShowFooter(false);
                    filesAdapter.replaceItems(resultsList, -1);
                    SearchController.getInstance().setFocusedFile(null);
                }
            });

            AnalyticsTracker.getInstance().trackEvent(citrix.android.app.Activity.getString(this, R.string.ga_cat_files), citrix.android.app.Activity.getString(this, R.string.ga_action_files_search), null);

            // The query is sent only after the list has been emptied, so stale rows are never
            // shown while the new results load.
            SearchController.getInstance().search(searchQuery);
        }
    }

	@Override
	public void ctx_onBackPressed() {
		super.ctx_onBackPressed();

		// finish() is also called after the superclass back handling, so Back always closes this
		// screen.
		finish();
	}

	@Override
	protected void ctx_onPause() {
		super.ctx_onPause();
		
        // The monitor is released and dropped on every pause. ctx_onResume and ctx_onStart create
        // a new one when the field is null.
        if (stateHelper != null) {
            stateHelper.unregisterListener();
        }
        
        stateHelper = null;
	}

	@Override
	protected void ctx_onResume() {
		super.ctx_onResume();
		if (stateHelper == null) {
			stateHelper = new SessionMonitor(this);
		}
	}
	
	@Override
	public void ctx_onActivityResult(int requestCode, int resultCode, Intent data) {
	    Log2.info("DashboardSearchActivity returning from another activity");
	    
	    switch (requestCode) {
	    // Request 1001 is the open-with intent from openLocalFile. The checks below decide whether
	    // the file edited in the other app must be uploaded again.
	    case 1001: {
            // For a read-only location the controller is only told that the open is complete. The
            // method returns here, before the superclass result handling at the end.
            if (FilesSavedOnDeviceController.getInstance().isReadOnly()) {
                FilePreviewController.getInstance().notifyCompleted();
                return;
            }
            
            if (FilePreviewController.getInstance().getTransferState() == TransferState.kFileDownloadCompleted) {
                File localFile = FilePreviewController.getInstance().getSavedFile();
                
                if (localFile != null) {
                    // openLocalFile stored the file's lastModified time in the transfer-size slot,
                    // so a different value now means the other app wrote the file. Example: stored
                    // 1000 and now 2000, with the file still present, leads to an upload.
                    if ((FilePreviewController.getInstance().getTransferSize() != localFile.lastModified()) && localFile.exists()) {
                        // File has changed
                        FilePreviewController.getInstance().discardLocalFile();
                        
                        // Enqueue the file to be uploaded in the background
                        RemoteFile readOnlyFile = FilePreviewController.getInstance().getFile();
                        // The task names one file, with count 1, user initiated, upload state and
                        // the file's owner. onDownloadRequested is then called with kUpload so the
                        // progress dialog shows the upload here as well.
                        TransferTask task = new TransferTask(readOnlyFile.getName(), 1, TransferMode.kUserInitiated, TransferState.kUpload, readOnlyFile.getOwner());
                        TransferQueue.getInstance().enqueue(task);
                        onDownloadRequested(readOnlyFile, TransferState.kUpload, TransferMode.kUserInitiated);
                    } else {
                        // File has not changed or no longer exists
                        if (DashBoardController.getInstance().isFileServer()) {
                            // On a file server an unchanged file is checked in again with an empty
                            // comment.
                            FilePreviewController.getInstance().checkInFile("");
                        }
                        // The open ends here, as on the files page: a later preview must not show
                        // this file again.
                        FilePreviewController.getInstance().setTransferState(TransferState.kNone);
                    }
                }
            }
	        break;
	    }
	    default:
	        break;
	    }
	    
		// Every request code other than a read-only 1001 reaches the superclass, including 1002
		// from shareLocalFile.
		super.ctx_onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void ctx_onDestroy() {
		// Remove ourself from the list of listeners
		SearchController.getInstance().removeListener(this);
	    // Mirrors the registrations in ctx_onStart so the singletons stop calling this activity.
	    DashBoardFilesController.getInstance().removeListener(this);
	    DashBoardController.getInstance().removeCallback(this);
	    FilePreviewController.getInstance().removeListener(this);
	    
	    // A progress dialog still showing is dismissed so it does not outlive the activity.
	    if (transferDialog != null) {
	            transferDialog.dismiss();
	            transferDialog = null;
	    }
	    
	    // Clear out the results array
        SearchController.getInstance().reset();
        // Marks the dashboard inactive again, pairing with ctx_onCreate; the controller's search
        // results are reset just before.
        DashBoardController.getInstance().setDashboardActive(false);
		super.ctx_onDestroy();
	}

    @Override
    public void onSyncFinished() {
        // Reloads the app list from the controller's latest app results.
        appsAdapter.setItems(SearchController.getInstance().getAppResults());
        
        if (!instantSearch) {
        }
    }

    /** The apps changed on the host: the app results are shown again. */
    @Override
    public void onSyncFailed() {
        onSyncFinished();
    }

    /**
     * Called when file results arrive or when the list must be redrawn. It first turns
     * showAllResults on whenever there are file results, which keeps paging in onScroll enabled.
     */
    @Override
    public void onSyncStarted() {
        if ( (showAllResults == false) && (SearchController.getInstance().getFileResults().size() > 0 )) {
            showAllResults = true;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                int selectedIndex = -1;
                
                // Either a search or a page request was waiting. The spinner is replaced by the
                // count, the list is rebuilt, and both flags are cleared so onScroll may request
                // the next page.
                if (searching || loadingMore) {
                    filesProgressBar.setVisibility(View.GONE);
                    filesDivider.setVisibility(View.VISIBLE);
                    
                    filesCountText.setText(MessageFormat.format(citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.search_files),
                        SearchController.getInstance().getFileResults().size()));
                    
                    // Create a copy of the list so the original reference won't change when clearFileResults() is called.
                    ArrayList<Object> items = new ArrayList<Object>(SearchController.getInstance().getFileResults());
                    RemoteFile file = SearchController.getInstance().getSelectedFile();

                    // Without a selected file the -1 resets the selection.
                    if (file != null) {
                        // indexOf gives -1 when the selected file is not in the new results, so
                        // the selection is then cleared.
                        selectedIndex = items.indexOf(file); 
                    }

                    filesAdapter.replaceItems(items, selectedIndex);
                    // The cancel button is hidden again once results have arrived.
                    showAllButton.setVisibility(View.INVISIBLE);
                    searching = false;
                    loadingMore = false;
                } else {
                    // Set focus to null to prevent any potentially stale data.
                    SearchController.getInstance().setFocusedFile(null);
                    ArrayList<Object> resultsList = new ArrayList<Object>(SearchController.getInstance().getFileResults());
                    filesAdapter.replaceItems(resultsList, -1);
                }
            }
        });
    }

    AbsListView.OnScrollListener    scrollListener = new AbsListView.OnScrollListener () {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            Log2.debug("Listview onScrollListener  onScrollStateChanged");
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {

                Log2.debug("Listview onScrollListener onScroll");

                // Paging needs a non-empty query and no page already requested. loadingMore stays
                // set until onSyncStarted clears it, so repeated scroll events send one
                // request.
                if ((searchQuery.length() > 0) && loadingMore == false) {
                    if (showAllResults) {
                        if (SearchController.getInstance().isMoreAvailable()){
                            if ( (totalItemCount - visibleItemCount) <= (firstVisibleItem + LOAD_MORE_THRESHOLD) ){
                                // searchMoreKey in place of a query asks the controller for the
                                // next page of the current search.
                                SearchController.getInstance().search(SearchController.searchMoreKey);
                                loadingMore = true;
                            }
                        }
                    }
                }
        }
    };

    private FileListAdapter.FileOptionListener fileActionListener = new FileListAdapter.FileOptionListener() {

        @Override
        public void onOpenIn(RemoteFile remoteFile) {
            // Each pending flag is set before the controller call, so a file that is ready at once
            // still finds the flag in onFileReady or onDownloadComplete.
            openPending = true;
            // Open-in goes through the controller's edit-open path, and openPending makes the
            // delivered file open in an outside app.
            DashBoardFilesController.getInstance().openFileForEdit(remoteFile);
        }

        @Override
        public void onEdit(RemoteFile remoteFile) {
            // editPending only opens the editor when the delivered file is an Office file;
            // otherwise the open or share flag decides.
            editPending  = true;
            DashBoardFilesController.getInstance().openFileWithEditor(remoteFile);

        }

        @Override
        public void onEditOnComputer(RemoteFile remoteFile) {
            // Editing on the computer needs no local file, so no pending flag is set.
            DashBoardFilesController.getInstance().editFileAndTrack(remoteFile);
        }

        @Override
        public void onShareFile(RemoteFile remoteFile) {
            // sharePending makes the delivered file go out through a send intent in
            // shareLocalFile.
            sharePending = true;
            DashBoardFilesController.getInstance().shareFile(remoteFile.getPath());

        }

        @Override
        public void onMoveToShareFile(RemoteFile remoteFile) {
            DashBoardFilesController.getInstance().notifyFileChanged(remoteFile);

        }

        @Override
        public void onCopyOrSendLink(RemoteFile remoteFile, int position) {
            // The dialog is shown in its pending state before the link is requested, so it is
            // already on screen when the link state changes.
            fileDialog = new ShareLinkDialog(context, remoteFile);
        	fileDialog.setLinkPending(true);
        	fileDialog.show();
        	DashBoardFilesController.getInstance().updateFileState(remoteFile,position);
        }

        @Override
        public void onSaveOnDevice(RemoteFile remoteFile) {
            // Saving and removing on the device are handed to the controller. A save then reports
            // back with the kSaveOnDevice mode in onFileReady or onDownloadComplete.
            DashBoardFilesController.getInstance().pinFile(remoteFile);
            
        }

        @Override
        public void onRemoveFromDevice(RemoteFile remoteFile) {
            DashBoardFilesController.getInstance().unpinFile(remoteFile);

        }
    };

    
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        
        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {

           // Only rows whose class is exactly RemoteFile respond. The progress footer and any
           // other item type are ignored, and so is a subclass of RemoteFile.
           if (filesAdapter.getItem(position).getClass().equals(RemoteFile.class)) {
               // The index is found in a fresh copy of the controller's results, so the highlight
               // matches the list placed in the adapter below.
               ArrayList<Object> items = new ArrayList<Object>(SearchController.getInstance().getFileResults());
                RemoteFile fileItem = (RemoteFile) filesAdapter.getItem(position);
                int selectedIndex = items.indexOf(fileItem); 
                DashBoardFilesController.getInstance().viewFile(fileItem);
                // update previous GUI list
                filesAdapter.replaceItems(items,selectedIndex);
                filesAdapter.setShowFooter(true);
                hideKeyboard();
                // The selected file is kept in the controller so onSyncStarted can keep it
                // highlighted when the list is rebuilt.
                SearchController.getInstance().setSelectedFile(fileItem);
           }
        }
    };
    
    @Override
    public void onMessage2(final int nextScreen, final String body) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String   dialogBody;
                String dialogTitle;
                String dialogButtonTitle;
               
                // Code 4 shows the log-in title, 10 the disconnected title, and any other code the
                // connection-lost title. The body text is shown unchanged in every case.
                switch (nextScreen) {
                case 4:
                        dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.log_In);
                        dialogBody = body;
                        dialogButtonTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.close_Button);

                        break;
                        
                case 10:
                        dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.disconnected_Text);
                        dialogBody = body;
                        dialogButtonTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.close_Button);

                        break;
                        
                default:
                        dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.connection_Lost);
                        dialogBody = body;
                        dialogButtonTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.close_Button);

                        break;
                }
    
                ConfirmDialog dialog = new ConfirmDialog(context, dialogTitle, dialogBody, new ConfirmDialog.ConfirmListener() {
    
                    @Override
                    public void onConfirm() {
                        // Confirming finishes this screen before the dashboard controller is
                        // cleaned up.
                        finish();
                        DashBoardController.getInstance().cleanup();
                    }
                });
                dialog.showDialog();
            }
        });

   }

	public void onCloseRequested() {
		
		runOnUiThread(new Runnable() {
            @Override
			public void run() {
                // Posted to the UI thread because the close request may arrive from another
                // thread.
                finish();
			}
		});
	}

	@Override
	public void onItemsLoaded(int position, List<Object> results) {
		//Do nothing
	}

	
	@Override
	public void onRefresh() {
		
		// This activity stops listening to preview events before the preview screen opens, which
		// lets that screen handle them.
		FilePreviewController.getInstance().removeListener(this);
		
		Intent intent = new Intent(activity, FilePreviewActivity.class);
        citrix.android.app.Activity.startActivity(activity, intent);
        AnalyticsTracker.getInstance().trackScreen(citrix.android.app.Activity.getString(activity, R.string.ga_screen_accessfilesattempt));
	}

	@Override
	public void onItemSelected(RemoteFile folder) {
		// The share-file sync activity is started first, then the chosen folder is set as the host
		// session.
		G2PController.getInstance().startShareFileSyncFileActivity();
		DashBoardController.getInstance().setHostSession(folder);
	}

    @Override 
    public void onFileReady(final File file, final TransferMode mode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // onFileReady is used when the file is already local. It shows the same save toast
                // and list refresh, or the same edit, open and share choice, as
                // onDownloadComplete.
                if (mode == TransferMode.kSaveOnDevice){
                    Context moahContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                    Toast.makeText(moahContext, citrix.android.content.Context.getString(moahContext, R.string.file_saved),Toast.LENGTH_SHORT).show();
                    refreshFileList();
                    FilePreviewController.getInstance().resetTransfer();
                } else if (mode == TransferMode.kUserInitiated) {
                    // Priority is edit, then open, then share, and only one runs per file. A
                    // pending edit on a file that is not an Office file falls through to open or
                    // share and is then cleared.
                    if (editPending && DashBoardFilesController.getInstance().isOfficeFile(file.getName())) {
                        // Office files with a pending edit open in edit mode through the preview
                        // controller rather than by an outside intent.
                        FilePreviewController.getInstance().openFile(context, file.getAbsolutePath(), OpenMode.kEditMode); 
                        editPending = false;
                    } else if (openPending) {
                        openLocalFile(file);
                        openPending = false;
                    } else if (sharePending) {
                        shareLocalFile(file);
                        sharePending = false;
                    }
                    // Cleared in every branch, so a pending edit never carries over to the next
                    // file.
                    editPending = false;
                }
            }
        });
    }
    
    public void refreshFileList() {
        // Redraws the rows on the UI thread, for example after a pin changes a row's saved state.
        // The adapter is null only when ctx_onCreate finished early.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (filesAdapter != null) {
                    // notify the changed listview
                    filesAdapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    @Override
    public void onDownloadRequested(final RemoteFile file, final TransferState state, final TransferMode mode) {
        this.transferOrigin = mode;
        this.transferState = state;
        // Only user-started transfers and saves to the device get a progress dialog. Other modes
        // only record the mode and state.
        if (transferOrigin == TransferMode.kUserInitiated || transferOrigin == TransferMode.kSaveOnDevice) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                transferDialog = new FileTransferProgressDialog(context, file, "", state, mode);
                transferDialog.show();
            }
        });
        }
    }
    
    @Override
    public void onBytesTransferred(final long now, final long max) {
        // Progress updates are dropped for other modes. The null check covers updates that arrive
        // before the posted dialog creation has run.
        if (transferOrigin == TransferMode.kUserInitiated || transferOrigin == TransferMode.kSaveOnDevice) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (transferDialog != null) {
                        transferDialog.updateProgress(now, max);
                    }
                }
            });
        }
    }
    
    @Override
    public void onDownloadComplete(final File localFile) {

        // The work runs only when a progress dialog exists. Mode and state are copied into final
        // locals because the fields are reset to kNone below, possibly before the posted block
        // runs.
        if (transferDialog != null) {

            final TransferMode interimMode = this.transferOrigin;
            final TransferState interimState = this.transferState;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (interimMode == TransferMode.kUserInitiated) {
                        if (editPending && DashBoardFilesController.getInstance().isOfficeFile(localFile.getName())) {
                            FilePreviewController.getInstance().openFile(context, localFile.getAbsolutePath(), OpenMode.kEditMode); 
                            editPending = false;
                        } else if (openPending) {
                            openLocalFile(localFile);
                            openPending = false;
                        } else if (sharePending) {
                            shareLocalFile(localFile);
                            sharePending = false;
                        } 
                        editPending = false;
                        // Reset the transfer once an upload has completed
                        if (interimState == TransferState.kUpload) {
                            FilePreviewController.getInstance().resetTransfer();
                        }
                    } else if (interimMode == TransferMode.kSaveOnDevice) {
                        Context moahContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                        Toast.makeText(moahContext, citrix.android.content.Context.getString(moahContext, R.string.file_saved), Toast.LENGTH_SHORT).show();
                        refreshFileList();
                        FilePreviewController.getInstance().resetTransfer();
                    }
                    
                    // The dialog is completed and dropped on every path, so the next transfer
                    // starts with no dialog.
                    transferDialog.completeTransfer();
                    transferDialog = null;
                }
            });
        }
        this.transferOrigin = TransferMode.kNone;
        this.transferState = TransferState.kNone;
    }
    
    @Override
    public void onProgress2(int message) {
        
        // Handles a transfer failure. It does the most when a dialog is showing, and the mode and
        // state fields are reset either way.
        if (transferDialog != null) {

            final TransferMode interimMode = this.transferOrigin;
            
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A failed save also shows a save-error toast; every failure closes the dialog
                    // as failed and resets the transfer.
                    if (interimMode == TransferMode.kSaveOnDevice) {
                        Context moahContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                        Toast.makeText(moahContext, citrix.android.content.Context.getString(moahContext, R.string.file_save_error), Toast.LENGTH_SHORT).show();
                    }
                    transferDialog.failTransfer();
                    transferDialog = null;
                    FilePreviewController.getInstance().resetTransfer();
                }
            });
        }
        
        this.transferOrigin = TransferMode.kNone;
        this.transferState = TransferState.kNone;
    }
        
    private void openLocalFile(File localFile) {
        try {
            // The completed state and the file's lastModified time recorded here are what the
            // request 1001 branch of ctx_onActivityResult compares against.
            FilePreviewController.getInstance().setTransferState(TransferState.kFileDownloadCompleted);
            openPending = false;
            String extension = FileUtils.getFileExtension(localFile.getName());
            // The MIME type comes from the file extension and may be null when the extension is
            // unknown.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(CommonUtils.getFileUri(this, localFile), mimeType);
            // Read permission on the URI lets the receiving app open the file.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            FilePreviewController.getInstance().setTransferSize(localFile.lastModified());
            
            citrix.android.app.Activity.startActivityForResult(this, intent, 1001);
            AnalyticsTracker.getInstance().trackEvent(citrix.android.app.Activity.getString(this, R.string.ga_cat_files), citrix.android.app.Activity.getString(this, R.string.ga_action_file_open_with), "app");
        } catch (ActivityNotFoundException ex) {
            Log2.error("RecentFilesDashboardPhoneFragmentNo activity to preview file");
            // With no app able to open the file, code 2 only marks the transfer as having no
            // preview and shows no dialog.
            showErrorDialog(2);
        }
    }
    
    private void shareLocalFile(File localFile) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            Uri uri = CommonUtils.getFileUri(this, localFile);
            // Put file uri as extras - otherwise only file location is shared and not its contents
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(localFile.getName()));
            // Falls back to text/plain when no MIME type is known for the extension.
            intent.setType(mimeType != null ? mimeType : "text/plain");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            citrix.android.app.Activity.startActivityForResult(this, intent, 1002);
            AnalyticsTracker.getInstance().trackEvent(citrix.android.app.Activity.getString(this, R.string.ga_cat_files), citrix.android.app.Activity.getString(this, R.string.ga_action_file_open_with), "share");
            
        } catch (Exception ex) {
            Log2.error("RecentFilesDashboardPhoneFragmentNo activity to share file");
            showErrorDialog(2);
        }
    }
    
    public void showErrorDialog(int errordialog) {
        // Copied into a final local so the posted runnable can read it.
        final int errorType = errordialog;
        
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                
                // The failure screen is tracked for every code, including 2 and 5, which show no
                // dialog.
                AnalyticsTracker.getInstance().trackScreen(citrix.android.content.Context.getString(context, R.string.ga_screen_accessfilesfailure));

                String buttonTitle;
                String dialogTitle = "";
                String dialogText;
                
                buttonTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.close_Button);

                switch (errorType) {
                case 1:
                    dialogText = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.no_external_cache_error_message);
                    dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.preview_error_title);
                    break;
                    
                case 2:
                    // No dialog; only mark that no preview is available
                    FilePreviewController.getInstance().setTransferState(TransferState.kNoPreview);
                    return;
                    
                case 3:
                    dialogText = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.lowMemoryErrorDescription);
                    dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.lowMemoryErrorTitle);                                
                    break;
               
                case 5:
                    // Code 5 shows only a toast, with a different message depending on whether a
                    // file server is in use.
                    if (DashBoardController.getInstance().isFileServer()) {
                            
                            Context moahContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                            Toast.makeText(moahContext, 
                                    citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.file_download_failure_msg),
                                    Toast.LENGTH_SHORT).show();
                    } else {
                            Context moahContext = Application.getApplicationContext(GoToMyPCApplication.getInstance());
                            Toast.makeText(moahContext, 
                                    citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.file_download_failure),
                                    Toast.LENGTH_SHORT).show();
                    }
                    return;
                    
                case 6:
                    dialogText = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.viewLocalFail);
                    dialogTitle = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.viewFailed);
                    break;
                    
                default:
                    // Unknown codes show the generic message with an empty title.
                    dialogText = citrix.android.app.Activity.getString(DashboardSearchActivity.this, R.string.generic_error);
                    break;
                }
    
                // Confirming only closes the dialog; nothing else is changed.
                ConfirmDialog dialog = new ConfirmDialog(context, dialogTitle, dialogText, new ConfirmDialog.ConfirmListener() {
    
                    @Override
                    public void onConfirm() {
                    }
                    
                });
                dialog.showDialog();
            }
        });        
    }
}
