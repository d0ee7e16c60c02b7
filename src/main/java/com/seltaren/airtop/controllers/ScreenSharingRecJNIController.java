/*
 * Holds the native calls that open, read from and close a screen-sharing channel, plus two
 * callbacks that hand received data to InSessionController. Received bytes go on as input or state
 * events; a null or empty payload instead un-pauses the viewer.
 */
package com.seltaren.airtop.controllers;

public class ScreenSharingRecJNIController
{

    private static String logTag = "ScreenSharingRecJNIController: ";

    // Singleton instance.
    private static ScreenSharingRecJNIController instance = null;


    public static ScreenSharingRecJNIController getInstance()
    {
        if (instance == null) {
            instance = new ScreenSharingRecJNIController();
        }
        return instance;
    }
    

    /**-------------------------------------
     *  Public interface exposed to Java code.
     * -------------------------------------------------  
     */
    public native int createScreenSharingChannel(String serverURL, String jnlpPath,
            int[] tunneledPorts, int screeningPort, int tunnelConnectTimeout, String proxyAddress,
            String proxyUser, int screenWidth, int screenHeight,
            int heapSize, String connectionParam, int background, int tunnelingType, String relativePath,
            int screenDPI, int logLevel, int savePcapLog, int showReplay, int networkType,
            int connectionFlags, int sessionFlags);

    public native int closeScreeeSharingChannel();

    public native int receiveMsg();

    public native int receiveSSMsg(int type, int size);

    public native int getSSTimesSinceGoodCS();

    public native int getSSMillisecondsSinceGoodRemotePeer();

    /**-------------------------------------
     *  Java callbacks from native implementation.
     * -------------------------------------------------  
     */
    public void handleReceivedData(int msgType, byte[] events)
    {
        // A null or zero-length payload carries no events, so it leads to setViewerPaused(false)
        // instead of being forwarded as an input event.
        if (events != null && events.length > 0) {
            InSessionController.getInstance().sendInputEvent(msgType, events, true);	
        } else {
            InSessionController.getInstance().setViewerPaused(false);
        }
    }
    
    public void handleReceivedDataWithLen(int msgType, byte[] events) 
    {
        // Same rule as handleReceivedData, except that non-empty payloads go to sendStateEvent.
        if (events != null && events.length > 0) {
            InSessionController.getInstance().sendStateEvent(msgType, events, true);	
        } else {
            InSessionController.getInstance().setViewerPaused(false);
        }
    }
}
