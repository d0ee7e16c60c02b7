package formula;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Iterator;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Singleton bus. Subscriptions sit in static maps: event class, then subscriber, then channel
 * name, mapped to the delivery choice.
 */
public final class EventBus {
    private static EventBus INSTANCE = new EventBus();
    /**
     * Concurrent maps let dispatch iterate without the bus lock while register and unregister
     * change them. Their iterators are weakly consistent.
     */
    private static Map subscribers = new ConcurrentHashMap();
    private static EventBusThread thread = null;
    private static Handler handler = null;

    /**
     * Gets the instance of this class.
     *
     * @return the instance of this class
     */
    public static EventBus getInstance() {
        return INSTANCE;
    }

    private EventBus() {
    }

    /**
     * Registers the provided subscriber for each of the provided events.
     *
     * @param subscriber
     *             the subscriber receiving events
     * @param eventClass
     *             the type of the events
     * @param events
     *             the events
     */
    public final void register(RecordVisitor subscriber, Class eventClass, Enum[] events) {
        // Every event in the array uses the standard delivery choice.
        this.registerAll(subscriber, eventClass, events, CellHandler.standard);
    }


    /**
    * Registers the provided subscriber for each of the provided events.
    *
    * @param subscriber
    *          the subscriber receiving events
    * @param eventClass
    *          the type of the events
    * @param events
    *          the events
    * @param deliveryThread
    *          delivery thread choice
    */
    private synchronized void registerAll(RecordVisitor subscriber, Class eventClass, Enum[] events, CellHandler deliveryThread) {
        // Runs under the instance lock, so no other register or unregister call can interleave
        // while the array is added.
        for (Enum event : events) {
            this.register(subscriber, eventClass, event, deliveryThread);
        }
    }


    /**
     * Registers the provided subscriber for the event.
     *
     * @param subscriber
     *            the subscriber receiving events
     * @param eventClass
     *            the type of the event
     * @param event
     *            the event
     */
    public final void register(RecordVisitor subscriber, Class eventClass, Enum event) {
        this.register(subscriber, eventClass, event, CellHandler.standard);
    }

    /**
    * Registers the provided subscriber for the event.
    *
    * @param subscriber
    *          the subscriber receiving events
    * @param eventClass
    *          the type of the event
    * @param event
    *          the event
    * @param deliveryThread
    *          choice of the delivery thread
    */
    public final void register(RecordVisitor subscriber, Class eventClass, Enum event, CellHandler deliveryThread) {
        // The channel key is the enum's toString(). Dispatch compares it with
        // message.value.toString().
        this.subscribe(subscriber, eventClass, event.toString(), deliveryThread);
    }

    /**
    * Registers the provided subscriber for the channel on the event type.
    *
    * @param subscriber
    *            the subscriber receiving events
    * @param eventClass
    *            the type of the event
    * @param channel
    *            the channel
    * @param deliveryThread
    *          choice of the delivery thread
    */
    @SuppressWarnings({ "unchecked", "resource" })
    private synchronized void subscribe(RecordVisitor subscriber, final Class eventClass, final String channel, final CellHandler deliveryThread) {
        if (subscriber instanceof View && ((View) subscriber).isInEditMode()) {
            // skip while rendering in the editor
            return;
        }
        // This check comes after the edit-mode return, so a null choice is accepted while
        // rendering in the editor.
        if (deliveryThread == null) {
            throw new IllegalArgumentException("Delivery thread must not be null");
        }
        // The thread and handler are created on the first subscription. They are created again
        // after unregister has torn them down.
        if (handler == null) {
            EventBus.thread = new EventBusThread();
            EventBus.thread.start();
            Looper looper = EventBus.thread.awaitLooper();
            EventBus.handler = new WeakHandler(looper, this);
        }
        Map classSubscribers = (Map) subscribers.get(eventClass);
        if (classSubscribers == null) {
            classSubscribers = new ConcurrentHashMap();
            subscribers.put(eventClass, classSubscribers);
        }
        Map channelSubscribers = (Map) classSubscribers.get(subscriber);
        if (channelSubscribers == null) {
            channelSubscribers = new ConcurrentHashMap();
            classSubscribers.put(subscriber, channelSubscribers);
        }
        // Registering the same subscriber and channel again replaces the earlier delivery choice
        // instead of adding a second entry.
        channelSubscribers.put(channel, deliveryThread);
    }

    /**
     * Unregisters the provided subscriber from all the events.
     *
     * @param subscriber
     *          the subscriber
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public final synchronized void unregister(RecordVisitor subscriber) {
        if (subscriber instanceof View && ((View) subscriber).isInEditMode()) {
            // skip while rendering in the editor
            return;
        }
        // Removes the subscriber under every event class and drops any class map left empty.
        Iterator iter = subscribers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            Map listeners = (Map) entry.getValue();
            if (listeners.remove(subscriber) != null) {
                if (listeners.isEmpty()) {
                    iter.remove();
                }
            }
        }
        // With no subscriptions left, the looper is quit and both references are cleared, so the
        // next subscribe starts a fresh thread.
        if (subscribers.isEmpty()) {
            if (thread != null) {
                thread.quitLooper();
            }
            thread = null;
            handler = null;
        }
    }

    /**
    * Posts the event to all registered receivers for that event type.
    *
    * @param value
    *          the event to post
    */
    @SuppressWarnings("rawtypes")
    public final synchronized void post(ObjectHolder value) {
        // When nothing is subscribed the event is dropped. This also keeps post from using handler
        // after unregister has set it to null.
        if (!subscribers.isEmpty()) {
            handler.sendMessage(handler.obtainMessage(0, value));
        }
    }

    /**
    * Posts list of the messages at once
    *
    * @param messages
    *          messages list
    */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public final void postAll(Queue messages) {
        // Each message is posted separately, so posts from other threads may interleave. The queue
        // is cleared afterwards even if no subscriber received anything.
        for (ObjectHolder message : (Iterable<ObjectHolder>) messages) {
            post(message);
        }
        messages.clear();
    }

    /**
     * Dispatches the message.
     *
     * @param message
     *          the message
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    static void dispatch(ObjectHolder message) {
        if (message == null) {
            return;
        }
        // The lookup uses the message's runtime class, so a subclass of a registered event class
        // finds no subscribers.
        Map classSubscribers = (Map) subscribers.get(message.getClass());
        if (classSubscribers != null) {
            String channel = message.value.toString();
            Iterator iter = classSubscribers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Map channelSubscribers = (Map) entry.getValue();
                CellHandler handler = (CellHandler) channelSubscribers.get(channel);
                // Subscribers registered for this class but not for this channel are skipped.
                if (handler != null) {
                    handler.apply((RecordVisitor) entry.getKey(), message);
                }
            }
        }
    }
}
