/*
 * Defines upload view callbacks for an opened folder name and a file request with transfer state
 * and mode, plus add and remove methods.
 */
package com.seltaren.airtop.controllers;

public interface UploadPresenter {
    public interface UploadView {
        void onFolderOpened(String fileName);
        void onFileRequested(String fileName, FilePreviewController.TransferState transferState, FilePreviewController.TransferMode transferMode);
    }

    void addListener(UploadView view);
    void removeListener(UploadView view);
}
