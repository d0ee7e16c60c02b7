/*
 * Keeps the dashboard's list of installed apps and the running app instances that can be shared,
 * and queues downloads of their icons and snapshots. Installed apps come from the on-disk cache
 * when it has data; otherwise the native layer is asked for them, and addApp fills the model.
 * Running instances live in the shared AppInfoModel. syncRunningApps either merges freshly shared
 * items with the old ones or starts a background task that queues transfers, and the results come
 * back through setRunningAppIcon and setRunningAppSnapshot. handleSharingRequest acts on the
 * instance that an earlier closeRunningApp call remembered. The class is one lazily created
 * instance, and its two background tasks run on the AsyncTask thread pool.
 */
package com.seltaren.airtop.controllers;

import android.content.res.Resources;
import android.os.AsyncTask;

import citrix.android.app.Application;
import citrix.android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.AppShortcut;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.ShareItem;
import com.seltaren.airtop.utils.ActivityLogging;
import com.seltaren.airtop.utils.ActivityTracker;
import com.seltaren.airtop.utils.AnalyticsTracker;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.FileUtils;
import com.seltaren.airtop.utils.InternalFileCache;
import com.seltaren.airtop.utils.TransferQueue;
import com.seltaren.airtop.utils.TransferTask;
import com.seltaren.log.Log2;
import com.seltaren.worxdesktop.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppsController implements DevicePresenter {
    private boolean restorePending = false;
    private static String TAG = "DashboardAppsController: ";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static AppsController instance = null;
    private ReleasingSet<DeviceView> listeners = new ReleasingSet<DeviceView>();
    /**
     * Holds the user's app selection, kept apart from the model's list; getSelectedApps returns
     * this live list rather than a copy.
     */
    private ArrayList<FileInfo> selectedApps = new ArrayList<FileInfo>();
    private boolean initialized = false;
    /**
     * Compared with FileInfo.getPath in setCurrentAppIcon; cancelCurrentAppLoad resets it to an
     * empty string.
     */
    private String currentAppId = "";
    /**
     * Only the most recently started icon task is tracked; starting a new one first cancels the
     * old one.
     */
    private AppsController.AppIconsTask iconTask = null;
    private SnapshotTask snapshotTask = null;
    /**
     * Set only by closeRunningApp and never cleared here, so handleSharingRequest always sees the
     * last instance that was closed.
     */
    private ShareItem currentInstance = null;
    private boolean sharingActive = false;
    /**
     * The local folder that holds downloaded app files. setFolder sets it once, and
     * clearAppSession deletes its contents and resets it.
     */
    private String folderPath = "";
    private String pendingPath = "";
    private String selectedPath = "";
    private boolean notified = false;


    /**
     * Creates the shared controller on the first call; every later call returns the same object.
     */
    public static AppsController getInstance() {
        if (AppsController.instance == null) {
            AppsController.instance = new AppsController();
        }
        return AppsController.instance;
    }

    @Override
    public void addListener(DeviceView view) {
        this.listeners.add(view);
    }

    @Override
    public void removeListener(DeviceView view) {
        this.listeners.remove2(view);
    }

    /**
     * On a cache hit, the cached model replaces the current one and the dashboard is told it is
     * ready. On a miss, the native layer is asked for the list only while the model holds no apps,
     * so an already loaded list is not requested again.
     */
    public void loadInstalledApps() {
        Log2.debug(TAG + "getInstalledApps");
        Log2.info(TAG + " Get list of installed Apps");
        AppInfoModel data = InternalFileCache.readAppInfo();
        if (data == null) {
            if (AppInfoModel.getInstance().getApps().size() == 0)
                DashBoardJNIController.getInstance().getInstalledAppList();
        } else {
            Log2.info(TAG + " Installed Apps data obtained from CACHE DATA");
            AppInfoModel.setInstance(data);
            DashBoardController.getInstance().notifyDashBoardReady();
        }
    }

    public List<FileInfo> getApps() {
        return AppInfoModel.getInstance().getApps();
    }

    /**
     * A transferId of 0 marks the start of a new batch and clears the list first. For example,
     * calls with ids 0, 1 and 2 leave exactly three apps, even if an earlier batch had more.
     */
    public void addApp(int transferId, String name, String jpegUrl) {
        if (transferId == 0)
            AppInfoModel.getInstance().clearApps();
        FileInfo fileInfo = new FileInfo(name, jpegUrl, null);
        AppInfoModel.getInstance().addApp(fileInfo);
    }


    public void setInitialized(boolean init) {
        this.initialized = init;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    // Reinitializes the selection from the global app list.
    public void refreshAppList() {
        // Clearing first means that repeated refreshes replace the selection instead of appending
        // duplicates.
        this.selectedApps.clear();
        this.selectedApps.addAll(DashBoardController.getInstance().getAppList());
    }

    /**
     * Closes the EDIT_DOC_APP activity as ended and then refetches recent apps so that the
     * dashboard shows the synced state.
     */
    public void onSyncSuccess() {
        Log2.debug(TAG + "SyncAppsSuccess");
        ActivityTracker.getInstance().track(ActivityLogging.ActivityName.EDIT_DOC_APP, ActivityLogging.ActivityStatus.END);
        DashBoardController.getInstance().fetchRecentApps();
    }

    public void onSyncFailure() {
        ActivityTracker.getInstance().track(ActivityLogging.ActivityName.EDIT_DOC_APP, ActivityLogging.ActivityStatus.FAIL);
        Log2.error(TAG + "SyncAppsFailure");
    }

    /**
     * Adding does not check for duplicates, but removing matches by name and drops every entry
     * with that name. For example, adding "Notepad" twice gives two entries, and one removal call
     * deletes both.
     */
    public void updateSelectedApp(FileInfo fileInfo, boolean isAdd) {
        if (isAdd) {
            this.selectedApps.add(fileInfo);
        } else {
            // The iterator's remove is used so that entries can be deleted during the loop without
            // a ConcurrentModificationException.
            for (Iterator<FileInfo> i = this.selectedApps.iterator(); i.hasNext(); ) {
                if (i.next().getName().equals(fileInfo.getName())) {
                    i.remove();
                }
            }
        }
    }

    public ArrayList<FileInfo> getSelectedApps() {
        return this.selectedApps;
    }

    /**
     * Any task that has not been cancelled is cancelled with interruption before a new one starts.
     * The interrupt ends the old task's sleep loop through an exception that the task logs, so
     * only one task queues downloads at a time.
     */
    public void loadAppIcons() {
        if (this.iconTask != null && !this.iconTask.isCancelled()) {
            this.iconTask.cancel(true);
            this.iconTask = null;
        }
        this.iconTask = new AppsController.AppIconsTask();
        this.iconTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Skips apps whose icon is already cached under the app's name and apps with an empty path.
     * Each download is queued with transfer id 0 in kAppInitiated mode.
     */
    public void startIconDownloads(List<FileInfo> apps) {
        for (int i = 0; i < apps.size(); i++) {
            FileInfo app = apps.get(i);
            if (!InternalFileCache.hasExternalFile(app.getName()) && !app.getPath().isEmpty())
                TransferQueue.getInstance().enqueue(new TransferTask(app.getPath(), 0, FilePreviewController.TransferMode.kAppInitiated, FilePreviewController.TransferState.kDownload, ""));
        }
    }

    public void setCurrentAppId(String currentAppId) {
        this.currentAppId = currentAppId;
    }

    public String getCurrentAppId() {
        return this.currentAppId;
    }

    /**
     * Only the first app whose path equals currentAppId gets the icon. The dashboard is told it is
     * ready even when no app matches.
     */
    public void setCurrentAppIcon(byte[] iconData) {
        List<FileInfo> apps = DashBoardController.getInstance().getAppList();
        for (int i = 0; i < apps.size(); i++) {
            if (this.currentAppId.equals(apps.get(i).getPath())) {
                apps.get(i).setThumbnail(iconData);
                break;
            }
        }
        DashBoardController.getInstance().notifyDashBoardReady();
    }

    /**
     * True only while the task is actively RUNNING. A task that is pending, finished or already
     * cleared counts as not loading.
     */
    public boolean isLoadingIcons() {
        return this.iconTask != null && this.iconTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * Unlike loadAppIcons, this cancels only a task that is RUNNING. It always resets the current
     * app id and tears down the app session, which deletes the downloaded files.
     */
    public void cancelCurrentAppLoad() {
        if (this.iconTask != null && this.iconTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.iconTask.cancel(true);
            this.iconTask = null;
        }

        this.currentAppId = "";
        clearAppSession();
    }

    public void clearApps() {
        AppInfoModel.getInstance().clearItems();
    }

    public void addInstance(String name, int type, String icon, String jpeg, String windowName) {
        AppInfoModel.getInstance().addItem(name, type, icon, jpeg, windowName);
    }

    /**
     * In app sharing mode, the shared list replaces the item list. Each new item first takes the
     * content and thumbnail of the first old item with the same name, so images that were already
     * downloaded are kept. In any other mode, the snapshot task is restarted instead.
     */
    public void syncRunningApps() {
        if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing) {
            List<ShareItem> oldList = AppInfoModel.getInstance().getItems();
            List<ShareItem> newList = AppInfoModel.getInstance().getSharedItems();
            for (int i = 0; i < newList.size(); i++) {
                ShareItem newItem = newList.get(i);
                for (int j = 0; j < oldList.size(); j++) {
                    ShareItem oldItem = oldList.get(j);
                    // For example, if the old list has "Notepad" with a thumbnail and the new list
                    // also has "Notepad", the new entry gets that thumbnail. New items with no old
                    // match keep their own data.
                    if (newItem.getName().equals(oldItem.getName())) {
                        newItem.setContent(oldItem.getContentData());
                        newItem.setThumbnail(oldItem.getThumbnail());
                        break;
                    }
                }
            }
            AppInfoModel.getInstance().setItems(newList);
        } else {
            if (this.snapshotTask != null && !this.snapshotTask.isCancelled()) {
                this.snapshotTask.cancel(true);
                this.snapshotTask = null;
            }

            // Download snapshots and icons for the running apps.
            this.snapshotTask = new SnapshotTask();
            this.snapshotTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    public void addShortCut(String name, String icon, int count) {
        AppInfoModel.getInstance().addShortCut(name, icon, count);
    }

    /**
     * Icons are queued by each item's path, and only empty paths are skipped; already cached icons
     * are not checked here, unlike snapshots.
     */
    public void downloadRunningAppIcons(List<ShareItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ShareItem item = items.get(i);
            if (!item.getPath().isEmpty()) {
                TransferTask task = new TransferTask(item.getPath(), 0, FilePreviewController.TransferMode.kRunningAppsInitiated, FilePreviewController.TransferState.kDownload, "");
                TransferQueue.getInstance().enqueue(task);
            }
        }
    }

    public void downloadRunningAppSnapshots(List<ShareItem> items) {
        for (int i = 0; i < items.size(); i++) {
            ShareItem item = items.get(i);
            // A snapshot is queued by the item's label. It is skipped when a file is already
            // cached under the item's name, when the same label is already in the transfer queue,
            // or when the label is empty.
            if (!InternalFileCache.hasExternalFile(item.getName()) && !TransferQueue.getInstance().hasPath(item.getLabel()) && !item.getLabel().isEmpty()) {
                TransferTask task = new TransferTask(item.getLabel(), 0, FilePreviewController.TransferMode.kRunningAppsInitiated, FilePreviewController.TransferState.kDownload, "");
                TransferQueue.getInstance().enqueue(task);
            }
        }
    }

    /**
     * The finished icon is matched to an item by path, and only the first match is updated. During
     * app sharing, listeners are told so that the shared view refreshes.
     */
    public void setRunningAppIcon(String path, byte[] iconData) {
        List<ShareItem> apps = AppInfoModel.getInstance().getItems();
        for (int i = 0; i < apps.size(); i++) {
            ShareItem item = apps.get(i);
            if (path.equals(item.getPath())) {
                item.setThumbnail(iconData);
                if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing)
                    InSessionController.getInstance().notifyFileShareStarted();
                break;
            }
        }
    }

    /**
     * The snapshot is matched by window name against the item's label, which is the same label
     * used to queue the snapshot download.
     */
    public void setRunningAppSnapshot(String windowName, byte[] snapshotData) {
        List<ShareItem> apps = AppInfoModel.getInstance().getItems();
        for (int i = 0; i < apps.size(); i++) {
            ShareItem item = apps.get(i);
            if (windowName.equals(item.getLabel())) {
                item.setContent(snapshotData);
                if (InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing)
                    InSessionController.getInstance().notifyFileShareStarted();
                break;
            }
        }
    }

    public void requestAppSharing(ShareItem selectedApp) {
        DashBoardJNIController.getInstance().appSharingRequestedForAppInstance(selectedApp.getName(), selectedApp.getKind(), selectedApp.getContent());
    }

    // Handle the response for the app sharing request.
    public void handleSharingRequest(boolean fRejected) {
        // App menu support is turned off on every response, whether the request was accepted or
        // rejected.
        InSessionController.getInstance().setAppMenuSupported(false);

        if (fRejected) {
            // The rejected branch removes the instance remembered by closeRunningApp, if one was
            // set beforehand.
            List<ShareItem> instances = AppInfoModel.getInstance().getItems();
            for (int i = 0; i < instances.size(); i++) {
                ShareItem shareItem = instances.get(i);
                if (currentInstance != null && currentInstance.getName().equals(shareItem.getName())) {
                    // Deleting by index and then breaking straight away removes only the first
                    // item whose name matches the remembered instance.
                    instances.remove(i);
                    break;
                }
            }
            // In app sharing mode, running out of instances is treated as a session error.
            if (instances.isEmpty() && InSessionController.getInstance().getSharingMode() == InSessionController.SharingMode.kAppSharing) {
                InSessionController.getInstance().onInSessionError();
            }
        } else if (currentInstance != null) {
            sharingActive = true;
            DashBoardJNIController.getInstance().appSharingRequestedForAppInstance(currentInstance.getName(), currentInstance.getKind(), currentInstance.getContent());
            trackSessionAttempt();
        }
    }

    public boolean isSharing() {
        return this.sharingActive;
    }

    public void setSharing(boolean sharingActive) {
        this.sharingActive = sharingActive;
    }

    public void closeRunningApp(ShareItem instance) {
        // The instance is remembered before the native close call so that the later sharing
        // response can find it.
        this.currentInstance = instance;
        DashBoardJNIController.getInstance().closeRunningAppInstance(instance.getName(), instance.getKind(), instance.getLabel(), instance.getPath(), instance.getLink());
    }

    /**
     * Only the first non-empty path sets the folder, taking everything before the last "/"; for
     * example, "/a/b/snap.jpg" gives "/a/b". The path must contain "/", because lastIndexOf
     * returns -1 otherwise and substring(0, -1) throws.
     */
    public void setFolder(String path) {
        if (path != null && path.length() > 0) {
            if (this.folderPath.isEmpty())
                this.folderPath = path.substring(0, path.lastIndexOf("/"));
        }
    }

    private String getFolder() {
        return this.folderPath;
    }

    // Deletes the app related files and clears the running app list.
    public void clearAppSession() {
        if (this.snapshotTask != null && !this.snapshotTask.isCancelled()) {
            this.snapshotTask.cancel(true);
            this.snapshotTask = null;
        }
        deleteFile(getFolder());
        AppInfoModel.getInstance().clearItems();
        this.folderPath = "";
    }

    private void deleteFile(String folderPath) {
        File folder = new File(folderPath);
        if (folder != null)
            FileUtils.clearDirectory(folder);
    }

    public void setPendingPath(String path) {
        this.pendingPath = path;
    }

    public String getPendingPath() {
        return this.pendingPath;
    }

    public void setSelectedPath(String path) {
        this.selectedPath = path;
    }

    public String getSelectedPath() {
        return this.selectedPath;
    }

    /**
     * Whether an app session is waiting to be restored when app sharing next succeeds.
     */
    public boolean isRestorePending() {
        return restorePending;
    }

    public void setRestorePending(boolean pending) {
        restorePending = pending;
    }

    public boolean isNotified() {
        return this.notified;
    }

    public void setNotified(boolean flag) {
        this.notified = flag;
    }


    // Get app shortcuts.
    public ArrayList<AppShortcut> getShortCutList(String name) {
        Log2.debug(TAG + "getAppShortCutList");
        return AppInfoModel.getInstance().getShortCuts(name);
    }

    // Reset the state of shortcuts.
    public void resetShortCuts(String name) {
        Log2.debug(TAG + "resetAppShortCut - " + name);
        AppInfoModel.getInstance().resetShortCut(name);
    }


    /**
     * Clears the notified flag, then reports the apps session attempt screen to analytics using
     * the string resource.
     */
    public void trackSessionAttempt() {
        this.notified = false;

        Resources res = Context.getResources(Application.getApplicationContext(GoToMyPCApplication.getInstance()));
        AnalyticsTracker.getInstance().trackScreen(res.getString(R.string.ga_screen_apps_session_attempt));
    }

    /**
     * Waits until file transfer setup has finished, then queues icon downloads for the dashboard's
     * app list in the background.
     */
    private class AppIconsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handlePostResult(result);
        }


        protected Void runInBackground(Void... params) {
            try {
                // Polls every 100 ms. Cancelling the task interrupts the sleep, and the catch
                // below logs the resulting exception.
                while (FilePreviewController.getInstance().isTransferInitPending()) {
                    Log2.debug(TAG + "FileTransfer Init Task in Progress ");
                    Thread.sleep(100);
                }

                startIconDownloads(DashBoardController.getInstance().getAppList());
            } catch (Exception e) {
                Log2.error(TAG + "Exception in GetAppIcons: " + ErrorMessages.getStackTraceString(e));
            }

            return null;
        }

        protected void handlePostResult(Void result) {
            super.onPostExecute(result);
            Log2.debug(TAG + " onPostExecute");
        }
    }

    /**
     * Waits for file transfer setup in the same way, then queues icon and then snapshot downloads
     * for the current running items.
     */
    private class SnapshotTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return runInBackground(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            handlePostResult(result);
        }


        protected Void runInBackground(Void... params) {
            try {
                while (FilePreviewController.getInstance().isTransferInitPending()) {
                    Log2.debug(TAG + "FileTransfer Init Task in Progress ");
                    Thread.sleep(100);
                }

                // Both calls read the model's current item list at this moment, so items added
                // later are picked up only by the next sync.
                downloadRunningAppIcons(AppInfoModel.getInstance().getItems());
                downloadRunningAppSnapshots(AppInfoModel.getInstance().getItems());
            } catch (Exception e) {
                Log2.error(TAG + "Exception in GetAppInstanceSnapshotTask: " + ErrorMessages.getStackTraceString(e));
            }

            return null;
        }

        protected void handlePostResult(Void result) {
            super.onPostExecute(result);
        }
    }
}
