/*
 * Registers listeners that receive errors as an int type plus a message.
 */
package com.seltaren.airtop.utils;

public interface ErrorSource
{
    void addListener(ErrorListener listener);
    void removeListener(ErrorListener listener);

    interface ErrorListener
    {
        void onError(int type, String message);
    }
}
