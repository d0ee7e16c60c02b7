/*
 * Runs file searches through the native layer and filters installed apps locally, keeping the
 * results for its listener views. search starts a native query, and results collected in a pending
 * buffer replace the visible list when onSearchComplete arrives; a "search more" request keeps the
 * visible list instead. App search matches names without regard to case. Listeners are told
 * through the ContactView callbacks: onSyncStarted after file results change, onSyncFinished after
 * app results change, and onSyncFailed when apps change. The native search is set up once, when
 * the single instance is created.
 */
package com.seltaren.airtop.controllers;

import citrix.android.app.Application;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AppInfoModel;
import com.seltaren.airtop.model.FileInfo;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.views.ViewsHelper;
import com.seltaren.log.Log2;

import java.util.ArrayList;
import java.util.List;

public class SearchController implements ContactPresenter {
    private static SearchController instance = null;
    private static String searchPrefix = "DashBoardSearchController: ";
    /**
     * Passing this text to search asks for more results: the native layer receives an empty string
     * and the visible results are kept.
     */
    public static String searchMoreKey = "DB_SEARCH_MORE";
    private List<RemoteFile> fileResults = new ArrayList<RemoteFile>();
    /**
     * Gathers results while a search runs; onSearchComplete moves them into fileResults.
     */
    private List<RemoteFile> pendingFileResults = new ArrayList<RemoteFile>();
    private List<FileInfo> appResults = new ArrayList<FileInfo>();
    private ReleasingSet<ContactPresenter.ContactView> listeners = new ReleasingSet<ContactPresenter.ContactView>();
    private String searchText = "";
    private boolean moreAvailable = false;
    private boolean searchingMore = false;
    private boolean searchActive = false;
    private RemoteFile selectedFile = null;


    /**
     * Native search is set up only once, on the call that creates the instance.
     */
    public static SearchController getInstance() {
        if (instance == null) {
            instance = new SearchController();
            instance.initSearch();
        }
        return instance;
    }

    private void initSearch() {
        DashBoardJNIController.getInstance().initializeSearch();
    }

    public List<RemoteFile> getFileResults() {
        return this.fileResults;
    }

    /**
     * searchText keeps the original text, so the search-more key still passes the length check.
     * For example, "report" sends "report", the key sends "" with searchingMore set, and ""
     * completes at once, which empties the visible results.
     */
    public void search(String strText) {
        this.searchActive = true;
        this.pendingFileResults.clear();

        this.searchText = strText;
        Log2.debug(searchPrefix + " searchFile");
        if (strText.equals(searchMoreKey)) {
            strText = "";
            this.searchingMore = true;
        }
        else {
            this.searchingMore = false;
        }

        if (this.searchText.length() > 0) {
            DashBoardJNIController.getInstance().searchFileMatchingString(strText);
        }
        else {
            this.onSearchComplete(strText, false);
        }
    }

    /**
     * Entries whose flags equal 0x01 are dropped; transferId is not used.
     */
    public void addPendingFileResult(int transferId, int nFlags, String path, String name) {
        if (nFlags != 0x01) {
            RemoteFile file = new RemoteFile(path, name, nFlags, 0, "", "", "");
            this.pendingFileResults.add(file);
        }
    }

    /**
     * Appends straight to the visible results, bypassing the pending buffer, with the same 0x01
     * filter.
     */
    public void addFileResult(int transferId, int nFlags, String path, String name) {
        if (nFlags != 0x01) {
            RemoteFile file = new RemoteFile(path, name, nFlags, 0, "", "", "");
            this.fileResults.add(file);
        }
    }

    /**
     * Ignored after reset, because searchActive is false then. A normal search swaps in the
     * pending results; a search-more keeps the visible ones. Either way, listeners are notified
     * and moreAvailable comes from the flag.
     */
    public void onSearchComplete(String strSearch, boolean fBrowseAllUsedToSearch) {
        if (this.searchActive) {
            this.moreAvailable = fBrowseAllUsedToSearch;
            if (!this.searchingMore) {
                this.fileResults.clear();
                this.fileResults.addAll(this.pendingFileResults);
                this.pendingFileResults.clear();
            }

            for (ContactPresenter.ContactView listener : this.listeners) {
                if (listener != null)
                    listener.onSyncStarted();
            }
        }
    }

    public void setMoreAvailable(boolean moreAvailable) {
        this.moreAvailable = moreAvailable;
    }

    public boolean isMoreAvailable() {
        return this.moreAvailable;
    }

    @Override
    public void addListener(ContactPresenter.ContactView view) {
        this.listeners.add(view);
    }

    @Override
    public void removeListener(ContactPresenter.ContactView view) {
        this.listeners.remove2(view);
    }

    /**
     * An empty search string leaves the results empty. Matching is a substring test after
     * lowercasing both sides, so "note" matches "Notepad".
     */
    public void searchApps(String searchString) {
        this.appResults.clear();

        if (searchString.length() > 0) {
            List<FileInfo> list = AppInfoModel.getInstance().getApps();
            for (FileInfo fileInfo : list) {
                if (fileInfo.getName().toLowerCase().contains(searchString.toLowerCase()))
                    this.appResults.add(fileInfo);
            }
        }

        Log2.debug(searchPrefix + " search apps list count : " + this.appResults.size());
        // Notify listeners so that the display refreshes.
        for (ContactPresenter.ContactView listener : this.listeners) {
            listener.onSyncFinished();
        }
    }

    public void notifyAppsChanged() {
        for (ContactPresenter.ContactView listener : this.listeners) {
            if (listener != null)
                listener.onSyncFailed();
        }
    }


    /**
     * When there are search results, the index refers to them. The dashboard list is used only
     * when there are no search results and the call did not come from the search list. The index
     * must be in range for whichever list is chosen.
     */
    public void openApp(int index, boolean fFromSearchList) {
        FileInfo fileInfo = null;

        if (this.appResults.size() > 0)
            fileInfo = this.appResults.get(index);

        if (!fFromSearchList && fileInfo == null) {
            fileInfo = AppInfoModel.getInstance().getApps().get(index);
        }

        if (fileInfo != null) {
            // Launch the app (be it from the search list or dashboard list).
            DashBoardController.getInstance().launchApp(fileInfo);
            Application.getResources(GoToMyPCApplication.getInstance());
        }
    }

    public void setSelectedFile(RemoteFile selectedFile) {
        this.selectedFile = selectedFile;
    }

    public RemoteFile getSelectedFile() {
        return this.selectedFile;
    }

    /**
     * Writes the same field as setSelectedFile.
     */
    public void setFocusedFile(RemoteFile focusedFile) {
        this.selectedFile = focusedFile;
    }

    public List<FileInfo> getAppResults() {
        return this.appResults;
    }

    public boolean isSearching() {
        return this.searchActive;
    }

    public void clearFileResults() {
        this.fileResults.clear();
        setMoreAvailable(false);
    }

    /**
     * Clearing searchActive makes any late onSearchComplete call do nothing.
     */
    public void reset() {
        this.searchActive = false;
        this.appResults.clear();
        clearFileResults();
        this.selectedFile = null;
        this.searchText = "";
        this.moreAvailable = false;
    }

    /**
     * Removes only the first result whose name matches, ignoring case, then notifies every
     * listener so that the list redraws.
     */
    public void removeFile(RemoteFile file) {
        for (int i = 0; i < this.fileResults.size(); ++i) {
            if (this.fileResults.get(i).getName().equalsIgnoreCase(file.getName())) {
                this.fileResults.remove(i);
                break;
            }
        }
        for (int i = 0; i < this.fileResults.size(); ++i) {
            if (this.fileResults.get(i).getClass().equals(ViewsHelper.class)) {
                this.fileResults.remove(i);
                break;
            }
        }
        // Notify listeners so that the display refreshes.
        for (ContactPresenter.ContactView listener : this.listeners) {
            listener.onSyncStarted();
        }
    }
}
