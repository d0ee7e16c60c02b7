/*
 * Read-only view of the parameters for one remote session: identifiers, the guest token and
 * encryption key, proxy host and ports, flow-control sizes and tokens, an access code with its
 * salt, and display and connection options.
 */
package com.seltaren.airtop;

public interface SessionInfo {
    public int     getSessionId();
    public String  getGuestToken();
    public String  getProxyHost();
    public int     getProxyPort();
    public int     getClientId();
    public String  getSessionEncryptionKey();
    public int     getHeight();
    public int     getFlowCtlPacketSize();
    public int[]   getProxyPorts();
    public String  getUserLocale();
    String getAccessCode();
    String getAccessCodeSalt();
    int getFlags();

    public String getFfoParameters();
    public int    getAudioFlowCtlPacketSize();
    public int    getAudioFlowCtlTokens();
    public String getDirectConnectParams();
    public int    getWindowSize();
    public int    getShowFeedback();
    public String getCommServerHostName();
    public int    getSsNumTokens();
    public int    getNumSockets();
    public int    getUseHourGlass();
}
