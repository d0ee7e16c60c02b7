/*
 * Defines a file list view's loading, error, empty-state and refresh callbacks, the list type it
 * shows (recent or all), and methods to add or remove such views.
 */
package com.seltaren.airtop.controllers;

public interface FileListPresenter {

    enum FileListType {
        TYPE_RECENT,
        TYPE_ALL
    }
    public interface FileListView {
        void refresh2();
        void hideLoading();
        void showError();
        void showEmptyState();
        void showLoading();
        void setListType(FileListType type);
        void setRefreshing(boolean refreshing);
    }

    void addView(FileListView view);
    void removeView(FileListView view);
}
