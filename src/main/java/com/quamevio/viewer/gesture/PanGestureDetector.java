/*
 * Adapts PressGesture to mouse input and forwards its start, drag, hold, release and cancel
 * notifications to a PanGestureListener together with this detector. Events with any non-mouse
 * pointer reset the press and go unconsumed. During a callback, listeners call isPanning or
 * isFlinging to learn which mouse button the base class stored in buttonState, so one press
 * gesture serves two actions.
 */
package com.quamevio.viewer.gesture;

import android.view.MotionEvent;
import junit.framework.Assert;

public class PanGestureDetector extends PressGesture {

    public interface PanGestureListener {
        void notifyStart(PanGestureDetector detector);
        void notifyDrag(PanGestureDetector detector);
        void notifyHold(PanGestureDetector detector);
        void notifyRelease(PanGestureDetector detector);
        void notifyCancel(PanGestureDetector detector);
    }

    PanGestureListener listener;

    public PanGestureDetector(PanGestureListener listener) {
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        boolean rc;

        // Pointer down, hover move and pointer up events are consumed without being dispatched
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

        // Checked before the base handler so that a touch or stylus pointer joining a mouse press
        // resets it instead of being tracked; returning false leaves the event to other handlers.
        if (!tracker.allPointersAreMouse()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }

    @Override
    protected void notifyStart() {
        listener.notifyStart(this);
    }

    @Override
    protected void notifyDrag() {
        listener.notifyDrag(this);
    }

    @Override
    protected void notifyHold() {
        listener.notifyHold(this);
    }

    @Override
    protected void notifyRelease() {
        listener.notifyRelease(this);
    }

    @Override
    protected void notifyCancel() {
        listener.notifyCancel(this);
    }

    /**
     * True only when the base class's buttonState is BUTTON_PRIMARY. isFlinging checks
     * BUTTON_SECONDARY, so the two are never true together.
     */
    public boolean isPanning() {
        return buttonState == MotionEvent.BUTTON_PRIMARY;
    }

    /**
     * Compares for equality, so a buttonState with both button bits set, such as 3, satisfies
     * neither this method nor isPanning.
     */
    public boolean isFlinging() {
        return buttonState == MotionEvent.BUTTON_SECONDARY;
    }
}
