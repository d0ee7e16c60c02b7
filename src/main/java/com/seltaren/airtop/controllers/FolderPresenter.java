package com.seltaren.airtop.controllers;

import com.seltaren.airtop.model.RemoteFile;

import java.io.File;
import java.util.List;

/**
 * Defines callbacks for a folder view: refresh, loaded items with an index, a local file ready in
 * a transfer mode and a selected remote file, with add and remove methods.
 */
public interface FolderPresenter {
    public interface FolderView {
        void onRefresh();
        void onItemsLoaded(int index, List<Object> list);
        void onFileReady(File fileName, FilePreviewController.TransferMode transferMode);
        void onItemSelected(RemoteFile file);
    }

    void addListener(FolderView view);
    void removeListener(FolderView view);
}
