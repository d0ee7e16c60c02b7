package com.seltaren.airtop.controllers;

import com.seltaren.airtop.VersionInfo;

import java.util.ArrayList;

/**
 * Defines search view callbacks: status and detail changes keyed by an integer host ID, received
 * version lists, completion and error messages, plus methods to add or remove the view.
 */
public interface SearchPresenter {
    public interface SearchView2 {
        void onComplete();
        void onStatusChanged(Integer hostID, String accessible);
        void onDetailsChanged(Integer hostID, String name, String visibility);
        void onItemsReceived(ArrayList<VersionInfo> list);
        void onMessage(int errorCode, String errorMessage);
    }

    void addListener(SearchView2 view);
    void removeListener(SearchView2 view);
}
