package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * A stylus pressed and dragged: stylus-only input, each base-class callback forwarded to the
 * listener given at construction, which is asserted non-null.
 */
public class SwipeGesture extends PressGesture {

    public interface Listener {
        void onStart(SwipeGesture gesture);
        void onDrag(SwipeGesture gesture);
        void onHold(SwipeGesture gesture);
        void onRelease(SwipeGesture gesture);
        void onCancel(SwipeGesture gesture);
    }

    Listener listener;

    public SwipeGesture(Listener listener) {
        super();
        Assert.assertNotNull(listener);
        this.listener = listener;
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

    @Override
    protected void notifyStart() {
        listener.onStart(this);
    }

    @Override
    protected void notifyDrag() {
        listener.onDrag(this);
    }

    @Override
    protected void notifyHold() {
        listener.onHold(this);
    }

    @Override
    protected void notifyRelease() {
        listener.onRelease(this);
    }

    @Override
    protected void notifyCancel() {
        listener.onCancel(this);
    }
}
