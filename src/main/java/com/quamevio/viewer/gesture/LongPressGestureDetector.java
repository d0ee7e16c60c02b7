/*
 * Adapts DragGesture3 to stylus input and forwards its five drag callbacks to a
 * LongPressGestureListener along with this detector. It keeps the base dispatch, so every event
 * type reaches handleEvent. There, any event with a non-stylus pointer resets the gesture and is
 * not consumed.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class LongPressGestureDetector extends DragGesture3 {

    public interface LongPressGestureListener {
        void onDragStart(LongPressGestureDetector detector);
        void onDragConfirmed(LongPressGestureDetector detector);
        void onDragMove(LongPressGestureDetector detector);
        void onDragEnd(LongPressGestureDetector detector);
        void onCancel(LongPressGestureDetector detector);
    }

    LongPressGestureListener listener;

    public LongPressGestureDetector(LongPressGestureListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    @Override
    protected void onDragStart() {
        listener.onDragStart(this);
    }

    @Override
    protected void onDragConfirmed() {
        listener.onDragConfirmed(this);
    }

    @Override
    protected void onDragMove() {
        listener.onDragMove(this);
    }

    @Override
    protected void onDragEnd() {
        listener.onDragEnd(this);
    }

    @Override
    protected void onCancel() {
        listener.onCancel(this);
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        boolean rc;

        // The pointer check runs before the base handler, so a non-stylus pointer mid-drag ends
        // tracking through reset instead of being followed.
        if (!tracker.allPointersAreStylus()) {
            reset();
            rc = false;
        } else {
            rc = super.handleEvent(tracker);
        }

        return rc;
    }
}
