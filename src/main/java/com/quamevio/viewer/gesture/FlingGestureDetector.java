/*
 * Adapts LongPressGesture to stylus input and forwards each of its five callbacks to a
 * FlingGestureListener, passing itself so the listener can query the detector. dispatch swallows
 * pointer-down, hover-move and pointer-up events, reporting them consumed without running the base
 * state machine. handleEvent then resets and declines any remaining event that has a non-stylus
 * pointer.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class FlingGestureDetector extends LongPressGesture {

    public interface FlingGestureListener {
        void onLongPress(FlingGestureDetector gesture);
        void onHoldConfirmed(FlingGestureDetector gesture);
        void onDrag(FlingGestureDetector gesture);
        void onDragEnd(FlingGestureDetector gesture);
        void onCancel(FlingGestureDetector gesture);
    }

    FlingGestureListener listener;

    public FlingGestureDetector(FlingGestureListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        boolean rc;

        // Only events that are none of these three kinds reach the base dispatch and its state
        // machine.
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

        // A mixed or non-stylus event ends any gesture in progress through reset and returns false
        // so the event stays available.
        if (!tracker.allPointersAreStylus()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }

    @Override
    protected void onLongPress() {
        listener.onLongPress(this);
    }

    @Override
    protected void onHoldConfirmed() {
        listener.onHoldConfirmed(this);
    }

    @Override
    protected void onDrag() {
        listener.onDrag(this);
    }

    @Override
    protected void onDragEnd() {
        listener.onDragEnd(this);
    }

    @Override
    protected void onCancel() {
        listener.onCancel(this);
    }
}
