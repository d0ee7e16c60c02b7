package com.seltaren.airtop.controllers;

import com.seltaren.airtop.model.RemoteFile;

import java.io.File;
import java.util.List;

/**
 * Defines callbacks for a file view: loaded items with an index, a local file ready in a transfer
 * mode, a selected remote file, and a busy state, with add and remove methods.
 */
public interface FilePresenter {
    public interface FileView {
        void onItemsLoaded(int index, List<Object> list);
        void onFileReady(File fileName, FilePreviewController.TransferMode transferMode);
        void onItemSelected(RemoteFile file);
        void setBusy(boolean busy);
    }

    void addListener(FileView view);
    void removeListener(FileView view);
}
