/*
 * Declares the lifecycle, feature-toggle and status callbacks that every implementation of the
 * event sink interfaces must supply.
 */
package com.quamevio.insession;

public interface ViewerEvents {
	/**
	 * Interface fields are implicitly public static final, so this is a shared constant.
	 */
	static final String NOT_MASTER = "Not Master";
	
	void onCloseRequested();

	void onSessionStopped();

	void onSessionPaused();

	void onConnecting();
	
	void onConnected();
	
	/**
	 * Interface methods are public abstract by default, so these three behave like the others.
	 */
	public abstract void onReconnecting();

	public abstract void onReconnected();

	public abstract void onSessionEnded();

	void onViewChanged();

	void onAudioEnabled(boolean value);

	void onClipboardEnabled(boolean value);

	void onKeyboardEnabled(boolean value);
	
	void onPrintingEnabled(boolean value);

	void onFileTransferEnabled(boolean value);
	
	void handleRejoinScreenSharing(int value);

	void handleDashBoardInit(int value);
	
	void setLabelText(String value);
	
	void setIndexValue(int value);
	
	void setSharingActive(boolean value);

	void handleSessionAuthenticated(String description, byte[] data);
	
	void setTrace(String server);
	
	void onStatusText(String address);
	
	void setUserText(String user);
	
	void setLevel(int level);
	
	void notifyWithText(int status, String message);
	
	void setRejoining(boolean value);

}
