/*
 * Keeps one TopicKey per topic name and one notifier per key. subscribe creates both as needed and
 * adds the listener to the notifier. publish finds the notifier by key and notifies its listeners
 * in one firing round. unsubscribeAll drops the notifier but keeps the key, so hasTopic still
 * reports the name and a later subscribe starts a new notifier.
 */
package com.seltaren.transport.event;

import com.seltaren.transport.observer.ObservableSupport;
import java.util.Hashtable;

public class TopicBroker implements Broker
{
    /**
     * Maps a TopicKey to its TopicNotifier. Lookups use the key's own hashCode and equals.
     */
    private Hashtable listenersByKey = new Hashtable();

    /**
     * Maps a topic name to its single TopicKey. No method removes entries, so the same key object
     * is reused for a name.
     */
    private Hashtable keysByName = new Hashtable();

    public TopicBroker()
    {
    }

    @Override
    public void subscribe(String topic, TopicListener listener)
    {
        TopicKey topicKey = (TopicKey) keysByName.get(topic);
        if (topicKey == null)
        {
            topicKey = new TopicKey(topic);
            keysByName.put(topic, topicKey);
        }
        TopicNotifier notifier = (TopicNotifier) listenersByKey.get(topicKey);
        if (notifier == null)
        {
            notifier = new TopicNotifier();
            listenersByKey.put(topicKey, notifier);
        }
        // A listener already on this notifier is not added a second time.
        notifier.addListener(listener);
    }

    @Override
    public void unsubscribeAll(String topic)
    {
        TopicKey topicKey = (TopicKey) keysByName.get(topic);
        if (topicKey != null)
        {
            TopicNotifier notifier = (TopicNotifier) listenersByKey.get(topicKey);
            if (notifier != null)
            {
                notifier.removeAll();
                // Removing the notifier means a later subscribe to the same name builds a fresh
                // one.
                listenersByKey.remove(topicKey);
            }
        }
    }

    @Override
    public void unsubscribe(String topic, TopicListener listener)
    {
        TopicKey topicKey = (TopicKey) keysByName.get(topic);
        if (topicKey != null)
        {
            TopicNotifier notifier = (TopicNotifier) listenersByKey.get(topicKey);
            if (notifier != null)
            {
                notifier.removeListener(listener);
            }
        }
    }

    @Override
    public void publish(TopicKey topicKey)
    {
        // With no subscribers, or after unsubscribeAll, no notifier is found and publishing does
        // nothing.
        TopicNotifier notifier = (TopicNotifier) listenersByKey.get(topicKey);
        if (notifier != null)
        {
            notifier.notifyTopic(topicKey);
        }
    }

    public boolean hasTopic(String topic)
    {
        return keysByName.get(topic) != null;
    }

    static class TopicNotifier extends ObservableSupport
    {
        public TopicNotifier()
        {
        }

        public void notifyTopic(TopicKey topicKey)
        {
            // Holding the notifier's lock makes arming and firing one step, so a concurrent
            // notifyTopic cannot clear the flag in between. fireWith takes the same lock again,
            // which Java allows, and listeners run while this lock is still held.
            synchronized (this)
            {
                beginFiring();
                fireWith(topicKey);
            }
        }
    }
}
