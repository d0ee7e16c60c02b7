package com.seltaren.airtop.controllers;

/**
 * LogView instances receive single entries with a level or batches of lines.
 */
public interface LogPresenter {
    public interface LogView {
        void onLogEntry(int level, String entry);
        void onLogLines(String[] entries);
    }

    void addListener(LogView view);
    void removeListener(LogView view);
}
