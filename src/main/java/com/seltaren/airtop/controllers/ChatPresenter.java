/*
 * Defines the callbacks a chat view receives (pause, start, stop) and the methods that add or
 * remove that view as a listener.
 */
package com.seltaren.airtop.controllers;

public interface ChatPresenter {
    public interface ChatView {
        void onPause();
        void onStart();
        void onStop();
    }

    void addListener(ChatView view);
    void removeListener(ChatView view);
}
