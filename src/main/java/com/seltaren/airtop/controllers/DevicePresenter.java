/*
 * Defines a device view's single completion callback and methods to add or remove the view.
 */
package com.seltaren.airtop.controllers;

public interface DevicePresenter {
    public interface DeviceView {
        void onDone();
    }

    void addListener(DeviceView view);
    void removeListener(DeviceView view);
}
