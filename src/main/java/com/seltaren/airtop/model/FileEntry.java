package com.seltaren.airtop.model;

import java.io.File;

/**
 * One file saved on the device, as stored in the saved-files table of FileSyncStore: the host it
 * came from, the user, the file's path on the host, where the copy is kept on the device, when it
 * was last viewed and its size.
 */
public class FileEntry {
    private final Long machineKey;
    private final String userName;
    private final String filePath;
    private final String downloadPath;
    private final String viewTime;
    private final long size;

    public FileEntry(Long machineKey, String userName, String filePath, String downloadPath,
                     String viewTime, long size) {
        this.machineKey = machineKey;
        this.userName = userName;
        this.filePath = filePath;
        this.downloadPath = downloadPath;
        this.viewTime = viewTime;
        this.size = size;
    }

    public Long getMachineKey() {
        return machineKey;
    }

    public String getUserName() {
        return userName;
    }

    /** The file's path (its name) on the host, the key of its row. */
    public String getFilePath() {
        return filePath;
    }

    public String getFileId() {
        return filePath;
    }

    public String getFileName() {
        return filePath;
    }

    public String getName() {
        return (filePath == null) ? null : new File(filePath).getName();
    }

    /** Where the copy lives on the device. */
    public String getDownloadPath() {
        return downloadPath;
    }

    public String getPath() {
        return downloadPath;
    }

    public String getViewTime() {
        return viewTime;
    }

    public String getLastViewed() {
        return viewTime;
    }

    public long getSize() {
        return size;
    }
}
