package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * A finger pressed and dragged: finger-only input, each base-class callback forwarded to the
 * listener given at construction, which is asserted non-null.
 */
public class FlingGesture extends PressGesture {

    public interface Listener {
        void onStart(FlingGesture gesture);
        void onDrag(FlingGesture gesture);
        void onHold(FlingGesture gesture);
        void onRelease(FlingGesture gesture);
        void onCancel(FlingGesture gesture);
    }

    Listener listener;

    public FlingGesture(Listener listener) {
        super();
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        boolean rc;
        if (!tracker.allPointersAreFingers()) {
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
