package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * A finger's click: finger-only input, each base-class callback forwarded to the listener given
 * at construction, which is asserted non-null.
 */
public class HoldGesture extends DoubleTapGesture {

    public interface Listener {
        void onPressed(HoldGesture gesture);
        void onReleased(HoldGesture gesture);
    }

    Listener listener;

    public HoldGesture(Listener listener) {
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
    protected void notifyPressed() {
        listener.onPressed(this);
    }

    @Override
    protected void notifyReleased() {
        listener.onReleased(this);
    }
}
