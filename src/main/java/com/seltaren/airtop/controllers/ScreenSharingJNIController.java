/*
 * Holds the native entry points that start a screen-sharing instance, close it and send it raw
 * message bytes, reached through one lazily created instance.
 */
package com.seltaren.airtop.controllers;

public class ScreenSharingJNIController
{

    private static String logTag = "ScreenSharingJNIController: ";

    // Singleton instance.
    private static ScreenSharingJNIController instance = null;


    public static ScreenSharingJNIController getInstance()
    {
        if (instance == null) {
            instance = new ScreenSharingJNIController();
        }
        return instance;
    }

    /**----------------------------------------------------
     *  Public interface exposed to Java code.
     * -------------------------------------------------
     */
    public native int init();

    public native int closeScreeeSharingInstance();

    public native int sendSSMsg(byte[] msg);

}
