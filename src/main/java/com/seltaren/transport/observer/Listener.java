/*
 * A callback given the notifying object and an optional data value.
 */
package com.seltaren.transport.observer;

public interface Listener {
    public void onNotify( ObservableSupport source, Object data );
}
