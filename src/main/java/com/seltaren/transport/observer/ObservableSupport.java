/*
 * Keeps a vector of distinct listeners. It notifies them only after a subclass arms it with
 * beginFiring, and each fireWith sends one round, then disarms it. Listener changes and the
 * snapshot are taken under the object's lock. Listeners themselves are called from a copy, so they
 * can add or remove listeners while being notified.
 */
package com.seltaren.transport.observer;

import java.util.Vector;

public class ObservableSupport implements Observable2 {
    /**
     * This is set by beginFiring and cleared by fireWith. Without it, fire and fireWith return
     * without calling anyone.
     */
    private boolean firing = false;

    private Vector listeners = new Vector();

    @Override
    public synchronized void addListener(Listener l) {
        if (l == null) {
            // Null is rejected at once, so the notify loop never meets a null entry.
            throw new NullPointerException();
        }
        // Vector.contains compares with equals, so a listener equal to one already held is not
        // added again.
        if (!listeners.contains(l)) {
            listeners.addElement( l );
        }
    }

    @Override
    public synchronized void removeListener( Listener l ) {
        // Removing a listener that is not present does nothing.
        listeners.removeElement( l );
    }

    @Override
    public void fire() {
        fireWith( null );
    }

    @Override
    public void fireWith( Object data ) {
        Object[] o_listeners;
        // Copy the listeners so that they may change the listener list
        // while being notified.
        synchronized( this ) {
            if(! firing ) {
                return;
            }
            o_listeners = new Object[ listeners.size() ];
            listeners.copyInto( o_listeners );
            // The flag is cleared before any listener runs. A listener that calls fire again
            // reaches nobody unless beginFiring is called first.
            endFiring();
        }
        // Call listeners in reverse order
        for( int i = o_listeners.length - 1; i >= 0; i-- ) {
            ((Listener)o_listeners[i]).onNotify( this, data );
        }
    }

    @Override
    public synchronized void removeAll() {
        listeners.removeAllElements();
    }

    protected synchronized void beginFiring() {
        firing = true;
    }

    protected synchronized void endFiring() {
        firing = false;
    }

    @Override
    public synchronized boolean isFiring() {
        return firing;
   }
    @Override
    public synchronized int size() {
        return listeners.size();
   }
}
