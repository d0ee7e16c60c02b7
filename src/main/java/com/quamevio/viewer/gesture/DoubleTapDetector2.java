/*
 * Recognizes a tap sequence from mouse-only pointer events with a small state machine on
 * GestureStateMachine's state field, cycling through idle (0), STATE_FIRST_TAP and
 * STATE_WAIT_SECOND_TAP. A single-pointer scroll event opens the sequence. A second scroll or
 * hover move within 500 of it moves to waiting and reports a single tap. The base class's
 * onTimeout in the waiting state then reports a double tap. Any event with a non-mouse pointer
 * resets the machine and is left unconsumed, while every mouse event is consumed.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class DoubleTapDetector2 extends GestureStateMachine {

    public interface DoubleTapListener {
        void notifySingleTap(DoubleTapDetector2 detector);
        void notifyDoubleTap(DoubleTapDetector2 detector);
    }

    private static final int STATE_FIRST_TAP = 1;
    private static final int STATE_WAIT_SECOND_TAP = 2;

    DoubleTapListener listener;

    /**
     * X of the event that opened the current sequence; listeners read it through getTapPosition.
     */
    private int tapPosition;
    private long firstTapTime;
    /**
     * Written only in the idle state and starting at 0, so an opening event before time 200 is
     * absorbed instead of starting a sequence.
     */
    private long lastReleaseTime;

    public DoubleTapDetector2(DoubleTapListener listener){
        super();
        Assert.assertNotNull(listener);

        this.listener = listener;
    }

    public int getTapPosition() {
        return tapPosition;
    }

    /**
     * A double tap is reported only from the waiting state; a timeout in any other state changes
     * nothing.
     */
    @Override
    public void onTimeout() {
        switch(state) {

            case STATE_WAIT_SECOND_TAP:
                notifyDoubleTap();
                state = 0;
                break;
        }
    }

    @Override
    public void reset() {
        super.reset();
    }

    @Override
    public boolean dispatch(MotionTracker tracker) {
        return super.dispatch(tracker);
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        boolean rc = false;

        if (!tracker.allPointersAreMouse()) {
            reset();
        } else {

            switch (state) {
                // STATE_WAIT_SECOND_TAP also lands here, so any further mouse event while waiting
                // returns the machine to idle.
                default:
                    state = 0;
                    break;
                case 0:
                    if (tracker.isScroll() && tracker.getPointerCount() == 1) {
                        // Example: with lastReleaseTime 1000, an event at 1150 only moves
                        // lastReleaseTime to 1150 and stays idle, while one at 1200 or later
                        // starts a sequence.
                        if (tracker.getEventTime() < lastReleaseTime + 200L) {
                            lastReleaseTime = tracker.getEventTime();
                        } else {
                            firstTapTime = tracker.getEventTime();
                            tapPosition = tracker.getX();
                            state = STATE_FIRST_TAP;
                        }
                    }
                    break;

                case STATE_FIRST_TAP:
                    if ((tracker.isScroll() || tracker.isHoverMove()) && tracker.getPointerCount() == 1) {
                        // Example: with firstTapTime 1000, a follow-up at 1499 reports a single
                        // tap and waits, while one at 1500 drops the sequence.
                        if (tracker.getEventTime() < firstTapTime + 500L) {
                            state = STATE_WAIT_SECOND_TAP;
                            notifySingleTap();
                        } else {
                            // Double-tap interval expired - consume event, but do not stay in pressed state
                            state = 0;
                        }
                    } else {
                        // Ignore event, but do not stay in pressed state for any other event type
                        state = 0;
                    }
                    break;
            }

            rc = true;
        }

        return rc;
    }

    protected void notifyDoubleTap() {
        listener.notifyDoubleTap(this);
    }

    protected void notifySingleTap() {
        listener.notifySingleTap(this);
    }
}
