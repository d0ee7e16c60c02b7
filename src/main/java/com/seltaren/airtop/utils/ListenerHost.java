/*
 * Registers other hosts of the same type and declares a no-argument update callback.
 */
package com.seltaren.airtop.utils;

public interface ListenerHost
{
    void addHost(ListenerHost host);
    void removeHost(ListenerHost host);

    public interface UpdateListener
    {
        void onUpdate();
    }
}
