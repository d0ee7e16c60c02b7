/*
 * Adapts SwipeGesture2 to stylus input and reports swipe start and end to a SwipeGestureListener
 * with this detector. dispatch returns true for pointer-down, hover-move and pointer-up events
 * without running the base class. handleEvent resets and declines any other event with a
 * non-stylus pointer.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class SwipeGestureDetector extends SwipeGesture2 {

    public interface SwipeGestureListener {
        void onSwipeStart(SwipeGestureDetector detector);
        void onSwipeEnd(SwipeGestureDetector detector);
    }

    SwipeGestureListener listener;

    public SwipeGestureDetector(SwipeGestureListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        boolean rc;

        // These three kinds are reported as consumed so no other handler receives them.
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

        // Resetting first means a swipe interrupted by another pointer type starts over from the
        // base class's initial state.
        if (!tracker.allPointersAreStylus()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }

    @Override
    protected void onSwipeStart() {
        listener.onSwipeStart(this);
    }

    @Override
    protected void onSwipeEnd() {
        listener.onSwipeEnd(this);
    }
}
