package com.novell.WebServiceSDK;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Stand-in for the web service client's event subscriber: queues the messages of the events it
 * subscribes to.
 */
public class WSSubscriber
{
    private final Set<String>           m_events = new HashSet<>();
    private final LinkedList<WSMessage> m_messages = new LinkedList<>();

    WSSubscriber()
    {
    }

    public void addSubscription(String[] events) throws WSException
    {
        m_events.addAll(Arrays.asList(events));
    }

    public void unsubscribe(String[] events) throws WSException
    {
        m_events.removeAll(Arrays.asList(events));
    }

    /**
     * The next queued message, or null. The stand-in service queues its messages before it
     * answers, so there is never one to wait for.
     */
    public WSMessage getMessage(boolean wait) throws WSException
    {
        return m_messages.poll();
    }

    void deliver(String event, WSMessage message)
    {
        if (m_events.contains(event))
            m_messages.add(message);
    }
}
