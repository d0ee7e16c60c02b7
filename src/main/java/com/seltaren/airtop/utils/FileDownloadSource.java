/*
 * Registers listeners for a download's start, its int progress, and its completion, which delivers
 * the file and its FilePreviewController transfer mode.
 */
package com.seltaren.airtop.utils;

import java.io.File;

import com.seltaren.airtop.controllers.FilePreviewController;

public interface FileDownloadSource
{
    void addListener(FileDownloadListener listener);
    void removeListener(FileDownloadListener listener);

    interface FileDownloadListener
    {
        void onStarted();
        void onProgress(int progress);
        void onCompleted(File file, FilePreviewController.TransferMode mode);
    }
}
