/*
 * Adds a session-id setter to the ViewerEvents callbacks.
 */
package com.quamevio.insession;

public interface ViewerEventSink extends ViewerEvents {

	void setSessionId(String sessionId);
	
}
