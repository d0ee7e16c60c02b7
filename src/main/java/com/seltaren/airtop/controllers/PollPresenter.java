/*
 * Defines a poll view's loading callback and methods to add or remove that view.
 */
package com.seltaren.airtop.controllers;

public interface PollPresenter {
    public interface PollView {
        void showLoading();
    }

    void addListener(PollView view);
    void removeListener(PollView view);
}
