/*
 * Drives the dashboard phase of a remote session through one shared instance. startDashBoard
 * launches a DashBoardInitTask in the background. That task initializes the native dashboard once
 * through DashBoardJNIController, loads apps and files, and requests running app instances.
 * Callbacks such as addApp, appSharingSuccess and onScreenSharingFailure then update appList and
 * notify the registered FileListView and MessageListener sets. The flags dashBoardInitialized and
 * reverseSharingRequested decide whether exitDashBoard tears anything down. When it does, it
 * cancels tasks, runs runExitTasks on a new thread to persist caches and quit the native layer,
 * and resets the other singletons.
 */
package com.seltaren.airtop.controllers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.CachedFile;
import com.seltaren.airtop.model.FileGroup;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.NavigationModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.SessionState;
import com.seltaren.airtop.utils.ActivityLifecycleHandler;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.ApiErrorCode;
import com.seltaren.airtop.utils.AppFileUtils;
import com.seltaren.airtop.utils.AppPreferences;
import com.seltaren.airtop.utils.ClipboardSyncListener;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.HostBackgroundUtils;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.utils.MessageSource;
import com.seltaren.airtop.utils.SessionCapabilities;
import com.seltaren.airtop.utils.SessionConfig;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DashBoardController implements FileListPresenter, MessageSource {
	private static String TAG = "DashBoardController: ";
	/**
	 * Assigned only inside getInstance, on the first call, and never reset afterwards, so every
	 * caller shares the same flags and lists.
	 */
	private static DashBoardController INSTANCE = null;
    /**
     * Its value 1 matches the literal flags that launchApp and ResumeScreenSharingTask pass to
     * native code in file-server mode.
     */
    public static final int FLAG_FILE_SERVER = (0x00000001);
    public static final int FLAG_RESERVED = (0x00000002);
    public static final String DB_EPOCH_ID = "dbEpochId";
	
	/**
	 * Views registered through addView; every broadcast loop below skips null entries, and removal
	 * goes through remove2.
	 */
	private ReleasingSet<FileListPresenter.FileListView> listeners =
				new ReleasingSet<FileListPresenter.FileListView>();
	/**
	 * Filled by addApp and by the cached list in loadRecentApps, and cleared by initializeAppInfo
	 * and clearAllData. launchAppAt indexes it by position, so positions shown in a view must come
	 * from this same list.
	 */
	private List<FileInfo> appList = new ArrayList<FileInfo>();

    private ReleasingSet<MessageSource.MessageListener> appSharingListeners =
            new ReleasingSet<MessageSource.MessageListener>();

	/**
	 * Set by notifyDashBoardReady and cleared by clearAllData; separate from dashBoardInitialized,
	 * which tracks the native init result.
	 */
	private boolean initialized = false;
    private boolean sharingEnabled = GoToMyPCApplication.getInstance().isShareConnectProduct();
	private boolean dashboardActive = false;
    /**
     * Set only when dashBoardInit2 gets CODE_2000. While it is true, DashBoardInitTask skips
     * native init, and exitDashBoard clears it along with reverseSharingRequested.
     */
    private boolean dashBoardInitialized = false;
    private ActivityLifecycleHandler appInfo = null;
    /**
     * Set in ReverseSharingTask before its background step and cleared when it finishes;
     * DashBoardInitTask waits while it is true.
     */
    private boolean reverseSharingRunning = false;
    private DashBoardInitTask initTask = null;
    private SessionState sessionState = null;
    private boolean sharingPaused = false;
    private boolean sessionEnded = false;
    private RemoteFile hostSession = null;
    private boolean reverseSharingRequested = false;
    private boolean wallpaperUpdated = false;
    /**
     * Compared case-insensitively with "FileServer" by isFileServer, so the empty default reads as
     * not file-server.
     */
    private String sharingMode = "";
    /**
     * Only updated when onScreenSharingFailure receives error code 2; other codes leave the
     * previous text in place.
     */
    private String screenSharingError = "";
    /**
     * Parsed from a string in setSharingFlags and tested bitwise in hasFlag.
     */
    private int sharingFlags = 0;

    /**
     * Registered in startDashBoard and unregistered in cleanup, so these two calls are expected to
     * come in pairs.
     */
    private final ClipboardSyncListener refreshTimer = new ClipboardSyncListener();


    /**
     * Lazily creates the single instance on first use and returns the same object on every later
     * call.
     */
    public static DashBoardController getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new DashBoardController();
			Log2.debug(TAG + ": Loaded - g2p-jni so file");
		}
		return INSTANCE;
	}


    /**
     * Returns the live list rather than a copy, so changes made by addApp or clearAllData are
     * visible to the caller.
     */
    public List<FileInfo> getAppList() {
    	
    	return this.appList;
    	
    }
    
	public void setAppInfo(ActivityLifecycleHandler appInfo) {
		this.appInfo = appInfo;
	}

	public ActivityLifecycleHandler getAppInfo() {
		return this.appInfo;
	}
    /**
     * The count is only logged. Clearing the list lets the addApp calls that follow rebuild it
     * from scratch.
     */
    public void initializeAppInfo(int runningAppCount) {

    	Log2.debug(TAG + " initializeAppInfo: " + runningAppCount);

        if (appList != null){
            appList.clear();
        }

    }
    
    /**
     * Appends without a duplicate check, so the same name and url given twice produce two entries
     * and two positions for launchAppAt.
     */
    public void addApp(int length, String name, String url, String iconPath) {

    	FileInfo nameUrlPair = new FileInfo(name, url, iconPath);
        appList.add(nameUrlPair);

    }

    /**
     * Marks the dashboard as ready and lets the views show their loading state.
     */
    public void notifyDashBoardReady() {

    	// The flag is set before the views are told, so a view that checks isInitialized from
    	// showLoading already sees true.
    	initialized = true;

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.showLoading();
            }
		}
        
    }

    public void endAppSession() {
    	InSessionController.getInstance().onAppInstancesListed();
    }
    
    //Creates App-Instances & executes callback to SessionActivity 
    public void createAppInstance(String appName,int pid, byte[] appIcon) {
    	
    	// The instance goes to InSessionController only and is not added to appList.
    	Log2.debug(TAG + " createAppInstanceItem: Name: "+ appName + "::pId: "+ Integer.toString(pid));
    	
        InSessionController.getInstance().addAppInstance(appName,pid,appIcon);
        
    }
    
    /**
     * Empties appList and resets initialized first, so SearchController and the preview and file
     * controllers notified afterwards see no apps. The file-server check-in depends on
     * sharingMode, which this method does not reset.
     */
    public void clearAllData() {
    	
    	Log2.info("Dashboard clear all file and apps data - finish preview or search");
    	
    	synchronized (appList) {
		    if (appList != null) {
		    	appList.clear();
		        initialized = false;
		    }
    	}

        if (SearchController.getInstance().isSearching())
            SearchController.getInstance().notifyAppsChanged();

    	if (FilePreviewController.getInstance().isReadOnly()) {
            FilePreviewController.getInstance().notifyCompleted();
        }

        // Goes through getInstance, which returns this same object.
        if (DashBoardController.getInstance().isFileServer()) {
            FilePreviewController.getInstance().checkInAll();
        }

        // Reset dashboard files
        DashBoardFilesController.getInstance().resetState();

        // Wrap up apps session
        AppInfoModel.getInstance().clearApps();
    }
    
    /**
     * Any earlier init task not yet cancelled is cancelled before a new one starts, so the newest
     * call's initialLoad is the one in flight. The host is registered right after execute returns,
     * usually before the background init has finished.
     */
    public void startDashBoard(int initialLoad) { 
    	
    	Log2.debug(TAG + " Call Dashboard Init");

        if (initTask != null && !initTask.isCancelled()) {
            initTask.cancel(true);
            initTask = null;
        }

        initTask = new DashBoardInitTask(initialLoad);
        initTask.execute();

        // Register the host and its pictures directory in the database
        String hostId = AirtopSettings.getInstance().getSessionId();
        // The host directory is the storage path plus the session id and a slash; for example,
        // storage "/s" and session "42" give "/s/42/". A null storage dir leaves an empty string.
        File hostPicturesDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        String hostDirectory = "";
        if (hostPicturesDir != null) {
            hostDirectory = hostPicturesDir.getAbsolutePath() + "/" + hostId + "/";
        }
        FileSyncStore.getInstance().insertHost(new FileGroup(AirtopSettings.getInstance().getHostId(),
                AirtopSettings.getInstance().getHostName(), hostDirectory));

        refreshTimer.register();

    }
    
    @Override
    public void addView(FileListPresenter.FileListView view) {
        listeners.add(view);
    }

    @Override
    public void removeView(FileListPresenter.FileListView view) {
        listeners.remove2(view);
    }

	/**
	 * exitDashBoard() always ends the session; cleanup then unregisters the timer and picks the
	 * next activity.
	 */
	public void endDashBoard() {
        // Clean up
        exitDashBoard();
        getInstance().cleanup();
	}

	public void exitDashBoard() {
        exitDashBoard(true);
    }

    /**
     * Acts only when native init succeeded or reverse sharing was requested. Both flags are
     * cleared inside, so a second call does nothing until the flags are set again.
     */
    public void exitDashBoard(boolean endSession) {

    	Log2.debug(TAG + " exitDashboard");
        Log2.info("Exiting dashboard");
    	if (dashBoardInitialized || reverseSharingRequested ) {

            // shut down reverse sharing task
            if (reverseSharingTask != null && !reverseSharingTask.isCancelled()) {
                reverseSharingTask.cancel(true);
                reverseSharingTask = null;
            }

            // Stop connection state monitor polling
            ConnectionStateMonitor.getInstance().stopMonitoring();

            // runExitTasks waits on another controller and makes native calls, so it runs on its
            // own thread while the clearing below continues here.
            new Thread(exitRunnable).start();

    		clearAllData();
            dashboardActive = false;
    		dashBoardInitialized = false;
    		reverseSharingRequested = false;
            SessionConfig.getInstance().reset();

            // Finishing the session is also pushed to a new thread; it is skipped when the caller
            // passes false.
            if (endSession) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InSessionController.getInstance().finishDashboardSession();
                    }
                }).start();
            }

            InSessionController.getInstance().setRetrying(false);
    		
            AppInfoModel.getInstance().clearApps();
            AppInfoModel.getInstance().clearItems();
            SessionState.getInstance().reset();
            // Records the moment of exit as the session end time.
            AirtopSettings.getInstance().setEndTime(Calendar.getInstance().getTime());
    	}
	}

    /**
     * Clears the external storage directory that startDashBoard uses as the parent of each
     * per-host path; a null directory is skipped.
     */
    public void notifyDashBoardClosed() {
        File hostPicturesDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        if (hostPicturesDir != null) {
            FileUtils.clearDirectory(hostPicturesDir);
        }
    }

    Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			runExitTasks();	
		}
	};
	
	/**
	 * The position must be a valid index into appList; otherwise ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public void launchAppAt(int position) {

        launchApp(appList.get(position));

    }

    /**
     * A null entry does nothing. Otherwise it records the selection, opens the session activity
     * and switches to app sharing. It then derives the short file name, which is sent with the
     * command request and stored as the pending path, while the display name is stored as the
     * selected path. Last, it asks native code to share the app at the full path.
     */
    public void launchApp(FileInfo appInfo) {

        if (appInfo != null) {

            InSessionController.getInstance().setSelectedApp(appInfo);
            String appFilePath = appInfo.getUrl();
            String appName = appInfo.getName();
            Log2.info("Starting user selected application: " + appName);

            // start UI activity
            G2PController.getInstance().startGoToMyPCActivity();
            InSessionController.getInstance().setSharingMode(InSessionController.SharingMode.kAppSharing);

            // For example, "C:\Apps\Word.EXE" on a host that is not a Mac gives "word".
            String appName1 = getAppFileName(appFilePath);
            DashBoardJNIController.getInstance().dashBoardReqAppCommands(appName1);

            // set the acronym and set sharing
            AppsController.getInstance().setPendingPath(appName1);
            AppsController.getInstance().setSelectedPath(appName);

            // 1 in file-server mode, the same value as FLAG_FILE_SERVER, and 0 otherwise.
            int appShareFlags = isFileServer() ? 1 : 0;
            int timeout = DashBoardJNIController.getInstance().dashBoardAppsharing(appFilePath, appShareFlags);
            if (timeout != ApiErrorCode.CODE_2000.getCode()) {
            }

		}
	}

    /**
     * Returns the thumbnail of the first entry whose url matches case-insensitively and whose
     * thumbnail is not null, or null if none does. appUrl must not be null whenever some entry has
     * a thumbnail, since equalsIgnoreCase is called on it.
     */
    public byte[] getShortCutIcon(String appUrl) {
        byte [] binaryDataIcon = null;
        for (FileInfo info : appList) {
            if ((null != info.getThumbnail()) && (appUrl.equalsIgnoreCase(info.getUrl()))) {
                binaryDataIcon = info.getThumbnail();
                break;
            }
        }
        return binaryDataIcon;
    }

	/**
	 * Takes the text between the last separator and the last dot, then lowercases it. With "/" as
	 * separator, "/Applications/Safari.app" has its separator at 13 and its dot at 20, so
	 * substring(14, 20) gives "safari". With no dot, the end is the full length; with no
	 * separator, lastIndexOf gives -1 and the start becomes 0.
	 */
	public String getAppFileName(String appPath) {
    	int finalLength = appPath.lastIndexOf(".");

        if (finalLength == -1) {
        finalLength = appPath.length();
        }
		
        int initialLength = appPath.lastIndexOf(getPathSeparator()) + 1;
        
        // a dot before the last separator is not an extension
        if(initialLength > finalLength) finalLength = appPath.length();        
        
		return appPath.substring(initialLength, finalLength).toLowerCase();
    }

    public String getPathSeparator() {
        // In forward-slash mode the string searched for is a single forward slash, and otherwise a
        // single backslash.
        return AirtopSettings.getInstance().isMacHost() ? "/" : "\\";
}

    /**
     * At most one pending flag is consumed per call: dashboard-pending is checked before
     * restore-pending. The analytics screen and the OPEN_APP END event are sent only once, guarded
     * by AppsController's notified flag.
     */
    public void appSharingSuccess() {

        Log2.debug(TAG + " appSharingSuccess");
        Log2.info("Selected application sharing was successful");

        if (InSessionController.getInstance().isDashboardPending()) {
            InSessionController.getInstance().notifyAppShareStarted();
            InSessionController.getInstance().setDashboardPending(false);
        } else if (AppsController.getInstance().isRestorePending()) {
            InSessionController.getInstance().notifyAppShareStarted();
            AppsController.getInstance().setRestorePending(false);
        }

        if (!AppsController.getInstance().isNotified()) {
            AppsController.getInstance().setNotified(true);

            // track activity in GA
            Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
            AnalyticsTracker.getInstance().trackScreen(resources.getString(R.string.ga_screen_apps_session));
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.OPEN_APP, ActivityLogging.ActivityStatus.END);
        }
    }

    /**
     * Falls back to screen sharing and marks sharing inactive. If the dashboard was pending, only
     * that flag is cleared; otherwise failure analytics are sent and each view shows its error
     * state.
     */
    public void appSharingFailure() {

        Log2.warn(TAG + " Selected application sharing failed");

        new ResumeScreenSharingTask().execute();
        InSessionController.getInstance().setSharingActive(false);

        if (InSessionController.getInstance().isDashboardPending()) {
            InSessionController.getInstance().setDashboardPending(false);
        } else {
            // track activity in GA
            Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
            AnalyticsTracker.getInstance().trackScreen(resources.getString(R.string.ga_screen_apps_session_failure));
            AnalyticsTracker.getInstance().trackScreen(resources.getString(R.string.ga_screen_desktop_session_attempt));
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.OPEN_APP, ActivityLogging.ActivityStatus.FAIL);

            for (FileListPresenter.FileListView listener : listeners) {
                if (listener != null) {
                    listener.showError();
                }
            }
        }
    }

	/**
	 * Tells every view to show its empty state; nothing is cleared here.
	 */
	public void notifyDashBoardClosed2() {

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.showEmptyState();
            }
        }

    }

    public void screenSharingSuccess() {

        Log2.debug(TAG + " FSA screenSharingSuccess");
        Log2.info(TAG + " Screen sharding started successfully");

        // track activity in GA
        Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
        AnalyticsTracker.getInstance().trackScreen(resources.getString(R.string.ga_screen_desktop_session));

    }

    /**
     * Code 2 keeps errStatus 2 and stores the message for getScreenSharingError; any other code,
     * say 5, reports errStatus 1 and leaves the stored message as it was.
     */
    public void onScreenSharingFailure(int errorCode, String errorMessage) {

        Log2.error(TAG + " FSA ScreenSharing failed to start: " + errorCode + " --- " + errorMessage);
        int errStatus = 2;
        if (errorCode == 2) {
            screenSharingError = errorMessage;
        } else {
            errStatus = 1;
        }
        InSessionController.getInstance().notifyDashboardError(errStatus);

        // track activity in GA
        Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
        AnalyticsTracker.getInstance().trackScreen(resources.getString(R.string.ga_screen_desktop_session_failure));
    }

    public String getScreenSharingError() {
        return screenSharingError;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setDashboardActive(boolean dashboardActive) {
        this.dashboardActive = dashboardActive;
    }

    public boolean isDashboardActive() {
        return dashboardActive;
    }

    public boolean isDashBoardInitialized() {
        return dashBoardInitialized;
    }

    /**
     * Connection monitoring starts before anything else, even when no session key is present; in
     * that case no native call is made and 0 is returned. The key bytes become a String in the
     * platform default charset. initialLoad is passed in two argument positions.
     */
    public int dashBoardInit2(int initialLoad) {

        int timeout = 0;

        // Periodically check the connection
        ConnectionStateMonitor.getInstance().startMonitoring();

        // pull out the params and run
        SessionConfig sessionConfig = SessionConfig.getInstance();
        byte[] keyBytes = sessionConfig.getSessionKey();
        if (keyBytes != null) {
            String keyStr = new String(keyBytes);
            timeout = DashBoardJNIController.getInstance().dashBoardInit(sessionConfig.getHostName(), sessionConfig.getHostAddress(),
                    sessionConfig.getCheckedPorts(), sessionConfig.getSessionId(), sessionConfig.getClientId(), keyStr,
                    sessionConfig.getGuestToken(), sessionConfig.getWindowSize(),sessionConfig.getPacketSize(),
                    sessionConfig.getShowFeedback(), sessionConfig.getFlowCtlInfo(), sessionConfig.getFlowCtlTokens(), sessionConfig.getAudioFlowCtlTokens(),
                    sessionConfig.getConnectUrl(),sessionConfig.getAgentPortValue(), initialLoad, initialLoad, sessionConfig.getUseHourGlass(),
                    sessionConfig.getSsNumTokens(), sessionConfig.getNumSockets());
            DashBoardJNIController.getInstance().setDeviceAndroidId(Build.VERSION.SDK_INT);
            // Only CODE_2000 marks the dashboard initialized. CODE_2035 with the login preference
            // set instead flags a reverse-sharing request, so exitDashBoard will still tear down.
            // Any other result changes no state.
            if (timeout == ApiErrorCode.CODE_2000.getCode()) {
                dashBoardInitialized = true;
                InSessionController.getInstance().pauseScreenSharing();
            }
            else if (timeout == ApiErrorCode.CODE_2035.getCode()) {
                if (AppPreferences.isShareFileLogin()) {
                    reverseSharingRequested = true;
                    // This calls notifyAppSharingStart, which makes every view show its error
                    // state.
                    notifyAppSharingStart();
                    InSessionController.getInstance().pauseScreenSharing();
                }
            }
        }

        return timeout;
    }

    /**
     * Reads the stored wallpaper hash for the session id. The icon size from the dimension
     * resources is only written to the log.
     */
    private void loadRecentFilesRequest() {

        Log2.debug(TAG + "Wallpaper - send request");
        HostBackgroundUtils.getInstance().readWallpaperHash(AirtopSettings.getInstance().getSessionId());
        Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
        int iconWidth = (int)resources.getDimension(R.dimen.computer_item_width);
        int iconHeight = (int)resources.getDimension(R.dimen.computer_item_wallpaper_height);
        Log2.debug(TAG + "Wallpaper - send request width: " + iconWidth + " height: " + iconHeight);
    }

    /**
     * The session-closing flag stays set for the whole teardown and is cleared in finally, even
     * after an exception. Stores are written only when not empty, and the native quit, exit and
     * end-session calls come last, after the caches are saved and cleared.
     */
    private void runExitTasks() {
        try {
            DashBoardJNIController.getInstance().setSessionClosing(true);

            // Only the START and, on exception, the FAIL events are tracked here; the END event is
            // sent by ReverseSharingTask.
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_DISCONNECT, ActivityLogging.ActivityStatus.START);

            while(NavigationController.getInstance().isInitInetRunning()) {
                //busy wait till the EarlyControlInitTask is completed
                Log2.debug(TAG + "DashBoardExit or InitINET Task in Progress ");
            }

            Log2.debug(TAG + " call Dashboard and FileTransfer Exit");

            String hostId = AirtopSettings.getInstance().getSessionId();

            ArrayList<CachedFile> files = FileListModel.getInstance().getFileStore();
            if(files.size() > 0) {
                InternalFileCache.writeFileStore(hostId, files, InternalFileCache.FileStoreType.kFileStore);
            }

            ArrayList<CachedFile> thumbnails = FileListModel.getInstance().getThumbnailStore();
            if(thumbnails.size() > 0) {
                InternalFileCache.writeFileStore(hostId, thumbnails, InternalFileCache.FileStoreType.kRecentFileThumbnailImgStore);
            }

            AppsController.getInstance().clearAppSession();
            FileListModel.getInstance().clearStores();
            FilePreviewController.getInstance().shutdown();

            // Stop the JNI thread
            DashBoardJNIController.getInstance().requestQuit();
            DashBoardJNIController.getInstance().dashBoardExit();
            DashBoardJNIController.getInstance().callEndSession();
        } catch (Exception e) {
            Log2.error(TAG + " Exception in dashboard exit: " + ErrorMessages.getStackTraceString(e));
            ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_DISCONNECT, ActivityLogging.ActivityStatus.FAIL);
        } finally {
            DashBoardJNIController.getInstance().setSessionClosing(false);
        }
    }

    public void screenSharingPauseSuccess() {

        Log2.debug(TAG + " screenSharingPauseSuccess");

    }

    // Handles a screen sharing request
	public void screenSharingRequest() {
    	// Opens the session activity and switches to screen sharing before the resume request goes
    	// out on a background task.
    	Log2.debug(TAG + " FSA: screenSharingRequest");

        // start UI activity
        G2PController.getInstance().startGoToMyPCActivity();
        InSessionController.getInstance().setSharingMode(InSessionController.SharingMode.kScreenSharing);
        
        new ResumeScreenSharingTask().execute();

	}

    // pause sharing on a background thread
    public void pauseScreenSharing() {
        new PauseScreenSharingTask().execute();
    }

    // stop sharing on a background thread
    public void stopScreenSharing() {
        new StopScreenSharingTask().execute();
    }

    /**
     * Pushes the list type to every registered view; nothing is stored here.
     */
    public void setListType(final FileListPresenter.FileListType type) {

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.setListType(type);
            }
        }

    }

    // Application Sharing callbacks
    @Override
    public void addCallback(MessageSource.MessageListener listener) {
        appSharingListeners.add(listener);
    }

    @Override
    public void removeCallback(MessageSource.MessageListener listener) {
        appSharingListeners.remove2(listener);
    }


    /**
     * The dashboard is torn down, ending the session, before each listener gets the code and
     * message.
     */
    public void notifyScreenSharingFailed(int errorCode, String errorMessage) {
        getInstance().exitDashBoard();

        for (MessageSource.MessageListener listener : appSharingListeners) {
            if (listener!=null) {
                listener.onMessage2(errorCode, errorMessage);
            }
        }
    }


    /**
     * Each view's refreshing indicator mirrors the sharing state passed in.
     */
    public void notifySharingChanged(boolean isSharing) {

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.setRefreshing(isSharing);
            }
        }
    }

    /**
     * Tracks the task's own status rather than the reverseSharingRunning flag; with no task it
     * returns false.
     */
    public boolean isReverseSharingRunning() {
        return reverseSharingTask != null && reverseSharingTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    /**
     * Does nothing unless the hash is non-empty and the bitmap is non-null; a null hash throws on
     * length(). The old image is deleted and the new one written to the same path, then the hash
     * file is replaced in the same way.
     */
    public void saveHostWallpaper(Bitmap bitmap, String hash) {

        Log2.debug(TAG + "save host wallpaper bitmap");
        if ((hash.length() > 0) && (bitmap != null)) {
            String hostId = AirtopSettings.getInstance().getSessionId();

            // If there is an old screen shot file, delete it
            String imageStringPath = HostBackgroundUtils.getInstance().getImagePath(hostId);
            File oldScreenShot = new File(imageStringPath);
            if (oldScreenShot.exists()) {
                Log2.debug(TAG + "host wallpaper bitmap exists - deleted");
                oldScreenShot.delete();
            }

            Log2.debug(TAG + "save host wallpaper bitmap");
            // Save new screen shot file to new image
            InternalFileCache.saveBitmap(oldScreenShot, bitmap);

            Log2.debug(TAG + "save host wallpaper hash data");
            // If there is an old screen shot hash, delete it
            String wallpaperHashPath = HostBackgroundUtils.getInstance().getWallpaperHashPath(hostId);
            File wallpaperHashFile = new File(wallpaperHashPath);
            if (wallpaperHashFile.exists()) {
                Log2.debug(TAG + "host wallpaper hash exists - deleted");
                wallpaperHashFile.delete();
            }

            Log2.debug(TAG + "save host wallpaper hash");
            // Save hash to file
            InternalFileCache.writeTextFile(wallpaperHashFile, hash);
        }
    }

    /**
     * Removes both the image and the hash file for the current session id; files that do not exist
     * are skipped.
     */
    public void deleteHostWallpaper() {
        Log2.debug(TAG + "wallpaper not set - delete earlier wallpaper");
        String hostId = AirtopSettings.getInstance().getSessionId();

        // If there is an old screen shot file, delete it
        String imageStringPath = HostBackgroundUtils.getInstance().getImagePath(hostId);
        File oldScreenShot = new File(imageStringPath);
        if (oldScreenShot.exists()) {
            Log2.debug(TAG + "host wallpaper bitmap exists - deleted");
            oldScreenShot.delete();
        }

        String wallpaperHashPath = HostBackgroundUtils.getInstance().getWallpaperHashPath(hostId);
        File wallpaperHashFile = new File(wallpaperHashPath);
        if (wallpaperHashFile.exists()) {
            Log2.debug(TAG + "host wallpaper hash exists - deleted");
            wallpaperHashFile.delete();
        }
    }

    /**
     * Sends null rather than an empty array when no app files are found, and only logs a
     * non-CODE_2000 result. Unlike loadRecentApps, it does not read the cache.
     */
    public void fetchRecentApps() {
        // Prepare the parameters for native code
        // Get the list of white listed apps and the list of recently requested apps
        // combine the paths together into a single array
        Log2.info("Get list of recent apps - whitelisted apps and apps added by user");
        List<String> listAppsFound = AppFileUtils.listAppFiles();
        String[] appPaths = null;
        if (listAppsFound.size() > 0) {
            appPaths = listAppsFound.toArray(new String[listAppsFound.size()]);
        }
        int timeout = DashBoardJNIController.getInstance().getRecentApps(appPaths);
        if (timeout != ApiErrorCode.CODE_2000.getCode()) {
            Log2.error(TAG + " Error in getting recent apps");
        }
    }

    public boolean isSessionReady() {
        return dashBoardInitialized;
    }

    /**
     * The SessionState singleton is configured, and views are refreshed with its configured state.
     * The two HostBackgroundUtils path getters are called with hostName for their effect, whereas
     * the wallpaper save and delete methods use the session id.
     */
    public void setSessionInfo(int connectionType, int sharingFlags, int sessionId, String hostName, String hostAddress, String name, String model) {
        if (null != sessionState) {
            sessionState = null;
        }
        sessionState = SessionState.getInstance();
        sessionState.setConfig(connectionType, sharingFlags, sessionId, hostName, hostAddress, name, model);

        notifySharingChanged(sessionState.isConfigured());
        // Prepare wallpaper paths for this host
        HostBackgroundUtils.getInstance().getImagePath(hostName);
        HostBackgroundUtils.getInstance().getWallpaperHashPath(hostName);

    }

    /**
     * False until setSessionInfo has stored a SessionState.
     */
    public boolean hasActiveSession() {
        return (null != sessionState) ? sessionState.isConfigured() : false;
    }

    public void setSharingPaused(boolean isPaused) {
        sharingPaused = isPaused;
    }

    public boolean isSharingPaused() {
        return sharingPaused;
    }

    /**
     * A non-null computer list may open the post-session screen, but only when the login
     * preference is off and quality is above 0. A null list clears the hosts, resets navigation
     * and returns to the login activity.
     */
    public void cleanup() {

        refreshTimer.unregister();

        if(HostController.getInstance().getComputers() != null) {
            //check the quality control
            if (!AppPreferences.isShareFileLogin() && AirtopSettings.getInstance().getQuality() > 0) {
                G2PController.getInstance().startPostInsessionActivity();
            }

        } else {
            //since there are no hosts, we can clean out the hosts from the model
            //and go back to login view
            HostController.getInstance().clearComputers();
            NavigationModel.getInstance().reset();
            G2PController.getInstance().startShareFileLoginActivity();
        }

	}

    /**
     * Asks every view to redraw its list through refresh2.
     */
    public void notifyListChanged() {

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.refresh2();
            }
        }
    }

    public boolean isSessionEnded() {
        return sessionEnded;
    }

    public void setSessionEnded(boolean sessionEndReceived) {
        this.sessionEnded = sessionEndReceived;
    }

    public RemoteFile getHostSession() {
        return hostSession;
    }

    public void setHostSession(RemoteFile fileInfo) {
        this.hostSession = fileInfo;
    }


    public void notifyAppSharingStart() {

        for (FileListPresenter.FileListView listener : listeners) {
            if (listener != null) {
                listener.showError();
            }
        }
    }

    public void setReverseSharingRequested(boolean reverseSharingRequested) {
        this.reverseSharingRequested = reverseSharingRequested;
    }

    public boolean isWallpaperUpdated() {
        return wallpaperUpdated;
    }

    public void setWallpaperUpdated(boolean wallpaperUpdated) {
        this.wallpaperUpdated = wallpaperUpdated;
    }

    public void setSharingMode(String mode) {
        sharingMode = mode;
    }

    /**
     * Integer.parseInt throws NumberFormatException for non-numeric text; "3", for example, stores
     * 3 for hasFlag to test.
     */
    public void setSharingFlags(String flags) {
        sharingFlags = Integer.parseInt(flags);
    }

    public boolean hasFlag() {
        return (sharingFlags & SessionCapabilities.CAP_SECURE_INPUT) != 0;
    }

    /**
     * Matching ignores case, so "fileserver" also counts; the empty default gives false.
     */
    public boolean isFileServer() {
        return sharingMode.equalsIgnoreCase("FileServer");
    }

    /*
    Stop screen sharing of the current session
     */
    private class StopScreenSharingTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... params) {
            // Runs the native stop-capture call on the background thread.
            return stopScreenSharing(params);
        }

        protected Void stopScreenSharing(Void... params) {
            try {
                Log2.debug(TAG + " FSA call Stop Screen SharingTask");
                // An UnsatisfiedLinkError is caught and logged so the task still completes.
                DashBoardJNIController.getInstance().stopCaptureRequest();
            } catch (UnsatisfiedLinkError e) {
                Log2.error(TAG + " Unsatisfied link error in StopScreenSharingTask::stopCaptureRequest() " + ErrorMessages.getStackTraceString(e));
            }
            return null;
        }

}

    /*
    Pause screen sharing of the current session
     */
    private class PauseScreenSharingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            return pauseScreenSharing(params);
        }

        protected Void pauseScreenSharing(Void... params) {
            try {
                Log2.debug(TAG + " FSA call Pause Screen SharingTask");
                // Link errors are caught here too; only a fixed message is logged, without the
                // stack trace.
                DashBoardJNIController.getInstance().screenSharingPaused();
            } catch(UnsatisfiedLinkError e ){
                e.fillInStackTrace();
                Log2.error(TAG + " Unsatisfied Link error in PauseScreenSharingTask::screenSharingPaused()");

            }
            return null;
        }

    }

    /**
	 * Requests screen sharing from the host off the UI thread.
	 */
	private class ResumeScreenSharingTask extends AsyncTask<Void, Void, Void> {


		@Override
		protected Void doInBackground(Void... params) {
		    return resumeScreenSharing(params);
		}

		/**
		 * Sends flag 1 in file-server mode. The display name is split on spaces: a two-word name
		 * such as "First Last" gives name "First" and model "Last". A single word throws on index
		 * 1, which leaves name empty and puts the whole string in model. Any other exception is
		 * logged.
		 */
		protected Void resumeScreenSharing(Void... params) {
		    try {
		    	Log2.debug(TAG + " FSA call ResumeScreenSharingTask");
		    	
		    	int screenSharingFlags = isFileServer() ? 0x00000001 : 0x00000000;
		    	String name = "";
		    	String model = "";
		    	
		    	try {
		    		String UserDisplayName=AirtopSettings.getInstance().getDisplayName();
		    		String[] userFullNameArray = UserDisplayName.split(" "); //split by space
		    		name = userFullNameArray[0];
		    		model = userFullNameArray[1];
		    	}
		    	catch(Exception e) {
		    		String UserDisplayName=AirtopSettings.getInstance().getDisplayName();
                    model = UserDisplayName;
		    	}

                DashBoardJNIController.getInstance().screenSharingRequested(AirtopSettings.getInstance().getHostName(),
                        name, model, screenSharingFlags);
            } catch (Exception e) {
                Log2.error(TAG + " Exception in ResumeScreenSharingTask: " + ErrorMessages.getStackTraceString(e));
            }
            return null;
		}

	}

	private class ReverseSharingTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // Set before the background step starts, so DashBoardInitTask starts waiting from this
            // point.
            reverseSharingRunning = true;
            super.onPreExecute();
        }

        @Override
		protected Void doInBackground(Void... params) {
		    return runReverseSharing(params);
		}
		
		@Override
		protected void onPostExecute(Void result) {
		    finishReverseSharing(result);
		}
	
		/**
		 * The background step does no work; the effects happen in onPreExecute and
		 * finishReverseSharing.
		 */
		protected Void runReverseSharing(Void... params) {
		    return null;

		}
		
	    /**
	     * Clears the running flag and the pending session, then tracks the END of the disconnect
	     * that runExitTasks started.
	     */
	    protected void finishReverseSharing(Void result){
		    reverseSharingRunning = false;
            InSessionController.getInstance().setSessionPending(false);
		    super.onPostExecute(result);
		    
			ActivityTracker.getInstance().track(ActivityLogging.ActivityName.COMPUTER_DISCONNECT, ActivityLogging.ActivityStatus.END);
	        Log2.debug(TAG + "DashBoardExit/ reverseSS complete ");
	        
	    }
	}


	/**
	 * Read by exitDashBoard for cancellation and by isReverseSharingRunning for its status.
	 */
	private ReverseSharingTask reverseSharingTask;

	public class DashBoardInitTask extends AsyncTask<Void, Void, Void> {
		
		int initialLoad;

        /**
         * initialLoad is stored for dashBoardInit2 and, for Mac hosts, initSessionForEpco.
         */
        public DashBoardInitTask(int initialLoad){
            this.initialLoad = initialLoad;
        }

        @Override
		protected Void doInBackground(Void... params) {
		    try {

                // Waits until reverse sharing and the network init task are both done before
                // touching native state.
                while (reverseSharingRunning || NavigationController.getInstance().isInitInetRunning()) {
                    //busy wait till the ReverseSharing Task is done and Dashboard Exit
                    Log2.debug(TAG + "DashBoardExit or InitINET Task in Progress ");
                }

                Log2.debug(TAG + " DashBoardInit()");

                // Native init and the one-time loads run only on the first successful start; a
                // failed init result returns early and skips all later steps. Hosts that are not
                // file servers then start early screen sharing, or, on Mac, the session init for
                // the epoch. Service details are requested only when the host name and the stored
                // credential id are both non-empty.
                if (!dashBoardInitialized) {
                    int timeout = dashBoardInit2(initialLoad);
                    if (timeout != ApiErrorCode.CODE_2000.getCode()) {
                        return null;
                    }

                    if (!DashBoardController.getInstance().isFileServer()) {
                        if (!AirtopSettings.getInstance().isMacHost()) {
                            DashBoardJNIController.getInstance().requestEarlyScreenSharingInit();
                        }
                        else {
                            InSessionController.getInstance().initSessionForEpco(this.initialLoad);
                        }
                    }

                    // Load installed apps
                    AppsController.getInstance().loadInstalledApps();

                    // Load recent files
                    FileListModel.getInstance().loadFileStore();

                    // Load recent thumbnails
                    FileListModel.getInstance().loadThumbnailStore();

                    // Load ShareFile credentials
                    if (!(AirtopSettings.getInstance().getHostName().isEmpty()) &&
                            !(AppPreferences.getShareFileCredentials().getFileId().isEmpty())) {
                        DashBoardJNIController.getInstance().requestShareFileServiceDetails(AirtopSettings.getInstance().getHostName(),
                                AppPreferences.getShareFileCredentials().getFileId());
                    }

                    // Request the path from the host to store pictures
                    DashBoardJNIController.getInstance().requestPicturesUploadFolder();
                }

		        // Root files, recent apps and running instances are reloaded on every run,
		        // including when init was skipped.
		        DashBoardFilesController.getInstance().loadRootFiles();
                DashBoardFilesController.getInstance().resetRecentLoaded();

                int timeout = loadRecentApps();
		        if (timeout != ApiErrorCode.CODE_2000.getCode()) {
		            Log2.error(TAG + " Error in getting recent apps");
		        }
                
                // register for app instances listing
                DashBoardJNIController.getInstance().requestRunningAppsInstances();
		    } catch (Exception e) {
	            Log2.error(TAG + " Exception in dashboard Init: " + ErrorMessages.getStackTraceString(e));
		    }
		    return null;
		}

        /**
         * A non-empty appList returns CODE_2000 at once, with no native call. Otherwise cached
         * entries are added and views notified only when the cache read is non-null. The native
         * request then refreshes the list, with null paths when none are found.
         */
        private int loadRecentApps() {

            int timeout;

            if (appList.size() > 0) {
                timeout = ApiErrorCode.CODE_2000.getCode();
                return timeout;
            }

            // first show cached apps and then let the JNI call update the appList
            ArrayList<FileInfo> cachedAppInfo = InternalFileCache.readWlAppInfo();
            synchronized (appList) {
                if(cachedAppInfo!=null ) {
                    appList.addAll(cachedAppInfo);
                    DashBoardController.this.notifyDashBoardReady();
                }
            }

            List<String> recentAppPaths = AppFileUtils.listAppFiles();

            String[] appPaths = null;
            if (recentAppPaths.size() > 0) {
                appPaths = recentAppPaths.toArray(new String[recentAppPaths.size()]);
            }

            timeout = DashBoardJNIController.getInstance().getRecentApps(appPaths);
		    return timeout;
        }

        /**
         * Only logs; results reach the views through the callbacks, not through this method.
         */
        @Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log2.debug(TAG + " onPostExecute");	
		}

    }

}
