package com.seltaren.airtop;

/**
 * Read-only view of one session's connection and display settings. This interface fixes no units
 * or value ranges.
 */
public interface SessionInfo {
    public int     getSessionId();
    public String  getGuestToken();
    public String  getUrl();
    public int     getPort();
    public int     getClientId();
    public String  getSessionEncryptionKey();
    public int     getHeight();
    public int     getDepth();
    public int[]   getBounds();
    public String  getDisplayName();
    String getAccessCode();
    String getAccessCodeSalt();
    int getFlags();

    public String getLocale();
    public int    getStatus();
    public int    getTimeout();
    public String getProtocol();
    public int    getColorDepth();
    public int    getScale();
    public String getVersionString();
    public int    getMode();
    public int    getRetries();
    public int    getLimit();
}
