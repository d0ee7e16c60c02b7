/*
 * Defines the callbacks a download view receives: integer progress, the finished local file, bytes
 * moved out of a total, and a download request carrying the remote file with its transfer state
 * and mode. It also declares methods to add or remove that view.
 */
package com.seltaren.airtop.controllers;

import com.seltaren.airtop.model.RemoteFile;

import java.io.File;

public interface DownloadPresenter {

    public interface DownloadView {
        void onProgress2(int progress);
        void onDownloadComplete(File fileName);
        void onBytesTransferred(long bytesTransferred, long totalBytes);
        void onDownloadRequested(RemoteFile file, FilePreviewController.TransferState transferState, FilePreviewController.TransferMode transferMode);
    }

    void addListener(DownloadView view);
    void removeListener(DownloadView view);
}
