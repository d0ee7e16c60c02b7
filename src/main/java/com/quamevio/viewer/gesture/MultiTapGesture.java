/*
 * Detects three fingers going down one after another, each within 200 ms and close together, then
 * lifted one at a time, and reports this through a MultiTapListener. Any event that breaks the
 * sequence drops back to idle without a callback. After the last lift a 200 ms timer runs. If no
 * event cancels it, onTimerFired enters STATE_DONE and calls onTapWindowOpen, and the public
 * onTimeout then calls onMultiTap once and returns to idle.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class MultiTapGesture extends TimedStateMachine {

    static final int STATE_FIRST_PRESS = 1;
    static final int STATE_FIRST_RELEASE = 2;
    static final int STATE_SECOND_PRESS = 3;
    static final int STATE_SECOND_RELEASE = 4;
    static final int STATE_WAIT_RELEASE = 5;
    static final int STATE_TIMING = 6;
    static final int STATE_DONE = 7;

    public interface MultiTapListener {
        void onTapWindowOpen(MultiTapGesture gesture);
        void onMultiTap(MultiTapGesture gesture);
    }

    MultiTapListener listener;
    public MultiTapGesture(MultiTapListener listener) {
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    @Override
    public void onTimeout() {
        if (state == STATE_DONE) {
            state = STATE_IDLE;
            listener.onMultiTap(this);
        }

    }

    @Override
    protected void onTimerFired() {
        switch (state) {
            case STATE_TIMING:
                state = STATE_DONE;
                listener.onTapWindowOpen(this);
                break;
            default:
                state = STATE_IDLE;
        }

    }

    @Override
    protected boolean handleEvent(MotionTracker t) {
        boolean consumed = false;
        if (!t.allPointersAreFingers()) {
            // Resets, which also drops a pending timer, and returns false when any pointer is not
            // a finger.
            reset();
        } else {
            switch (state) {
                case STATE_IDLE:
                    if (t.isWithinMillis(200)) {
                        // ignore
                    } else if (t.isDown() && t.getActivePointerCount()==1) {
                        state = STATE_FIRST_PRESS;
                    }
                    break;
                case STATE_FIRST_PRESS:
                    // Entered on the second finger going down; along the path the pointer counts
                    // run 1, 2, 3, then 2, 1 and 0 as the fingers lift.
                    if (t.isWithinMillis(200) && t.isDown() && t.getActivePointerCount()==2 && t.isWithinDistance(3.5f)) {
                        state = STATE_FIRST_RELEASE;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_FIRST_RELEASE:
                    if (t.isWithinMillis(200) && t.isDown() && t.getActivePointerCount()==3 && t.isWithinDistance(3.5f)) {
                        state = STATE_SECOND_PRESS;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_SECOND_PRESS:
                    // getDeltaTime must be strictly between 20 and 200, so 20 fails and 21 passes,
                    // and two pointers must stay active.
                    if (20 < t.getDeltaTime() && t.getDeltaTime() < 200 && t.isUp() && t.getActivePointerCount()==2 && t.isWithinDistance(3.5f)) {
                        state = STATE_SECOND_RELEASE;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_SECOND_RELEASE:
                    if (t.isWithinMillis(200) && t.isUp() && t.getActivePointerCount()==1 && t.isWithinDistance(3.5f)) {
                        state = STATE_WAIT_RELEASE;
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_WAIT_RELEASE:
                    if (t.isWithinMillis(200) && t.isUp() && !t.hasActivePointers() && t.isWithinDistance(3.5f)) {
                        state = STATE_TIMING;
                        // Any event before this fires is removed by dispatch and, from
                        // STATE_TIMING, falls to the default branch and idle.
                        scheduleTimeout(200);
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                default:
                    state = STATE_IDLE;
            }
            consumed = true;
        }
        return consumed;
    }
}
