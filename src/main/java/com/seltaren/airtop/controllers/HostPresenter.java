package com.seltaren.airtop.controllers;

/**
 * HostView instances registered here are told through onConnected.
 */
public interface HostPresenter {
    public interface HostView {
        void onConnected();
    }

    void addListener(HostView view);
    void removeListener(HostView view);
}
