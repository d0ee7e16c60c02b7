/*
 * Registers listeners that receive messages as an int type plus a string payload.
 */
package com.seltaren.airtop.utils;

public interface MessageSource
{
    void addCallback(MessageListener listener);
    void removeCallback(MessageListener listener);

    public interface MessageListener
    {
        void onMessage2(int type, String data);
    }
}
