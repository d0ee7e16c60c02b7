/*
 * Recognises a one-finger tap followed quickly by a second press near it, then follows that press
 * as a drag and reports it to a DragListener. handleEvent moves through IDLE, PRESSED, CONFIRMED
 * and MOVING on tracker events. STATE_DONE is reached either by a one-pointer move or by the 900
 * ms timer, and both routes call onDragStart. The public onTimeout then turns DONE into RELEASED
 * with onDragDone. Only in RELEASED do later moves, the final lift or a cancel reach the listener,
 * which reads the start and end points back through the getters.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class DragGesture2 extends TimedStateMachine {

    private static final int STATE_PRESSED   = 1;
    private static final int STATE_CONFIRMED = 2;
    private static final int STATE_MOVING    = 3;
    private static final int STATE_RELEASED  = 4;
    private static final int STATE_DONE      = 6;

    private int startX;
    private int startY;
    private int endX;
    private int endY;

    /**
     * Set once in the constructor, which asserts it is non-null, so each callback can use it
     * without a check.
     */
    DragListener listener;

    public interface DragListener {
        void onDragStart(DragGesture2 gesture);
        void onDragDone(DragGesture2 gesture);
        void onDragMove(DragGesture2 gesture);
        void onDragRelease(DragGesture2 gesture);
        void onDragCancel(DragGesture2 gesture);
    }

    public DragGesture2(DragListener listener) {
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    public int getStartX() { return startX; }
    public int getStartY() { return startY; }
    public int getEndX() { return endX; }
    public int getEndY() { return endY; }

    @Override
    public void onTimeout() {
        if (state == STATE_DONE) {
            state = STATE_RELEASED;
            listener.onDragDone(this);
        }
    }

    @Override
    public void reset() {
        // Only a gesture in RELEASED has already had onDragStart and onDragDone, so only it gets
        // onDragCancel. super.reset then sets idle and drops any pending timeout.
        switch (state) {
            case STATE_RELEASED:
                listener.onDragCancel(this);
                break;
            default:
                break;
        }
        super.reset();
    }

    @Override
    protected void onTimerFired() {
        switch (state) {
            // Reached only when no event arrives within 900 ms of the second press, because every
            // dispatch removes the pending timeout. The drag then starts with its end equal to its
            // start.
            case STATE_MOVING:
                state = STATE_DONE;
                listener.onDragStart(this);
                break;
            default:
                state = STATE_IDLE;
        }
    }

    @Override
    protected boolean handleEvent(MotionTracker t) {
        boolean consumed = false;
        if (!t.allPointersAreFingers()) {
            reset();
        } else {

            switch (state) {
                case STATE_IDLE:
                    // && binds tighter than ||, so the event is skipped when it passes both the
                    // tracker's 150 ms and 0.15 checks, or when it is not a one-pointer down.
                    if (t.isWithinMillis(150) && t.isWithinDistance(0.15f) || !t.isDown() || t.getActivePointerCount() != 1) {
                        break;
                    }
                    state = STATE_PRESSED;
                    break;
                case STATE_PRESSED:
                    // Delta time must lie strictly between 25 and 100 and every finger must be
                    // lifted; for example 60 passes, while 100 goes idle.
                    if (25 < t.getDeltaTime() && t.getDeltaTime() < 100 && t.isUp() && !t.hasActivePointers()) {
                        state = STATE_CONFIRMED;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_CONFIRMED:
                    if (25 < t.getDeltaTime() && t.getDeltaTime() < 150 && t.isWithinDistance(0.15f) && t.isDown() && t.getActivePointerCount() == 1) {
                        startX = t.getPointerAt(0).getX();
                        startY = t.getPointerAt(0).getY();
                        endX = startX;
                        endY = startY;
                        state = STATE_MOVING;
                        scheduleTimeout(900);
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_MOVING:
                    if (t.isMove() && t.getActivePointerCount() == 1) {
                        endX = t.getPointerAt(0).getX();
                        endY = t.getPointerAt(0).getY();
                        state = STATE_DONE;
                        listener.onDragStart(this);
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_RELEASED:
                    if (t.isMove() && t.getActivePointerCount() == 1) {
                        endX = t.getPointerAt(0).getX();
                        endY = t.getPointerAt(0).getY();
                        listener.onDragMove(this);
                    } else if (t.isUp() && t.getActivePointerCount() == 0) {
                        listener.onDragRelease(this);
                        state = STATE_IDLE;
                    } else {
                        listener.onDragCancel(this);
                        state = STATE_IDLE;
                        // Returns false here, unlike every other finger event.
                        return consumed;
                    }
                    break;
                default:
                    state = STATE_IDLE;
                    break;
            }
            consumed = true;
        }
        return consumed;
    }
}
