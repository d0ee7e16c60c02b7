/*
 * Serves as the base for the gesture recognisers, holding one int state that starts at STATE_IDLE.
 * dispatch resets on ACTION_CANCEL and reports that event as consumed; every other event, and its
 * consumed result, goes to handleEvent, which subclasses override.
 */
package com.quamevio.viewer.gesture;

import android.view.MotionEvent;

public class GestureStateMachine {

    protected static final int STATE_IDLE = 0;

    protected int state;

    public GestureStateMachine() {
        state = STATE_IDLE;
    }

    public void reset() {
        state = STATE_IDLE;
    }

    public void onTimeout() {
        // do nothing
    }

    public boolean dispatch(MotionTracker t) {
        boolean consumed;
        if (t.getEventType() == MotionEvent.ACTION_CANCEL) {
            reset();
            consumed = true;
        } else {
            consumed = handleEvent(t);
        }
        return consumed;
    }

    protected boolean handleEvent(MotionTracker tracker) {
        state = STATE_IDLE;
        return true;
    }
}
