/*
 * Defines settings view callbacks for changed text, a keyed integer value, a toggle state and a
 * count, with methods to add or remove the view.
 */
package com.seltaren.airtop.controllers;

public interface SettingsPresenter {
    public interface SettingsView {
        void onTextChanged(String text);
        void onValueSet(String key, int value);
        void onToggle(boolean enabled);
        void onCountChanged(int count);
    }

    void addListener(SettingsView view);
    void removeListener(SettingsView view);
}
