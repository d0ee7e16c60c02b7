/*
 * Supplies the SessionInfo for a session to code that needs it.
 */
package com.seltaren.airtop;

public interface SessionInfoProvider {

    SessionInfo getSessionInfo();
}
