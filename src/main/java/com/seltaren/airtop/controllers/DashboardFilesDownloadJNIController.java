/*
 * Exposes the native file-transfer calls for sending and receiving files and routes the native
 * side's transfer events to the preview and apps controllers. The status, start, directory,
 * success and error callbacks each forward straight to FilePreviewController, which holds the
 * transfer state; handleAppIconData feeds icon bytes to AppsController.
 */
package com.seltaren.airtop.controllers;

import com.seltaren.log.Log2;

public class DashboardFilesDownloadJNIController
{

    private static String logTag = "DashboardFilesDownloadJNIController: ";

    // Singleton instance.
    private static DashboardFilesDownloadJNIController instance = null;

    /**
     * Created lazily on first use; later calls return the same object.
     */
    public static DashboardFilesDownloadJNIController getInstance()
    {
        if (instance == null) {
            instance = new DashboardFilesDownloadJNIController();
            Log2.debug(logTag + ": Loaded - g2p-jni so file");
        }
        return instance;
    }


    /**----------------------------------------------
     * Native functions exposed to Java code.
     * ---------------------------------------------
     */
    public native int fileTransferInit(int port);

    public native int sendFile(String localPath);

    public native int fileTransferCommenceSending(String remotePath);

    public native int cancelFileDownload();

    public native int cancelFileUpload();

    public native int fileTransferExit();

    public native int sendFileTo(String targetpath, String localpath);

    public native void getDecompressedImageData(byte[] adData);


    //Java callbacks from the JNI


    public void handleFileTransferSetDirectoryEvent()
    {
        FilePreviewController.getInstance().handleSetDirectoryEvent();
    }

    public void handleFileTransferStartEvent()
    {
        FilePreviewController.getInstance().handleStartEvent();
    }

    /**
     * Passes the byte counts on unchanged; for example 512000 of 1024000 bytes means the transfer
     * is half done.
     */
    public void handleFileTransferStatusEvent(long bytesSent, long totalBytes)
    {
        FilePreviewController.getInstance().handleTransferStatus(bytesSent, totalBytes);
    }

    public void handleFileTransferSuccessful()
    {
        FilePreviewController.getInstance().handleTransferComplete();
    }

    public void handleFileTransferError(int error)
    {
        FilePreviewController.getInstance().handleTransferError(error);
    }

    /**
     * Outside transfers started for running apps, the bytes also become the current app's icon; in
     * every case they are stored as the snapshot of the app whose id AppsController holds as
     * current.
     */
    public void handleAppIconData(byte[] iconData)
    {
        if (FilePreviewController.getInstance().getTransferMode() != FilePreviewController.TransferMode.kRunningAppsInitiated) {
            AppsController.getInstance().setCurrentAppIcon(iconData);
        }
        AppsController.getInstance().setRunningAppSnapshot(AppsController.getInstance().getCurrentAppId(), iconData);

    }


}
