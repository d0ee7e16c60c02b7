/*
 * Creates a new blank document, spreadsheet or presentation in local storage, opens it through
 * ShareO2File, and later uploads it to a host folder. openNewFile builds a timestamped local path,
 * remembers a RemoteFile entry for the new file, and creates the share file. setFileName renames
 * that entry, saveCreatedFile adds it to the folder's tab, and uploadFile sends the local file to
 * the host. The opened and uploading flags record the current phase and decide which path
 * notifyUploadProgress reports. The controller is a single, lazily created instance.
 */
package com.seltaren.airtop.controllers;

import android.content.Context;

import com.seltaren.airtop.GoToMyPCApplication;
import com.seltaren.airtop.ReleasingSet;
import com.seltaren.airtop.model.AirtopSettings;
import com.seltaren.airtop.model.FileListModel;
import com.seltaren.airtop.model.RemoteFile;
import com.seltaren.airtop.model.TabState;
import com.seltaren.airtop.utils.ApiErrorCode;
import com.seltaren.airtop.utils.ErrorMessages;
import com.seltaren.airtop.utils.ShareO2File;
import com.seltaren.log.Log2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CreateFileController implements UploadPresenter {
    /**
     * buildNewFilePath maps each type to a name prefix and a .doc, .ppt or .xls extension.
     */
    public enum DashboardFileType {
        kDocumentFile,
        kPresentationFile,
        kSpreadsheetFile
    }

    private static String TAG = "DashboardCreateFileController: ";
    private static CreateFileController instance = null;
    /**
     * The host folder in backslash form. Host names are built as folderPath + "\\" + fileName.
     */
    private String folderPath = DashBoardFilesController.ROOT_FOLDER_PATH;
    /**
     * The local path of the created file, which uploadFile sends to the host.
     */
    private String fullPath = "";
    private String fileName = "";
    private RemoteFile createdFile = null;
    private ReleasingSet<UploadPresenter.UploadView> listeners = new ReleasingSet<UploadPresenter.UploadView>();
    private boolean opened = false;
    private boolean uploading = false;
    private boolean uploadFlag = false;
    private ShareO2File shareFile;

    public static CreateFileController getInstance() {
        if (CreateFileController.instance == null)
            CreateFileController.instance = new CreateFileController();
        return CreateFileController.instance;
    }

    public String getFolderPath() {
        return this.folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFileName() {
        return this.fileName;
    }

    /**
     * The order matters: the state is reset, then buildNewFilePath sets fileName before it is used
     * to name the RemoteFile entry. Any exception resets the state again, so opened stays false.
     */
    public void openNewFile(Context context, DashboardFileType fileType) {
        try {
            resetState();
            String path = buildNewFilePath(fileType);
            this.opened = true;
            this.uploading = false;
            String fullName = this.folderPath + "\\" + this.fileName;
            this.createdFile = new RemoteFile(fullName, this.fileName, 0, 0, "", "", "");
            Log2.info(TAG + " openFile using O2API : " + path);
            if (shareFile != null) {
                shareFile = null;
            }
            shareFile = new ShareO2File(path);
            // The share file has flag 16 cleared and is set read-only before it is created.
            shareFile.clearFlag(16);
            shareFile.setReadOnly(true);
            shareFile.create(context);

        } catch (Exception e) {
            resetState();
            Log2.error(TAG + " Error in opening file: " + ErrorMessages.getStackTraceString(e));
        }
    }

    /**
     * Turns the host folder into a local one by dropping colons and changing backslashes to
     * slashes. For example, "C:\Docs" becomes "C/Docs", giving
     * <storage>/<sessionId>/C/Docs/Document_<timestamp>.doc. If there is no storage directory, the
     * host folder is returned as is and fileName keeps its earlier value.
     */
    private String buildNewFilePath(DashboardFileType fileType) {
        ApiErrorCode err = ApiErrorCode.CODE_2000;
        File dir = GoToMyPCApplication.getInstance().getExternalStorageDir();
        String tempFolderPath = this.folderPath;
        if (dir != null) {
            String sessionId = AirtopSettings.getInstance().getSessionId();

            if (tempFolderPath.contains(":")) {
                tempFolderPath = tempFolderPath.replace(":", "");
            }

            tempFolderPath = tempFolderPath.replace("\\", "/");
            String absolutePath = dir.getAbsolutePath() + "/" + sessionId + "/" + tempFolderPath + "/";
            File folder = new File(absolutePath);
            // mkdirs also creates any missing parent folders; its result is not checked.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            // The timestamp has one-second resolution, so two files of the same type created
            // within the same second get the same name.
            String dateFormat = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());

            if (fileType == DashboardFileType.kDocumentFile) {
                this.fileName = "Document_" + dateFormat + ".doc";
            } else if (fileType == DashboardFileType.kSpreadsheetFile) {
                this.fileName = "Spreadsheet_" + dateFormat + ".xls";
            } else if (fileType == DashboardFileType.kPresentationFile) {
                this.fileName = "Presentation_" + dateFormat + ".ppt";
            }

            tempFolderPath = absolutePath + this.fileName;
        }
        this.fullPath = tempFolderPath;

        // The new file's name becomes the file list's search query.
        DashBoardFilesController contr = DashBoardFilesController.getInstance();
        contr.setSearchQuery(this.fileName);

        return tempFolderPath;
    }

    /**
     * createdFile must already exist, so openNewFile has to run first; otherwise setName throws a
     * NullPointerException.
     */
    public void setFileName(String name) {
        this.fileName = name;
        String path = this.folderPath + "\\" + this.fileName;
        this.createdFile.setName(path);
        this.createdFile.setPath(this.fileName);
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Hands the entry to the preview controller and adds it to the tab for the current folder.
     */
    public void saveCreatedFile() {
        FilePreviewController.getInstance().setFile(this.createdFile);
        FileListModel.getInstance().addTabItem(this.folderPath, createdFile);
    }

    public String getFullPath() {
        return this.fullPath;
    }

    /**
     * Marks the upload phase and sends the local fullPath to the host path given. The log line
     * shows folderPath, not pathToHost.
     */
    public void uploadFile(String pathToHost) {
        Log2.info(TAG + " upload file to host: " + this.folderPath);
        this.opened = false;
        this.uploading = true;
        DashboardFilesDownloadJNIController.getInstance().sendFileTo(this.fullPath, pathToHost);
    }

    /**
     * While a new file is still open, its own path is reported; otherwise the path of the preview
     * controller's current file is reported.
     */
    public void notifyUploadProgress() {
        for (UploadPresenter.UploadView listener : this.listeners) {
            if (listener != null) {
                if (this.opened) {
                    listener.onFileRequested(this.createdFile.getPath(), FilePreviewController.TransferState.kUpload, FilePreviewController.TransferMode.kUserInitiated);
                } else {
                    listener.onFileRequested(FilePreviewController.getInstance().getFile().getPath(), FilePreviewController.TransferState.kUpload, FilePreviewController.TransferMode.kUserInitiated);
                }
            }
        }
    }

    @Override
    public void addListener(UploadPresenter.UploadView view) {
        this.listeners.add(view);
    }

    @Override
    public void removeListener(UploadPresenter.UploadView view) {
        this.listeners.remove2(view);
    }

    public boolean isOpened() {
        return this.opened;
    }

    public boolean isUploading() {
        return this.uploading;
    }

    public void resetState() {
        this.opened = false;
        this.uploading = false;
    }

    // Returns whether an upload was in progress, and resets the state if so.
    public boolean consumeUploadFlag() {
        // For example, if uploading is true, the method returns true and resets both flags, so a
        // second call returns false. uploadFlag is only used inside this method.
        this.uploadFlag = this.uploading;
        boolean value = this.uploadFlag;

        if (this.uploadFlag) {
            this.uploadFlag = false;
            resetState();
        }

        return value;
    }

    // Notify listeners that the file is saved.
    public void notifyFileSaved(String msg) {
        for (UploadPresenter.UploadView listener : this.listeners) {
            if (listener != null)
                listener.onFolderOpened(msg);
        }
    }

    /**
     * shareFile is created by openNewFile, so this must not be called before it.
     */
    public void setDocumentName(String docName) {
        shareFile.setPath(docName);
    }

    //check name is already present in current folder
    public boolean isNameAvailable(String name) {
        // Assumes a tab exists for folderPath. Names are compared to the paths of its files
        // ignoring case; the top folder's tab also holds its groups (FileGroup), which are no files.
        TabState file = FileListModel.getInstance().getTabs().get(this.folderPath);
        // The items are plain Objects, so the instanceof check skips anything that is not a
        // RemoteFile.
        List<Object> list = file.getItems();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof RemoteFile && ((RemoteFile) list.get(i)).getPath().equalsIgnoreCase(name)) {
                return false;
            }
        }

        return true;
    }
}
