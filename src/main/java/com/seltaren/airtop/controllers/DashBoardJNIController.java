/*
 * Connects the native dashboard library with the app's Java controllers. The non-native public
 * methods take results from the native side and pass them on to controller singletons such as
 * DashBoardController, DashBoardFilesController, AppsController, SearchController,
 * SharedFileController and InSessionController, while the native methods send requests the other
 * way. A few flags decide where later results go: callGetRecentFiles sets recentFilesRequested and
 * getFilesInFolder(String, boolean) sets filesInFolderMode before their native requests, so those
 * flags must be set before the results arrive. credentialsRequested and sessionClosing track
 * session state that other controllers read and reset.
 */
package com.seltaren.airtop.controllers;

import android.graphics.BitmapFactory;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.log.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class DashBoardJNIController
{

    private static String logTag = "DashBoardJNIController: ";

    // Singleton instance.
    private static DashBoardJNIController instance = null;

    /**
     * Set by callGetRecentFiles and cleared by recentFileInfoComplete; while true, the recent-file
     * callbacks go straight to DashBoardFilesController, otherwise they collect into recentFiles.
     */
    private boolean recentFilesRequested = false;
    /**
     * Buffer for recent files that arrive when no request was made through callGetRecentFiles;
     * emptied by initializeRecentFileInfo and handed to DashBoardFilesController in
     * recentFileInfoComplete.
     */
    private List<RemoteFile> recentFiles = new ArrayList<RemoteFile>();
    /**
     * Chooses the receiver of folder listings: SharedFileController when true,
     * DashBoardFilesController when false. Only getFilesInFolder(String, boolean) changes it, so
     * it stays as last set.
     */
    private boolean filesInFolderMode = false;
    /**
     * Read by other controllers through isCredentialsRequested; set by userCredentialsRequested
     * and cleared by stopCaptureRequested or setCredentialsRequested(false).
     */
    private boolean credentialsRequested = false;
    private boolean featureEnabled = GoToMyPCApplication.getInstance().isTablet();
    /**
     * First code of ScreenSharingNotification: the six constants take 2000 to 2005 in declaration
     * order.
     */
    private static final int notifyBaseCode = 2000;


    /**
     * Guards createCategoryItemArray so two batches of folder entries are not added at the same
     * time; no other method takes it.
     */
    private Object lock = new Object();

    /**
     * Marks that the session is closing; callEndSession sets it back to false whether or not the
     * native call succeeds.
     */
    public volatile AtomicBoolean sessionClosing = new AtomicBoolean(false);

    /**
     * Creates the instance lazily on the first call; every later call returns the same object.
     */
    public static DashBoardJNIController getInstance()
    {
        if (instance == null) {
            instance = new DashBoardJNIController();
            Log2.debug(logTag + ": Loaded - g2p-jni so file");
        }
        return instance;
    }

    public void screenSharingPauseSuccess()
    {
        Log2.debug(logTag + " screenSharingPauseSuccess");
        DashBoardController.getInstance().screenSharingPauseSuccess();
    }

    public void fileInfoComplete()
    {
        DashBoardController.getInstance().setListType(FileListPresenter.FileListType.TYPE_ALL);
    }

    public void appSharingSuccess()
    {
        DashBoardController.getInstance().appSharingSuccess();

    }

    public void appSharingFailure()
    {
        DashBoardController.getInstance().appSharingFailure();
    }


    /**
     * For a file server the in-session view is set up with the host's screen width before
     * DashBoardController hears of the success.
     */
    public void screenSharingSuccess(int screenWidth)
    {
        if (DashBoardController.getInstance().isFileServer()) {
            Log2.debug("FSA  screenSharingSuccess " + screenWidth);
            InSessionController.getInstance().initSessionForEpco(screenWidth);
        }
        DashBoardController.getInstance().screenSharingSuccess();


    }

    public void screenSharingFailure(int errorCode, String message)
    {
        DashBoardController.getInstance().onScreenSharingFailure(errorCode, message);
    }

    public void initializeAppInfo(int noOfItems)
    {
        DashBoardController.getInstance().initializeAppInfo(noOfItems);
    }


    /**
     * An icon path equal to the marker "No Icon Path" drops the app entirely rather than adding it
     * without an icon; iconPath must be non-null, since equals is called on it.
     */
    public void createAppInfoItem(int index, String appTitle, String arguments, String iconPath)
    {
        Log2.debug(logTag + "createAppInfoItem");
        if (iconPath.equals("No Icon Path")) {
            return;
        }
        else {
            DashBoardController.getInstance().addApp(index, appTitle, arguments, iconPath);
        }
    }

    /**
     * Tells the dashboard it is ready, then asks AppsController to load icons for the apps added
     * so far.
     */
    public void appInfoComplete()
    {
        DashBoardController.getInstance().notifyDashBoardReady();
        AppsController.getInstance().loadAppIcons();

    }

    public void multiAppInstanceComplete()
    {
        DashBoardController.getInstance().endAppSession();

    }


    public void createAppInstanceItem(String title, int index, byte[] icon)
    {
        DashBoardController.getInstance().createAppInstance(title, index, icon);

    }


    public void addInstalledAppItem(int appId, String title, String instanceName)
    {
        AppsController.getInstance().addApp(appId, title, instanceName);
    }

    public void createRootCategory(String category, String name)
    {
        DashBoardFilesController.getInstance().createRootCategory(category, name);

    }

    public void createCategoryItem(String category, int folder, String name, String path)
    {
        DashBoardFilesController.getInstance().createCategoryItem(category, folder, name, path);
    }

    /**
     * Adds count entries from the parallel arrays, so folder, name and path must each hold at
     * least count items. In folder mode each entry goes unchanged to SharedFileController;
     * otherwise the folder text is turned into a flag for DashBoardFilesController.
     */
    public void createCategoryItemArray(String category, String[] folder, String[] name, String[] path, int count)
    {
        synchronized (lock) {


            if (filesInFolderMode) {
                for (int i = 0; i < count; i++) {
                    SharedFileController.getInstance().addEntry(category, folder[i], name[i], path[i]);
                }
            }
            else {
                for (int i = 0; i < count; i++) {
                    String folderInfo = folder[i];
                    // Any folder text containing "Dir" counts as a directory: "Dir" or "SubDir"
                    // give 1, "File" gives 0. The check is case-sensitive, so "dir" gives 0.
                    if (folderInfo.contains("Dir")) {
                        DashBoardFilesController.getInstance().createCategoryItem(category, 1, name[i], path[i]);
                    }
                    else {
                        DashBoardFilesController.getInstance().createCategoryItem(category, 0, name[i], path[i]);
                    }
                }
            }
        }
    }

    /**
     * Follows the same filesInFolderMode choice as createCategoryItemArray, so the current folder
     * is set on the controller that received the entries.
     */
    public void folderInfoUpdated(String selectedFolder)
    {
        if (filesInFolderMode) {
            SharedFileController.getInstance().setCurrentFolder(selectedFolder);
        }
        else {
            DashBoardFilesController.getInstance().onFolderInfoUpdated(selectedFolder);
        }
    }

    /**
     * When Java asked for the list the count goes to DashBoardFilesController; otherwise the local
     * buffer is emptied so the items that follow replace the previous batch.
     */
    public void initializeRecentFileInfo(int noOfItems)
    {
        Log2.info(logTag + " initializeRecentFileInfo");
        if (recentFilesRequested) {
            DashBoardFilesController.getInstance().initializeFileInfo(noOfItems);
        }
        else {
            recentFiles.clear();
        }
    }

    /**
     * createTime, modifyTime, reviewer and sharedTabIconIndex are accepted but not used in either
     * branch.
     */
    public void createRecentFileInfoItem(int tab_index, int icon_index,
            String path, String name, int createTime, int modifyTime,
            String author, String reviewer, String description, String keywords, int size,
            int sharedTabIconIndex)
    {
        // Without a request the file is kept as a RemoteFile in recentFiles until
        // recentFileInfoComplete hands the batch over.
        if (recentFilesRequested) {
            DashBoardFilesController.getInstance().createRecentFileInfoItem(tab_index, icon_index,
                    path, name, size, author, description, keywords);
        }
        else {
            RemoteFile item = new RemoteFile(path, name, icon_index, size, author, description, keywords);
            recentFiles.add(item);
        }
    }

    /**
     * Ends a recent-files batch. A requested batch gets the shared-file paths and clears the
     * request flag, so the next unrequested batch is buffered locally; an unrequested batch
     * ignores sharedFiles and passes the buffered list instead. Either way the files controller
     * prunes its cache afterwards.
     */
    public void recentFileInfoComplete(String[] sharedFiles)
    {
        Log2.info(logTag + " recentFileInfoComplete");
        if (recentFilesRequested) {
            DashBoardFilesController.getInstance().onRecentFileInfoComplete(sharedFiles);
            recentFilesRequested = false;
        }
        else {
            Log2.info(logTag + " recentFileInfoComplete - local update");
            DashBoardFilesController.getInstance().updateRecentFilesData(recentFiles);
        }
        DashBoardFilesController.getInstance().pruneCache();
    }

    public void onFileMetaDataReceived(String remoteFilePath, String tempFilePath)
    {
        FilePreviewController.getInstance().verifyAndPreview(remoteFilePath, tempFilePath);
    }

    /**
     * During a download nothing happens here; otherwise the preview controller's verifyAndPreview
     * is still called, with empty paths for both files.
     */
    public void onFileMetaDataError()
    {
        if (FilePreviewController.getInstance().getTransferState() != FilePreviewController.TransferState.kDownload) {
            FilePreviewController.getInstance().verifyAndPreview("", "");
        }
    }

    public void createSearchFileInfoItem(int tab_index, int icon_index, String title, String path)
    {
        SearchController.getInstance().addPendingFileResult(tab_index, icon_index, title, path);
    }

    public void addSearchFileInfoItem(int tab_index, int icon_index, String title, String path)
    {
        SearchController.getInstance().addFileResult(tab_index, icon_index, title, path);
    }

    /** More matches are available (the search controller's moreAvailable) unless the engine has no more. */
    public void searchFileComplete(String searchString, boolean noMoreMatches)
    {
        SearchController.getInstance().onSearchComplete(searchString, !noMoreMatches);
    }

    public void setHasMoreFileSearchResults(boolean bVal)
    {
        SearchController.getInstance().setMoreAvailable(bVal);
    }

    /**
     * Returns the result code of the native requestWallpaper call unchanged.
     */
    public int requestHostWallpaper(int width, int height, int quality, String wallpaperBMPPath)
    {
        Log2.debug(logTag + "Wallpaper - requestHostWallpaper");
        return requestWallpaper(width, height, quality, wallpaperBMPPath);
    }

    public void saveHostWallpaper(String drawablePath, byte[] wallpaperBytes)
    {
        Log2.debug(logTag + "Wallpaper - saveHostWallpaper");
        // BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and
        // that null is passed on to saveHostWallpaper; wallpaperBytes itself must not be null.
        DashBoardController.getInstance().saveHostWallpaper(BitmapFactory.decodeByteArray(wallpaperBytes, 0, wallpaperBytes.length), drawablePath);
    }

    public void wallpaperNotSet()
    {
        Log2.debug(logTag + "Wallpaper - wallpaperNotset");
        DashBoardController.getInstance().deleteHostWallpaper();
    }

    public void showOnScreenKeyboard(boolean value)
    {
        Log2.debug(logTag + "showOnScreenKeyboard value:" + Boolean.toString(value));
        InSessionController.getInstance().onKeyboardEnabled(value);
    }

    public void updateClipboard(String value)
    {
        Log2.debug(logTag + "inside Java! updateClipboard value:" + value);
        InSessionController.getInstance().notifyMessage(value);
    }

    /**
     * The flag must be set before the native request, since the callbacks for its results read it
     * to send them to DashBoardFilesController; calling getRecentFiles directly leaves the results
     * buffered in recentFiles.
     */
    public void callGetRecentFiles()
    {
        recentFilesRequested = true;
        getRecentFiles();
    }

    public void onSyncAppsSuccess()
    {
        AppsController.getInstance().onSyncSuccess();
    }

    public void onSyncAppsError(boolean courierNotResponding)
    {
        AppsController.getInstance().onSyncFailure();
    }

    public void initAppMenuCommands(String title)
    {
        Log2.debug("ShortCut  initAppShortCut " + title);
        AppsController.getInstance().resetShortCuts(title);
    }

    public void addAppMenuCommand(String title, String path, int id)
    {
        Log2.debug("ShortCut  addAppShortCut " + title + "---" + path);
        AppsController.getInstance().addShortCut(title, path, id);
    }

    public void setAppMenuSupported(boolean appMenuSupported)
    {
        Log2.debug("ShortCut  setAppMenuSupported " + appMenuSupported);
        InSessionController.getInstance().setAppMenuSupported(appMenuSupported);
    }


    public void earlyScreenSharingInitSuccess()
    {
        InSessionController.getInstance().startInSession();

    }

    /**
     * Empties AppsController's app list; instances added afterwards by
     * createRunningAppsInstanceItem start from an empty list.
     */
    public void initRunningAppsInstance()
    {
        AppsController.getInstance().clearApps();
    }

    public void createRunningAppsInstanceItem(String userid, int instanceID, String snapShotPath,
            String instanceName, String instanceTitle)
    {
        AppsController.getInstance().addInstance(userid, instanceID, snapShotPath, instanceName, instanceTitle);
    }

    public void runningAppsInstanceComplete()
    {
        AppsController.getInstance().syncRunningApps();
    }

    public void closeAppInstanceResponse(boolean status)
    {
        AppsController.getInstance().handleSharingRequest(status);
    }

    public void shareFileRequestReturned(int requestType, int maxUserCount,
            int duration, String email, String name, String idInGroup, String advancedDescription)
    {
        DashBoardController.getInstance().setSessionInfo(requestType, maxUserCount, duration, email,
                name, idInGroup, advancedDescription);
    }

    public void shareFileLinkReturned(String path, String link)
    {
        SharedFileController.getInstance().onLinkReturned(path, link);
    }

    /**
     * Stores the mode before the native request so that createCategoryItemArray and
     * folderInfoUpdated route this folder's results to the chosen controller.
     */
    public void getFilesInFolder(String selectedFolder, boolean inFolderMode)
    {
        filesInFolderMode = inFolderMode;
        getFilesInFolder(selectedFolder);
    }

    public void addFolderResponse(int responseCode)
    {
        SharedFileController.getInstance().onAddFolderResult(responseCode);
    }

    public void moveFileResponse(int responseCode)
    {
        SharedFileController.getInstance().onMoveFileResult(responseCode);
    }

    public void pictureFolderResponse(String basePathOfPicturesFolder)
    {
        PhotoUploadController.getInstance().setPictureFolder(basePathOfPicturesFolder);
    }

    /**
     * Clears the pending state that stopCaptureRequested set.
     */
    public void showPlayBackView()
    {
        InSessionController.getInstance().setSessionPending(false);
        Log2.debug("FSA  showPlayBackView ");
    }

    /**
     * The host type is only logged.
     */
    public void setRemoteHostType(String hostType)
    {
        Log2.debug("FSA  setRemoteHostType " + hostType);
    }

    /**
     * Only logs the notification, whatever its type or error code.
     */
    public void showNotification(int notifyType, int notifyError,
            String windowTitle, String eventParam, String[] notifyParams, String moduleName)
    {
        Log2.debug("FSA  showNotification " + notifyType + " --- " + notifyError + " --- " + windowTitle + " --- " + eventParam + " --- " + notifyParams + " --- " + moduleName);
        if (notifyError == ScreenSharingNotification.eNotifySSAnotherUserRequesting.getCode()) {

        }
    }


    /**
     * Order: the credentials request is dropped, the session is marked pending so showPlayBackView
     * can clear it later, screen sharing is paused, and only then is the stop requested.
     */
    public void stopCaptureRequested()
    {
        Log2.debug("FSA  stopCaptureRequested ");
        credentialsRequested = false;
        InSessionController.getInstance().setSessionPending(true);
        InSessionController.getInstance().pauseScreenSharing();
        InSessionController.getInstance().screenSharingStopRequest();
    }


    /**
     * The flag stays set until credentials are sent (InSessionController.sendUserCredentials) or
     * capture stops: a session screen that registers after the request is handed it
     * (InSessionController.addCallback), under the same lock as the request.
     */
    public void userCredentialsRequested()
    {
        Log2.debug("FSA  userCredentialsRequested ");
        synchronized (InSessionController.getInstance()) {
            credentialsRequested = true;
            InSessionController.getInstance().requestUserCredentials();
        }
    }

    public boolean isCredentialsRequested()
    {
        return credentialsRequested;
    }

    public void setCredentialsRequested(boolean requested)
    {
        credentialsRequested = requested;
    }


    /**
     * True checks out the current file; false restarts the files controller's init task and tells
     * the preview controller it has completed.
     */
    public void fileCheckOutResponse(boolean value)
    {
        Log2.debug("CheckOutFlow  fileCheckOutResponse:  " + value);
        if (value) { //Sucess
            FilePreviewController.getInstance().checkOutCurrentFile();
        }
        else {
            DashBoardFilesController.getInstance().startInitTask();
            FilePreviewController.getInstance().notifyCompleted();
        }
    }

    /**
     * thumbPaths, modifiedDateArray and paths are parallel arrays read up to thumbPaths.length, so
     * the other two must be at least that long. A null thumbPaths is only logged and the file list
     * is not refreshed.
     */
    public void getThumbnailsCallback(String[] thumbPaths, String[] modifiedDateArray, String[] paths, String[] owners)
    {
        if (null == thumbPaths){
            Log2.info("DashboardJNIController  getThumbnailsCallback:  null response received" );    
        }
        else{
            Log2.info("DashboardJNIController  getThumbnailsCallback:  count items = " +  thumbPaths.length);
            List<RemoteFile> fileList = FileListModel.getInstance().getFiles();
            // Indexes the loaded file list by path so each response entry finds its file in one
            // lookup; if two files share a path, the later one in the list wins.
            Map<String, RemoteFile> fileMap = new HashMap<String, RemoteFile>();
            for (RemoteFile file : fileList){
                fileMap.put(file.getPath(), file);
            }
            
            for (int i =0; i<thumbPaths.length; i++){
                // Response paths with no matching file in the list are logged and skipped.
                RemoteFile file = fileMap.get(paths[i]);
                if (file != null){
                    file.setModifiedDate(thumbPaths[i]);
                    file.setOwner(modifiedDateArray[i]);
                    Log2.debug("DashboardJNIController  getThumbnailsCallback:  setting thumb path for " + file.getPath() +" path = " + thumbPaths[i] );
                }
                else {
                    Log2.debug("DashboardJNIController  getThumbnailsCallback:  no mapping found for " + paths[i] +" path = " + thumbPaths[i] );
                }

            }
            // Refreshes the files view once, after all entries are applied.
            DashBoardFilesController.getInstance().startInitTask();        
        }

    }

    /**---------------------------------------------
     * Native functions exposed to Java code.
     * ---------------------------------------------
     */
    public native void disableDashboard();

    public native void enableDashboard();

    public native void initController();

    public native void initINET();

    public native void dashBoardExit();

    public native void closeINET();

    public native int dashBoardInit(String serverUrl, String jnlpPath,
            int[] tunneledPort, int port, int tunnelConnectTimeout, String proxyAddr,
            String proxyUser, int screenWidth, int screenHeight,
            int heapSize, String connectionParam, int background, int tunnelingType, String relativePath,
            int screenDPI, int logLevel, int savePcapLog, int showReplay, int sessionType, int connectionFlags);

    public native int dashBoardAppsharing(String url, int port);

    public native int requestWallpaper(int x, int y, int w, String path);

    public native int getInstalledAppList();

    /**
     * Calling this directly, instead of through callGetRecentFiles, leaves recentFilesRequested
     * false, so the results are buffered in recentFiles.
     */
    public native int getRecentFiles();

    public native void sendClipboardTextToHost(String data);

    public native void sendUserCredentials(String name, String password, String domain);

    public native void setDeviceAndroidId(int id);

    public native void setFileUploadTargetPath(String path);

    public native int getFileMetaData(String remoteFilePath);

    public native int searchFileMatchingString(String term);

    public native int syncCheckedApps(String[] urls);

    public native void requestQuit();

    public native void showOverlayWindow();

    public native int dashBoardReqAppCommands(String url);

    public native int dashBoardReqPlayAppCommands(String iconPath, int id);

    public native void fileCheckOut(String path);

    public native void fileCheckIn(String path);


    public native void requestEarlyScreenSharingInit();

    public native int getMillisecondsSinceGoodRemotePeer();

    public native int getTimesSinceGoodCS();

    public native void initializeSearch();

    public native void screenSharingPaused();


    public native int appSharingRequestedForFile(String path, int fileType);

    public native void appSharingRequestedForAppInstance(String iconFilePath, int instanceID, byte[] instanceName);

    public native void closeRunningAppInstance(String userID, int instanceID, String instanceIconFilePath, String instanceName, String instanceTitle);

    public native void requestRunningAppsInstances();

    public native void requestAddFolder(String folderName);


    /**
     * Calling this overload directly keeps the filesInFolderMode left by the last
     * getFilesInFolder(String, boolean) call.
     */
    public native int getFilesInFolder(String folderPath);

    public native void stopCaptureRequest();

    public native void requestMoveFiles(String[] sourcePaths, String[] destinationFolders);


    public native void requestShareFileServiceDetails(String serviceName, String companyName);

    /** Asks the host for the file's link, which the file-sharing service makes (shareFileLinkReturned). */
    public native void requestShareFileLink(String path);

    public native void sendFileDownloadRequest(String removed);

    public native int getRecentApps(String[] remotePaths);

    public native void requestPicturesUploadFolder();
    
    public native void getThumbnails(String[] files);

    public native void screenSharingRequested(String pcUrl, String pcPort, String tunneledPortString, int port);

    /**---------------------------------------------
     * Native functions exposed to Java code END.
     * ---------------------------------------------
     */


    // Native call that ends the current session.
    private native void endSession();

    /**
     * callEndSession reads and resets the same flag directly through the AtomicBoolean.
     */
    public synchronized void setSessionClosing(boolean isClosing)
    {
        sessionClosing.set(isClosing);
    }

    public synchronized boolean getSessionClosing()
    {
        return sessionClosing.get();
    }

    /**
     * Returns true only when the native endSession returns without throwing. An Exception is
     * logged and gives false; an Error such as UnsatisfiedLinkError is not caught and propagates.
     * In every case the finally block clears sessionClosing first.
     */
    public boolean callEndSession()
    {
        boolean terminatedNormally = false;

        try {

            Log2.error(logTag + ": callEndSession() -- isClosingSession = " + sessionClosing.get());

            endSession();

            terminatedNormally = true;
        }
        catch (Exception e) {
            Log2.error(logTag + ": callEndSession()");
        }
        finally {
            sessionClosing.set(false);
        }

        Log2.error(logTag + ": callEndSession() -- terminatedNormally = " + terminatedNormally);

        return terminatedNormally;
    }


    /**
     * Numeric codes for screen-sharing notifications, built from notifyBaseCode:
     * eNotifySSRequesting is 2000 and eNotifySSAnotherUserRequesting is 2000 + 5 = 2005.
     * showNotification compares notifyError with getCode().
     */
    public enum ScreenSharingNotification
    {

        eNotifySSRequesting(notifyBaseCode),
        eNotifySSPreparing(notifyBaseCode + 1),
        eNotifySSDisonnecting(notifyBaseCode + 2),
        eNotifySSLoggingIn(notifyBaseCode + 3),
        eNotifySSStarting(notifyBaseCode + 4),
        eNotifySSAnotherUserRequesting(notifyBaseCode + 5);

        private final int code;

        private ScreenSharingNotification(int code)
        {
            this.code = code;
        }

        public int getCode()
        {
            return code;
        }

    }
    ;
}
