/*
 * Contract for viewer dialogs: NotificationController uses show and hide on screen, and getType,
 * getTitle and getDetail to identify a dialog or post it as a notification.
 */
package com.quamevio.insession;

/**
 * Common interface for viewer dialogs
 */
public interface ViewerDialog {
	public enum DialogType {
        eViewerConnnectionTryAgain,
        eUnsupportedCompressionType,
        eInactivityWarning,
        eInactivityTimeout,
        eDisconnected,
        eConfirmDisconnect,
        eUnknown
	}
	
    void show();
    void hide();

    DialogType getType();
    String getTitle();
    String getDetail();
}
