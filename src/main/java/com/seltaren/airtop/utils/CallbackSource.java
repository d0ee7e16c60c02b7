/*
 * Lets listeners register and unregister for progress, error, cancel, connect and disconnect
 * callbacks that carry int codes.
 */
package com.seltaren.airtop.utils;

public interface CallbackSource
{
    void addCallback(CallbackListener listener);
    void removeCallback(CallbackListener listener);

    public interface CallbackListener
    {
        void onProgress(int type);
        void onError(int taskId);
        void onCancelled();
        void onConnected();
        void onDisconnected();
    }
}
