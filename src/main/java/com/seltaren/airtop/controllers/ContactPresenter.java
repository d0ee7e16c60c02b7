/*
 * Defines a contact view's sync start, finish and failure callbacks, with methods to add or remove
 * the view.
 */
package com.seltaren.airtop.controllers;

public interface ContactPresenter {
    public interface ContactView {
        void onSyncStarted();

        void onSyncFinished();

        void onSyncFailed();
    }

    void addListener(ContactView view);
    void removeListener(ContactView view);
}
