/*
 * Defines share view callbacks for start, a string array result and an error code with message,
 * plus add and remove methods.
 */
package com.seltaren.airtop.controllers;

public interface SharePresenter {
    public interface ShareView {
        void onStarted();
        void onResult(String[] result);
        void onError(int errorCode, String errorMessage);
    }

    void addListener(ShareView view);
    void removeListener(ShareView view);
}
