/*
 * Detects a two-finger tap. The sequence is a second finger down within the tracker's 100 ms
 * check, a first lift with delta time strictly between 25 and 100, and the last lift within the 50
 * ms check, all passing the tracker's 2.5 distance check. The last lift starts a 200 ms timer. If
 * no event cancels it, onTimerFired calls onTapDetected, and a later call to the public onTimeout
 * returns to idle with onTapReset. Any event outside this sequence returns to idle without a
 * callback.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class TwoFingerTapGesture extends TimedStateMachine {

    public interface TwoFingerTapListener {
        void onTapDetected(TwoFingerTapGesture gesture);
        void onTapReset(TwoFingerTapGesture gesture);
    }

    static final int STATE_ONE_DOWN = 1;
    static final int STATE_TWO_DOWN = 2;
    static final int STATE_ONE_UP = 3;
    static final int STATE_WAITING = 4;
    static final int STATE_TAPPED = 5;

    TwoFingerTapListener listener;
    private int startX1;
    private int startY1;
    private int startX2;
    private int startY2;

    public TwoFingerTapGesture(TwoFingerTapListener listener) {
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    public int getStartX1() {
        return startX1;
    }

    public int getStartY1() {
        return startY1;
    }

    public int getStartX2() {
        return startX2;
    }

    public int getStartY2() {
        return startY2;
    }

    /**
     * Integer division truncates toward zero, so the midpoint rounds toward the first pointer: x1
     * 10 and x2 15 give 12, while x1 15 and x2 10 give 13.
     */
    public int getMidX() {
        return (startX2-startX1)/2 + startX1;
    }

    public int getMidY() {
        return (startY2-startY1)/2 + startY1;
    }

    @Override
    public void onTimeout() {
        if (state == STATE_TAPPED) {
            state = STATE_IDLE;
            listener.onTapReset(this);
        }
    }

    @Override
    protected void onTimerFired() {
        switch(state) {
            case STATE_WAITING:
                state = STATE_TAPPED;
                listener.onTapDetected(this);
                break;
            default:
                state = STATE_IDLE;
        }
    }

    @Override
    protected boolean handleEvent(MotionTracker t) {
        // Resets, dropping any pending timer, when a pointer is not a finger.
        if (!t.allPointersAreFingers()) {
            reset();
        } else {
            switch (state) {
                case STATE_IDLE:
                    if (t.isWithinMillis(150)) {
                        // ignore
                    } else if (t.isDown() && t.getActivePointerCount() == 1) {
                        state = STATE_ONE_DOWN;
                    }
                    break;
                case STATE_ONE_DOWN:
                    if (t.isWithinMillis(100) && t.isDown() && t.getActivePointerCount() == 2 && t.isWithinDistance(2.5f)) {
                        // Pointer positions are captured at the second down and feed the midpoint
                        // getters.
                        startX1 = t.getPointerAt(0).getX();
                        startY1 = t.getPointerAt(0).getY();
                        startX2 = t.getPointerAt(1).getX();
                        startY2 = t.getPointerAt(1).getY();
                        state = STATE_TWO_DOWN;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_TWO_DOWN:
                    if (25 < t.getDeltaTime() && t.getDeltaTime() < 100 && t.isUp() && t.getActivePointerCount()==1 && t.isWithinDistance(2.5f)) {
                        state = STATE_ONE_UP;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_ONE_UP:
                    if (t.isWithinMillis(50) && t.isUp() && !t.hasActivePointers() && t.isWithinDistance(2.5f)) {
                        state = STATE_WAITING;
                        scheduleTimeout(200);
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                default:
                    state = STATE_IDLE;
            }
        }
        // Returns false for every event, so dispatch reports an event as consumed only for
        // ACTION_CANCEL.
        return false;
    }
}
