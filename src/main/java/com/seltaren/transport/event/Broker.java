/*
 * Topic-based publish and subscribe, with topics named by string and published by TopicKey.
 */
package com.seltaren.transport.event;

public interface Broker
{
    public void subscribe(String topic, TopicListener listener);

    public void unsubscribeAll(String topic);

    public void unsubscribe(String topic, TopicListener listener);

    public void publish(TopicKey topicKey);
}
