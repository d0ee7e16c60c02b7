/*
 * Keeps the dashboard's file-browsing state in a single shared instance and passes it between the
 * native layer, the shared FileListModel and the registered views. Native callbacks arrive in
 * stages. Root categories and their items fill the group map, and each folder-info callback is
 * counted until every group has reported; the flattened root list is then stored as a tab and
 * pushed to FolderView listeners. Folder navigation tracks a depth in currentLevel, drops deeper
 * tabs and asks the native side for the next listing by folder name. Recent files are backed up
 * and rebuilt into their own tab. Their thumbnails are matched against a per-session local cache,
 * read on a background task, queued for download when absent and pruned once no longer listed.
 */
package com.seltaren.airtop.controllers;

import android.content.res.Resources;
import android.os.AsyncTask;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.CachedFile;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.TabState;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.FileSyncStore;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.utils.ListenerHost.UpdateListener;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Controller class for Manging Files
 */
public class DashBoardFilesController implements FolderPresenter, FilePresenter {
    /**
     * Prefix placed before every log message from this controller.
     */
    private static String LOG_TAG = "DashBoardFilesController: ";
    private static DashBoardFilesController instance = null;
    public static final String RECENT_ITEMS_KEY = "RECENT_ITEMS";
    /**
     * Resolved from a string resource when the class loads. It serves as the tab key of the
     * recent-files tab and as the path that onFolderFileLoaded checks to tell the recent-files
     * entry apart from a real folder.
     */
    public static final String RECENT_FILES_NAME = Application.getResources(GoToMyPCApplication.getInstance()).getString(R.string.recentFiles);
    /**
     * Used both as the folder name sent to the native side for the top-level listing and as the
     * key under which buildRootList stores the root tab.
     */
    public static final String ROOT_FOLDER_PATH = "*";
    /**
     * Navigation depth. 0 means the root list has not been built yet; onFolderInfoUpdated and
     * createCategoryItem behave differently there than at deeper levels.
     */
    private volatile int currentLevel = 0;
    /**
     * Counts folder-info callbacks received while at level 0; only resetState sets it back to 0.
     */
    private int folderInfoCount = 0;
    private boolean recentSelected = false;
    private boolean recentLoaded = false;
    private int displayMode = 0;
    /**
     * Three separate listener sets: folder views get listings and refreshes, file views get
     * recent-file updates, and update listeners are told when thumbnail content arrives.
     */
    private ReleasingSet<FolderView> listeners = new ReleasingSet<FolderView>();
    private ReleasingSet<FileView> otherListeners = new ReleasingSet<FileView>();
    private ReleasingSet<UpdateListener> transferListeners = new ReleasingSet<UpdateListener>();
    /**
     * The background thumbnail loader currently running, kept so startInitTask can cancel it
     * before starting another.
     */
    private InitTask initTask = null;
    private String searchQuery = "";
    private Resources resources = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
    private boolean pendingRefresh = false;


    /**
     * Lazily creates the shared instance on first call; later calls return that same object, so
     * all callers share one set of listeners and state.
     */
    public static DashBoardFilesController getInstance() {
        if (null == instance) {
            instance = new DashBoardFilesController();
        }
        return instance;
    }

    public void resetRecentLoaded() {
        recentLoaded = false;
    }

    public void loadRootFiles() {
        // Runs only while the group map has no categories, so a repeat call after the root is
        // loaded does nothing.
        if (FileListModel.getInstance().getAppInfo().getGroupCount() <= 0) {
            FileListModel.getInstance().resetToHomeTab();
            // When a cached root model exists, it is installed and shown straight away at level 1
            // with the full list type. The native root request still follows, so the cached view
            // is refreshed by live data.
            FileListModel cachedFileModel = InternalFileCache.readRootFiles();
            if (cachedFileModel == null) {
                DashBoardJNIController.getInstance().getFilesInFolder(ROOT_FOLDER_PATH, false);
            } else {
                Log2.info(LOG_TAG + " Root Files data obtained from CACHE DATA");
                FileListModel.setInstance(cachedFileModel);
                setRecentSelected(true);
                currentLevel = 1;
                DashBoardController.getInstance().setListType(FileListPresenter.FileListType.TYPE_ALL);
                DashBoardJNIController.getInstance().getFilesInFolder(ROOT_FOLDER_PATH, false);
            }
        }
    }

    public void createRootCategory(String categoryName, String path) {
        Log2.debug(LOG_TAG + " createRootCategory: " + categoryName + " path: " + path);
        // Creates the group map on first use so addGroup always has somewhere to put the category.
        if (FileListModel.getInstance().getAppInfo() == null) {
            FileListModel.getInstance().ensureAppInfo();
        }
        FileListModel.getInstance().getAppInfo().addGroup(categoryName, path);
    }

    public void createCategoryItem(String categoryName, int numOfFiles, String path, String displayString) {
        Log2.debug(LOG_TAG + " createCategoryItem: " + categoryName + " filePath: " + path + " fileName" + displayString);
        RemoteFile remoteFile = new RemoteFile(path, displayString, numOfFiles, 0, "", "", "");
        FileListModel.FileGroupMap fileGroupMap = FileListModel.getInstance().getAppInfo();
        // Items arriving before the root list is built go into their category group. After that,
        // or with no group map, they are added as tab items instead.
        if (fileGroupMap == null || currentLevel != 0) {
            FileListModel.getInstance().addTabItem(categoryName, remoteFile);
        } else {
            fileGroupMap.addFileToGroup(categoryName, remoteFile);
        }
    }

    /**
     * Flattens the group map into one list, each group followed by its files in getGroupNames
     * order. For groups A (files a1, a2) and B (file b1) it yields A, a1, a2, B, b1, stored as the
     * tab under ROOT_FOLDER_PATH.
     */
    public void buildRootList() {
        List<Object> rootItems = new ArrayList<Object>();
        for (String categoryName : FileListModel.getInstance().getAppInfo().getGroupNames()) {
            FileListModel.FileGroup fileGroup = FileListModel.getInstance().getAppInfo().getGroup(categoryName);
            rootItems.add(fileGroup);
            rootItems.addAll(fileGroup.getFiles());
        }
        TabState rootTabState = new TabState(rootItems, false, 0, ROOT_FOLDER_PATH);
        FileListModel.getInstance().putTab(ROOT_FOLDER_PATH, rootTabState);
    }

    public void requestRecentFiles() {
        Log2.debug(LOG_TAG + " getRecentFilesData: ");
        // Asks the native side for recent files only once the root group map exists.
        if (FileListModel.getInstance().getAppInfo() != null) {
            DashBoardJNIController.getInstance().callGetRecentFiles();
        }
    }

    /**
     * At level 0 each call is counted, and the root list is built only when the count equals the
     * number of groups. With 3 groups, the third call builds it, moves to level 1 and sends the
     * root items to every FolderView. At deeper levels the tab keyed by folderPath is sent as is.
     */
    public void onFolderInfoUpdated(String folderPath) {
        Log2.debug(LOG_TAG + " folderInfoUpdated: " + folderPath);
        FileListModel.FileGroupMap fileGroup = FileListModel.getInstance().getAppInfo();
        if (currentLevel == 0) {
            folderInfoCount++;
            if (fileGroup != null && fileGroup.getGroupCount() == folderInfoCount) {
                buildRootList();
                currentLevel = 1;
                TabState tab = FileListModel.getInstance().getTab(currentLevel);
                if (tab != null) {
                    List<Object> rootItems = tab.getItems();
                    if (rootItems != null) {
                        for (FolderView listener : listeners) {
                            listener.onItemsLoaded(currentLevel, rootItems);
                        }
                    }
                }
            }
        } else {
            TabState tab = FileListModel.getInstance().getTabs().get(folderPath);
            if (tab != null) {
                List<Object> items = tab.getItems();
                for (FolderView listener : listeners) {
                    listener.onItemsLoaded(currentLevel, items);
                }
            }
        }
    }

    public void removeFileFromFolder(RemoteFile remoteFile, String folderPath) {
        // Does nothing unless the session is ready. Each item in this folder's tab is cast to
        // RemoteFile, so the tab must hold only files.
        if (DashBoardController.getInstance().isSessionReady()) {
            TabState tabState = FileListModel.getInstance().getTabs().get(folderPath);
            if (tabState != null) {
                List<Object> itemsList = tabState.getItems();
                for (int i = 0; i < itemsList.size(); i++) {
                    RemoteFile tempFile = (RemoteFile) itemsList.get(i);
                    // Names are compared without case, and only the first match is removed.
                    // Listeners get the list again even when nothing matched.
                    if (tempFile.getName().equalsIgnoreCase(remoteFile.getName())) {
                        itemsList.remove(i);
                        break;
                    }
                }
                for (FolderView listener : listeners) {
                    listener.onItemsLoaded(currentLevel, itemsList);
                }
            }
        }
    }

    /**
     * The count is only logged. The current recent list is backed up before new entries arrive,
     * and pruneCache later copies thumbnail content from that backup.
     */
    public void initializeFileInfo(int numberOfFiles) {
        Log2.debug(LOG_TAG + "initializeFileInfo: " + numberOfFiles);
        FileListModel.getInstance().backupRecentFiles();
    }

    public void createRecentFileInfoItem(int dateTimeVal, int itemsOfFiles, String displayString, String name, int isFolder, String size, String dateTimeString, String person) {
        Log2.debug(LOG_TAG + " createRecentFileInfoItem: " + dateTimeVal + "::" + displayString);
        RemoteFile recentFileInfo = new RemoteFile(displayString, name, itemsOfFiles, isFolder, size, dateTimeString, person);
        FileListModel.getInstance().addRecentFile(recentFileInfo);
    }

    /**
     * Copies the recent files into a new list for the tab, marks recent as both selected and
     * loaded, switches the list type to recent, and then asks the native side for thumbnails of
     * the given items.
     */
    public void onRecentFileInfoComplete(String[] itemsToGenerate) {
        Log2.debug(LOG_TAG + " recentFileInfoComplete - recent file is selected");
        recentSelected = true;
        List<Object> recentFiles = new ArrayList<Object>(FileListModel.getInstance().getFiles());
        TabState tabState = new TabState(recentFiles, false, -1, RECENT_FILES_NAME);
        FileListModel.getInstance().putTab(RECENT_FILES_NAME, tabState);
        recentLoaded = true;
        DashBoardController.getInstance().setListType(FileListPresenter.FileListType.TYPE_RECENT);
        DashBoardJNIController.getInstance().getThumbnails(itemsToGenerate);
    }

    public void onFolderFileLoaded(int level, int index, RemoteFile remoteFile) {
        // Tabs deeper than the tapped level are dropped first, so any deeper path opened earlier
        // is discarded.
        FileListModel.getInstance().removeTabsFrom(level + 1);
        if (remoteFile.isFolder()) {
            // Opening a folder goes one level deeper and records the tapped index on the current
            // tab.
            currentLevel = level + 1;
            TabState tabState = FileListModel.getInstance().getTab(level);
            tabState.setIndex(index);
            FileListModel.getInstance().setTab(level, tabState);
            if (!remoteFile.getPath().equalsIgnoreCase(RECENT_FILES_NAME)) {
                List<Object> remoteFiles = new ArrayList<Object>();
                tabState = new TabState(remoteFiles, true, -1, remoteFile.getPath());
                // A fresh empty tab keyed by folder name replaces any earlier one, stale share
                // data for it is cleared, and new files are targeted at this folder before the
                // listing is requested.
                SharedFileController.getInstance().clearFile(remoteFile.getName());
                FileListModel.getInstance().putTab(remoteFile.getName(), tabState);
                CreateFileController.getInstance().setFolderPath(remoteFile.getName());
                DashBoardJNIController.getInstance().getFilesInFolder(remoteFile.getName(), false);
            } else {
                List<Object> recentFiles = new ArrayList<Object>(FileListModel.getInstance().getFiles());
                // For the recent-files entry, the recent list is requested when empty and
                // otherwise reused as a new tab without a native call.
                if (recentFiles.isEmpty()) {
                    DashBoardJNIController.getInstance().callGetRecentFiles();
                } else {
                    TabState recentTabState = new TabState(recentFiles, false, -1, RECENT_FILES_NAME);
                    FileListModel.getInstance().putTab(RECENT_FILES_NAME, recentTabState);
                }
            }
        } else {
            // Tapping a file keeps the depth and only records which item was selected.
            currentLevel = level;
            TabState tabState = FileListModel.getInstance().getTab(level);
            tabState.setIndex(index);
            FileListModel.getInstance().setTab(level, tabState);
        }
    }

    /**
     * Registers an empty tab for the folder and requests its listing, like opening a folder, but
     * currentLevel is left unchanged.
     */
    public void addFolderEntry(RemoteFile folderEntry) {
        List<Object> returnedItems = new ArrayList<Object>();
        TabState tabState = new TabState(returnedItems, true, -1, folderEntry.getPath());
        SharedFileController.getInstance().clearFile(folderEntry.getName());
        FileListModel.getInstance().putTab(folderEntry.getName(), tabState);
        DashBoardJNIController.getInstance().getFilesInFolder(folderEntry.getName(), false);
    }


    /**
     * Removes tabs from the given level on, clears the selection on the tab above and sets the
     * depth to level minus one. goToFolderLevel(2) clears the index of tab 1 and leaves
     * currentLevel at 1; level 0 leaves currentLevel at -1 and resets no tab.
     */
    public void goToFolderLevel(int level) {
        FileListModel.getInstance().removeTabsFrom(level);
        if (level >= 1) {
            TabState tabState = FileListModel.getInstance().getTab(level - 1);
            tabState.setIndex(-1);
            FileListModel.getInstance().setTab(level - 1, tabState);
        }
        currentLevel = level - 1;
    }

    public boolean isRecentSelected() {
        return recentSelected;
    }

    public boolean isRecentLoaded() {
        return recentLoaded;
    }

    public void setRecentSelected(boolean recentSelected) {
        this.recentSelected = recentSelected;
    }

    /**
     * Starts the session activity in file-sharing mode. The native request receives 1 when the
     * dashboard is a file server and 0 otherwise, and the attempt is counted for session tracking.
     */
    public void shareFile(String path) {
        G2PController.getInstance().startGoToMyPCActivity();
        InSessionController.getInstance().setSharingMode(InSessionController.SharingMode.kFileSharing);
        int fileServer = DashBoardController.getInstance().isFileServer() ? 1 : 0;
        DashBoardJNIController.getInstance().appSharingRequestedForFile(path,fileServer);
        AppsController.getInstance().trackSessionAttempt();
    }

    /**
     * Resets the preview to this file in view mode, dropping any local copy, and asks folder views
     * to refresh; no metadata refresh is requested here.
     */
    public void viewFile(RemoteFile remoteFile) {
        FilePreviewController.getInstance().setFile(remoteFile);
        FilePreviewController.getInstance().discardLocalFile();
        FilePreviewController.getInstance().setViewMode(FilePreviewController.ViewMode.kView);
        notifyListenersRefresh();
    }

    /**
     * Both folder views and file views are told of the downloaded file.
     */
    public void notifyFileDownloaded(File file, FilePreviewController.TransferMode transferMode) {
        for (FolderView listener : listeners) {
            listener.onFileReady(file, transferMode);
        }
        for (FileView listener : otherListeners) {
            listener.onFileReady(file, transferMode);
        }
    }

    public void openFileForEdit(RemoteFile remoteFile) {
        FilePreviewController.getInstance().setFile(remoteFile);
        FilePreviewController.getInstance().discardLocalFile();
        // On a file server, a check-out is tried first, and metadata is refreshed only when
        // checkOutIfPreviewable returns false; elsewhere metadata is always refreshed.
        if (DashBoardController.getInstance().isFileServer()) {
            if (!FilePreviewController.getInstance().checkOutIfPreviewable()) {
                FilePreviewController.getInstance().refreshMetaData();
            }
        } else {
            FilePreviewController.getInstance().refreshMetaData();
        }
    }

    public void openFileWithEditor(RemoteFile remoteFile) {
        FilePreviewController.getInstance().setFile(remoteFile);
        FilePreviewController.getInstance().discardLocalFile();
        if (DashBoardController.getInstance().isFileServer()) {
            if (!FilePreviewController.getInstance().checkOutIfPreviewable()) {
                FilePreviewController.getInstance().refreshMetaData();
            }
        } else {
            FilePreviewController.getInstance().refreshMetaData();
        }
        // The analytics label is the file extension taken from the name.
        String target = FileUtils.getFileExtension(remoteFile.getName());
        AnalyticsTracker.getInstance().trackEvent(resources.getString(R.string.ga_cat_files), resources.getString(R.string.ga_action_file_edit_apps), target);
    }

    void onFileClickStub(RemoteFile remoteFile) {
    }

    /**
     * Unlike openFileForEdit, the metadata refresh here does not depend on the file-server
     * setting.
     */
    public void openFileInViewer(RemoteFile remoteFile) {
        FilePreviewController.getInstance().setFile(remoteFile);
        FilePreviewController.getInstance().discardLocalFile();
        FilePreviewController.getInstance().refreshMetaData();
    }

    public void notifyFileChanged(RemoteFile remoteFile)
    {
        for(FolderView listener: listeners)
        {
            listener.onItemSelected(remoteFile);
        }
    }

    public void notifyOtherFileChanged(RemoteFile remoteFile)
    {
        for(FileView listener: otherListeners)
        {
            listener.onItemSelected(remoteFile);
        }
    }

    public void editFileAndTrack( RemoteFile file )
    {
        // The file name, not a path, is what is passed to shareFile here.
        this.shareFile(file.getName());

        String extension = FileUtils.getFileExtension(file.getName());
        AnalyticsTracker.getInstance().trackEvent(resources.getString(R.string.ga_cat_files), resources.getString(R.string.ga_action_file_edit_apps), extension );
    }

    public void pinFile( RemoteFile file )
    {
        // Queues the file to be saved on the device and records an analytics event with its
        // extension.
        FilePreviewController.getInstance().queueSaveOnDevice(file);
        String extension = FileUtils.getFileExtension(file.getName());
        AnalyticsTracker.getInstance().trackEvent(resources.getString(R.string.ga_cat_files), resources.getString(R.string.ga_file_pin), extension );
    }

    public void unpinFile( RemoteFile file )
    {
        File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        if (extDir != null) {
            String sessionId = AirtopSettings.getInstance().getSessionId();
            // The local copy lives under external storage, then the session id, then the file's
            // download path. It is deleted only when isInsideFolder confirms it lies inside that
            // session directory.
            String localPath = extDir.getAbsolutePath() + "/" + sessionId + "/" + FileSyncStore.getInstance().getDownloadPath(file);
            File tempFile = new File(localPath);
            File sessionDir = new File(extDir.getAbsolutePath() + "/" + sessionId);
            if (tempFile != null && tempFile.exists() && isInsideFolder(sessionDir, tempFile)) {
                tempFile.delete();
            }
        }
        // The stored sync record is removed even when there is no external storage or no local
        // file.
        FileSyncStore.getInstance().deleteFile(file.getName());
        String extension = FileUtils.getFileExtension(file.getName());
        AnalyticsTracker.getInstance().trackEvent(resources.getString(R.string.ga_cat_files), resources.getString(R.string.ga_file_unpin), extension );
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    public int getFolderLevel() {
        return currentLevel;
    }

    /**
     * Clears the model, depth, root counter, display mode and recent flags. Listeners, the search
     * query, the pending-refresh flag and any running init task are left as they are.
     */
    public void resetState() {
        FileListModel.getInstance().clearAll();
        currentLevel = 0;
        folderInfoCount = 0;
        displayMode = 0;
        recentSelected = false;
        recentLoaded = false;
    }

    @Override
    public void addListener(FolderView listener) {
        this.listeners.add(listener);
        // The root list is told once, when onFolderInfoUpdated builds it: a listener added after
        // that (a files page that opens later) is handed it here.
        TabState rootTab = FileListModel.getInstance().getTabs().get(ROOT_FOLDER_PATH);
        // The root tab is handed over only at level 1, so a listener added while browsing a deeper
        // folder does not get it here.
        if (currentLevel == 1 && rootTab != null) {
            listener.onItemsLoaded(currentLevel, rootTab.getItems());
        }
    }

    public void notifyListenersRefresh() {
        for(FolderView listener: listeners) {
            listener.onRefresh();
        }
    }

    @Override
    public void removeListener(FolderView listener) {
        this.listeners.remove2(listener);
    }

    /**
     * Only FileView listeners are told. They receive the items of the recent-files tab, and
     * nothing is sent if that tab was never created.
     */
    public void updateRecentFilesData(List<RemoteFile> newFileInfoList) {
        Log2.debug(LOG_TAG + " Checking Recent Item Update updateRecentFilesData");
        FileListModel.getInstance().replaceRecentFiles(newFileInfoList);
        Log2.debug(LOG_TAG + " Checking Recent Item Update updateRecentFilesData - recent file is selected");
        TabState tabState = FileListModel.getInstance().getTabs().get(RECENT_FILES_NAME);
        if (tabState != null) {
            List<Object> itemsList = tabState.getItems();
            for (FileView listener : otherListeners) {
                listener.onItemsLoaded(currentLevel, itemsList);
            }
        }
    }

    /**
     * Records the new state for the file name and then asks the native side for that file's share
     * link.
     */
    public void updateFileState(RemoteFile remoteFile, int state) {
        SharedFileController.getInstance().setFileState(remoteFile.getName(), state);
        DashBoardJNIController.getInstance().requestShareFileLink(remoteFile.getName());
    }


    public void loadFilesFromCache(List<RemoteFile> files) {
        boolean fileReady = false;
        for (int fileCount = 0; fileCount < files.size(); fileCount++) {
            RemoteFile singleFile = files.get(fileCount);
            // Entries with no modified-date value are skipped, since that value is both the
            // thumbnail cache key and the relative path of the cached file.
            if (singleFile == null || singleFile.getModifiedDate().isEmpty()) {
                continue;
            }
            ArrayList<CachedFile> thumbnailStoreTemp = FileListModel.getInstance().getThumbnailStore();
            if (thumbnailStoreTemp != null) {
                boolean thumbailFound = false;
                for (int cacheFileCount = 0; cacheFileCount < thumbnailStoreTemp.size(); cacheFileCount++) {
                    CachedFile cachedFile = thumbnailStoreTemp.get(cacheFileCount);
                    // A cached thumbnail counts as a match only when both the modified-date value
                    // and the owner are equal.
                    if (cachedFile.getModifiedDate().equals(singleFile.getModifiedDate()) &&
                        cachedFile.getOwner().equals(singleFile.getOwner())) {
                        thumbailFound = true;
                        FileInputStream inputStream = null;
                        try {
                            // getLocalFilePath returns an empty string for a missing file; opening
                            // that fails, and the error is logged and the entry is left without
                            // content.
                            String localFilePath = getLocalFilePath(singleFile.getModifiedDate());
                            File localFile = new File(localFilePath);
                            byte[] content;
                            inputStream = new FileInputStream(localFile);
                            // The buffer is sized to the file's length at open time and filled one
                            // byte at a time until end of stream.
                            content = new byte[(int) inputStream.getChannel().size()];
                            int readVal, i = 0;
                            while ((readVal = inputStream.read()) != -1) {
                                content[i++] = (byte) readVal;
                            }
                            singleFile.setContent(content);
                            fileReady = true;
                        } catch (Exception e) {
                            Log2.error(LOG_TAG + "Reading from File failed: " + ErrorMessages.getStackTraceString(e));
                        } finally {
                            try {
                                if (inputStream != null)
                                    inputStream.close();
                            } catch (Exception e) {
                                // ignore that
                            }
                            // After a successful read, every non-null update listener is notified
                            // once. The flag is then cleared so the next file starts unset.
                            if (fileReady) {
                                for (UpdateListener listener : transferListeners) {
                                    if (listener != null) {
                                        listener.onUpdate();
                                        fileReady = false;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }
                // No cached thumbnail was found, so a download for this key is queued, unless one
                // is queued already. When the thumbnail store is null, nothing is queued.
                if (!thumbailFound && !TransferQueue.getInstance().hasPath(singleFile.getModifiedDate())) {
                    TransferTask transferTask = new TransferTask(singleFile.getModifiedDate(), 0, FilePreviewController.TransferMode.kAppInitiated, FilePreviewController.TransferState.kDownload, singleFile.getOwner());
                    TransferQueue.getInstance().enqueue(transferTask);
                }
            }
        }
    }

    /**
     * Runs only when both the thumbnail store and the backup taken by initializeFileInfo are
     * non-empty.
     */
    public void pruneCache() {
        if (!FileListModel.getInstance().getThumbnailStore().isEmpty()) {
            List<RemoteFile> files = FileListModel.getInstance().getBackupFiles();
            if (!files.isEmpty()) {
                List<RemoteFile> recentFiles = FileListModel.getInstance().getFiles();
                for (int fileCount = 0; fileCount < recentFiles.size(); fileCount++) {
                    RemoteFile singleFile = recentFiles.get(fileCount);
                    // Each current recent file takes content from the first backup entry with the
                    // same name that has content. It also takes that entry's modified-date value
                    // when its own is empty.
                    for (int i = 0; i < files.size(); i++) {
                        RemoteFile file = files.get(i);
                        if (!file.getName().equals(singleFile.getName()) || file.getContent() == null) {
                            continue;
                        }
                        singleFile.setContent(file.getContent());
                        if (singleFile.getModifiedDate().isEmpty()) {
                            singleFile.setModifiedDate(file.getModifiedDate());
                        }
                        break;
                    }
                }
                // The backup is emptied once merged, so a second call does nothing until the next
                // initializeFileInfo.
                files.clear();
                Iterator<CachedFile> iterator = FileListModel.getInstance().getThumbnailStore().iterator();
                while (iterator.hasNext()) {
                    CachedFile cachedFile = iterator.next();
                    boolean fileExist = false;
                    // A cache entry survives only if some current recent file has the same
                    // modified-date value. If the old list had keys k1 and k2 and the new list
                    // only k2, the local file for k1 is deleted and its entry removed.
                    for (int index = 0; index < recentFiles.size(); index++) {
                        RemoteFile singleFile = recentFiles.get(index);
                        if (singleFile.getModifiedDate().equals(cachedFile.getModifiedDate())) {
                            fileExist = true;
                            break;
                        }
                    }
                    if (!fileExist) {
                        String filePath = getLocalFilePath(cachedFile.getModifiedDate());
                        if (filePath.length() > 0) {
                            File localCachedFile = new File(filePath);
                            if (localCachedFile.exists()) {
                                localCachedFile.delete();
                            }
                        }
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * An earlier task that is still running is cancelled with interruption before the new one
     * starts. The new task runs on the shared thread pool.
     */
    public void startInitTask() {
        if (initTask != null && !initTask.isCancelled()) {
            initTask.cancel(true);
            initTask = null;
        }
        initTask = new InitTask();
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sets the content of an item in the files list that has this id.
     *
     * @param iconID ID of the item in the files list.
     * @param iconRaw icon data to set as content
     */
    public void setFileContent(String iconID, byte[] iconRaw) {
        // The copied list still holds the model's own RemoteFile objects, so setting content here
        // changes the model. Only the first file with a matching modified-date value is updated,
        // and listeners are not notified when nothing matches.
        List<RemoteFile> files = new ArrayList<RemoteFile>(FileListModel.getInstance().getFiles());
        for (int i = 0; i < files.size(); i++) {
            RemoteFile file = files.get(i);
            if (iconID.equals(file.getModifiedDate())) {
                file.setContent(iconRaw);
                for (UpdateListener listener : transferListeners) {
                    if (listener != null) {
                        listener.onUpdate();
                    }
                }
                break;
            }
        }
    }

    public void addListener(UpdateListener listener) {
        this.transferListeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        this.transferListeners.remove2(listener);
    }


    /**
     * Treats the modified-date value as a path relative to the session directory. Colons are
     * removed and backslashes turned into slashes, so "C:\Docs\a.txt" becomes
     * externalDir/sessionId/C/Docs/a.txt.
     */
    public String getLocalFilePath(String modifiedDate) {
        File extDir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        if (extDir != null) {
            String sessionId = AirtopSettings.getInstance().getSessionId();
            // add remote Path to fetch the file
            if (modifiedDate.contains(":")) {
                modifiedDate = modifiedDate.replace(":", "");
            }
            modifiedDate = modifiedDate.replace("\\", "/");
            String localPath = extDir.getAbsolutePath() + "/" + sessionId + "/" + modifiedDate;
            File testFile = new File(localPath);
            File sessionDir = new File(extDir.getAbsolutePath() + "/" + sessionId);
            // The path is returned only if the file exists inside the session directory.
            // Otherwise, or with no external storage, the result is an empty string.
            if (testFile.exists() && isInsideFolder(sessionDir, testFile)) {
                return localPath;
            }
        }
        return "";
    }

    /**
     * Compares canonical paths, so "..", "." and symbolic links are resolved first. A separator is
     * added to the base so that /x/s1 does not count as containing /x/s12/f; a canonicalisation
     * error yields false.
     */
    private static boolean isInsideFolder(File baseDir, File file) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void addListener(FileView listener) {
        this.otherListeners.add(listener);
    }

    @Override
    public void removeListener(FileView listener) {
        this.otherListeners.remove2(listener);
    }


    /**
     * Loads cached thumbnails off the main thread, with the completion step running back on the
     * main thread.
     */
    private class InitTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return doInit(params);
        }

        @Override
        protected void onPostExecute(Void param) {
            onInitFinished(param);
        }

        /**
         * Polls every 100 ms until the file-transfer setup is no longer pending before reading the
         * cache. Any exception, including the interruption caused by cancel(true) during the
         * sleep, is logged and the task ends.
         */
        protected Void doInit(Void... params) {
            try {
                while (FilePreviewController.getInstance().isTransferInitPending()) {
                    Log2.debug(LOG_TAG + "FileTransfer Init Task in Progress ");
                    Thread.sleep(100);
                }
                loadFilesFromCache(FileListModel.getInstance().getFiles());
            } catch (Exception e) {
                Log2.error(LOG_TAG + " Exception in dashboard Init: " + ErrorMessages.getStackTraceString(e));
            }
            return null;
        }

        protected void onInitFinished(Void param) {
            super.onPostExecute(param);
            Log2.debug(LOG_TAG + " onPostExecute");
        }
    }

    public boolean isOfficeFile(String path)
    {
        // True only for the document, spreadsheet and presentation types defined in FileUtils.
        return FileUtils.getFileType(path) == FileUtils.FileType.FILE_DOC ||
                FileUtils.getFileType(path) == FileUtils.FileType.FILE_XLS ||
                FileUtils.getFileType(path) == FileUtils.FileType.FILE_PPT;
    }

    public String getSearchQuery() {
        return this.searchQuery;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    /**
     * Stored for other components to set and read; nothing else in this controller reads or
     * changes it.
     */
    public boolean isPendingRefresh()
    {
        return this.pendingRefresh;
    }

    public void setPendingRefresh(boolean pendingRefresh)
    {
        this.pendingRefresh = pendingRefresh;
    }

}
