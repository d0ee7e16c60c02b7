/*
 * Adapts the generic listener callback to a typed handler that receives the TopicKey delivered as
 * the notification data.
 */
package com.seltaren.transport.event;

import com.seltaren.transport.observer.Listener;
import com.seltaren.transport.observer.ObservableSupport;

public abstract class TopicListener implements Listener
{
    public TopicListener()
    {
    }

    @Override
    public final void onNotify( ObservableSupport observable, Object data )
    {
        // The broker fires with the TopicKey as data. Data of any other type would make this cast
        // throw ClassCastException.
        onTopic((TopicKey)data);
    }
    public abstract void onTopic(TopicKey key);
}
