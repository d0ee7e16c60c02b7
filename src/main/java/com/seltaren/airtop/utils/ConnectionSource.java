/*
 * Lets listeners register and unregister for connection events: connecting, progress with an int
 * type, connected and disconnected.
 */
package com.seltaren.airtop.utils;

public interface ConnectionSource
{
    void addListener(ConnectionListener listener);
    void removeListener(ConnectionListener listener);

    public interface ConnectionListener
    {
        void onConnecting();
        void onConnectionProgress(int type);
        void onConnected();
        void onDisconnected();
    }
}
