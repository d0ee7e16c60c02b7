/*
 * Adapts DoubleTapGesture to mouse input and relays its pressed and released notifications to a
 * PinchGestureListener with this detector. Pointer-down, hover-move and pointer-up events are
 * consumed without reaching the base class. Any other event with a non-mouse pointer resets it and
 * goes unconsumed. Listeners tell zoom, rotate and scale apart by the button the base class stored
 * in buttonState.
 */
package com.quamevio.viewer.gesture;

import android.view.MotionEvent;
import junit.framework.Assert;

public class PinchGestureDetector extends DoubleTapGesture {

    public interface PinchGestureListener {
        void notifyPressed(PinchGestureDetector detector);
        void notifyReleased(PinchGestureDetector detector);
    }

    PinchGestureListener listener;

    public PinchGestureDetector(PinchGestureListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        boolean rc;

        // Only events outside these three kinds run the base dispatch; the rest return true so no
        // other handler takes them.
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

        // Non-mouse input clears the base state through reset before returning false.
        if (!tracker.allPointersAreMouse()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }

    @Override
    protected void notifyPressed() {
        listener.notifyPressed(this);
    }

    @Override
    protected void notifyReleased() {
        listener.notifyReleased(this);
    }

    /**
     * The three checks compare buttonState to BUTTON_PRIMARY, BUTTON_SECONDARY and
     * BUTTON_TERTIARY (1, 2 and 4) for equality, so at most one is true at a time.
     */
    public boolean isZooming() {
        return buttonState == MotionEvent.BUTTON_PRIMARY;
    }

    public boolean isRotating() {
        return buttonState == MotionEvent.BUTTON_SECONDARY;
    }

    public boolean isScaling() {
        return buttonState == MotionEvent.BUTTON_TERTIARY;
    }
}
