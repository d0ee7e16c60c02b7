package com.seltaren.transport.event;

/**
 * Key of a topic in a TopicBroker: the topic's name, compared by value.
 */
public class TopicKey
{
    private final String name;

    public TopicKey(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof TopicKey) && name.equals(((TopicKey) o).name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return name;
    }
}
