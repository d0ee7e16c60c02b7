/*
 * A listener registry that notifies its listeners only when firing is in progress, and can report
 * how many listeners it has.
 */
package com.seltaren.transport.observer;

public interface Observable2 {
    public void fire();
    public void addListener( Listener l );
    public void fireWith( Object data );
    public void removeAll();
    public void removeListener( Listener l );
    public boolean isFiring();
    public int  size();
}
