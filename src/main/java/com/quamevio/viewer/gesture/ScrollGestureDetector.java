/*
 * Adapts DoubleTapGesture2 to stylus input and relays each action code it produces to a
 * ScrollGestureListener with this detector. Pointer-down, hover-move and pointer-up events are
 * consumed without reaching the base class. Any other event with a non-stylus pointer resets it
 * and is not consumed.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class ScrollGestureDetector extends DoubleTapGesture2 {

    public interface ScrollGestureListener {
        void onGestureAction(ScrollGestureDetector detector, int action);
    }

    ScrollGestureListener listener;

    public ScrollGestureDetector(ScrollGestureListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        boolean rc;

        if (!tracker.isPointerDown() && !tracker.isHoverMove() && !tracker.isPointerUp()) {
            rc = super.dispatch(tracker);
        }
        else {
            rc = true;
        }

        return rc;
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        boolean rc;

        if (!tracker.allPointersAreStylus()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }

    /**
     * The base class's action code is passed on unchanged, so its meaning is whatever
     * DoubleTapGesture2 assigns.
     */
    @Override
    protected void onGestureAction(int action) {
        listener.onGestureAction(this, action);
    }
}
