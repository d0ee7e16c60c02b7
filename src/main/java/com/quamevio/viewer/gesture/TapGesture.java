package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * A finger's double tap: two quick taps in about the same place. Lifting the second finger
 * reports it (onTap) and the controller's timeout delivers it (onDoubleTap). Finger-only input.
 */
public class TapGesture extends GestureStateMachine {

    public interface Listener {
        void onTap(TapGesture gesture);
        void onDoubleTap(TapGesture gesture);
    }

    private static final int STATE_FIRST_DOWN = 1;
    private static final int STATE_WAIT_SECOND = 2;
    private static final int STATE_SECOND_DOWN = 3;
    private static final int STATE_DONE = 4;
    private static final long TAP_MS = 300;

    Listener listener;
    private int downX, downY;
    private long lastTime;

    public TapGesture(Listener listener) {
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    public int getDownX() { return downX; }
    public int getDownY() { return downY; }

    @Override
    public void onTimeout() {
        if (state == STATE_DONE) {
            state = STATE_IDLE;
            listener.onDoubleTap(this);
        }
    }

    private boolean inPlace(MotionTracker tracker) {
        int touchSlop = (int) (0.15F * tracker.getXDpi());
        return Math.abs(tracker.getX() - downX) < touchSlop && Math.abs(tracker.getY() - downY) < touchSlop;
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        if (!tracker.allPointersAreFingers()) {
            reset();
            return false;
        }
        boolean oneDown = tracker.isDown() && tracker.getActivePointerCount() == 1;
        boolean allUp = tracker.isUp() && tracker.getActivePointerCount() == 0;
        boolean stillMove = tracker.isMove() && tracker.getActivePointerCount() == 1 && inPlace(tracker);
        switch (state) {
            case STATE_IDLE:
                if (oneDown) {
                    downX = tracker.getX();
                    downY = tracker.getY();
                    lastTime = tracker.getEventTime();
                    state = STATE_FIRST_DOWN;
                }
                break;
            case STATE_FIRST_DOWN:
                if (stillMove) {
                    break;
                }
                if (allUp && tracker.getEventTime() < lastTime + TAP_MS) {
                    lastTime = tracker.getEventTime();
                    state = STATE_WAIT_SECOND;
                } else {
                    state = STATE_IDLE;
                }
                break;
            case STATE_WAIT_SECOND:
                if (oneDown && tracker.getEventTime() < lastTime + TAP_MS && inPlace(tracker)) {
                    lastTime = tracker.getEventTime();
                    state = STATE_SECOND_DOWN;
                } else if (oneDown) {
                    // too late or too far: this is a new first tap
                    downX = tracker.getX();
                    downY = tracker.getY();
                    lastTime = tracker.getEventTime();
                    state = STATE_FIRST_DOWN;
                } else {
                    state = STATE_IDLE;
                }
                break;
            case STATE_SECOND_DOWN:
                if (stillMove) {
                    break;
                }
                if (allUp && tracker.getEventTime() < lastTime + TAP_MS) {
                    state = STATE_DONE;
                    listener.onTap(this);
                } else {
                    state = STATE_IDLE;
                }
                break;
            default:
                state = STATE_IDLE;
                break;
        }
        return true;
    }
}
