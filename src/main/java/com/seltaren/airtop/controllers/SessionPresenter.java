/*
 * Defines session view callbacks for opened, closed and reset events, with methods to add or
 * remove a listener.
 */
package com.seltaren.airtop.controllers;

public interface SessionPresenter {
    public interface SessionView {
        void onOpened();
        void onClosed();
        void onReset();
    };

    void addListener(SessionView listener);
    void removeListener(SessionView listener);
}
