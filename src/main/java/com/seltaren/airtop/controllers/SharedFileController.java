package com.seltaren.airtop.controllers;

import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.SessionState;
import com.seltaren.airtop.utils.ApiErrorCode;
import com.seltaren.airtop.views.ShareLinkDialog;
import com.seltaren.log.Log2;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Moves a host file into the file-sharing service: browses the service's folders through the
 * host (DashBoardJNIController in folder mode, whose answers come back through addEntry,
 * setCurrentFolder and the add-folder and move results), keeps the folder path being browsed and
 * tells its SettingsView (ShareFileSyncFileActivity) when a folder is loaded (onTextChanged), a
 * folder was made (onToggle) and the move ended (onCountChanged, 0 for success). It also keeps
 * the state that the host reports for each file (setFileState); a file whose state is 1 can be
 * moved. A file's link, asked for with its state (FileListAdapter2.ACTION_COPY_LINK or
 * ACTION_SEND_LINK), is handed to the ShareLinkDialog shown for it (onLinkReturned).
 */
public class SharedFileController implements SettingsPresenter {
    private static final String TAG = "SharedFileController: ";
    public static final int STATE_MOVABLE = 1;

    private static SharedFileController instance;
    private final ReleasingSet<SettingsView> listeners = new ReleasingSet<SettingsView>();
    private final Deque<String> parents = new ArrayDeque<String>();
    private final Map<String, Integer> fileStates = new HashMap<String, Integer>();
    private String currentPath = null;
    private ShareLinkDialog linkDialog;

    public static synchronized SharedFileController getInstance() {
        if (instance == null) {
            instance = new SharedFileController();
        }
        return instance;
    }

    @Override
    public void addListener(SettingsView view) {
        listeners.add(view);
    }

    @Override
    public void removeListener(SettingsView view) {
        listeners.remove2(view);
    }

    /** Called for each item of a folder that the host lists in folder mode. */
    public void addEntry(String category, String folder, String name, String path) {
        int isFolder = (folder != null && folder.contains("Dir")) ? 1 : 0;
        SessionState.getInstance().addEntry(category, new RemoteFile(name, path, isFolder, 0, category, "", ""));
    }

    /** The host has listed the folder: the browsing screen shows its entries. */
    public void setCurrentFolder(String folder) {
        Log2.debug(TAG + "folder listed: " + folder);
        for (SettingsView view : listeners) {
            if (view != null) {
                view.onTextChanged(folder);
            }
        }
    }

    public void openFolder(String name) {
        if (currentPath == null) {
            currentPath = name;
        } else {
            parents.push(currentPath);
            currentPath = currentPath + "/" + name;
        }
    }

    public void loadFolder() {
        if (currentPath != null) {
            DashBoardJNIController.getInstance().getFilesInFolder(currentPath, true);
        }
    }

    public void refreshFolders() {
        if (currentPath != null) {
            SessionState.getInstance().clearEntries(currentPath);
        }
        loadFolder();
    }

    public void navigateUp() {
        if (!parents.isEmpty()) {
            currentPath = parents.pop();
        }
        loadFolder();
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public String getSubtitle() {
        return (currentPath == null) ? "" : currentPath;
    }

    public void addFolder(String name) {
        DashBoardJNIController.getInstance().requestAddFolder(getSubtitle() + "/" + name);
    }

    public void onAddFolderResult(int responseCode) {
        boolean made = responseCode == ApiErrorCode.CODE_2000.getCode();
        for (SettingsView view : listeners) {
            if (view != null) {
                view.onToggle(made);
            }
        }
    }

    public void moveFile(RemoteFile file) {
        DashBoardJNIController.getInstance().requestMoveFiles(new String[] { file.getPath() },
                new String[] { getSubtitle() });
    }

    public void onMoveFileResult(int responseCode) {
        int result = (responseCode == ApiErrorCode.CODE_2000.getCode()) ? 0 : responseCode;
        for (SettingsView view : listeners) {
            if (view != null) {
                view.onCountChanged(result);
            }
        }
    }

    public void resetState() {
        currentPath = null;
        parents.clear();
    }

    public void clearFolderCache() {
        SessionState.getInstance().clearAll();
    }

    public void setFileState(String name, int state) {
        fileStates.put(name, state);
    }

    /** The dialog that waits for the next link asked for (a ShareLinkDialog shown for a file). */
    public void setLinkDialog(ShareLinkDialog dialog) {
        linkDialog = dialog;
    }

    /** The file's link has come back: its dialog shows it and copies or sends it, as the file's state asks. */
    public void onLinkReturned(String name, String link) {
        if (linkDialog != null) {
            linkDialog.setLink(link, fileStates.get(name));
            linkDialog = null;
        }
    }

    public void clearFile(String name) {
        fileStates.remove(name);
    }

    public boolean isShareFile(String name) {
        Integer state = fileStates.get(name);
        return state != null && state == STATE_MOVABLE;
    }

    public boolean canMoveToShareFile(String name) {
        return isShareFile(name);
    }
}
