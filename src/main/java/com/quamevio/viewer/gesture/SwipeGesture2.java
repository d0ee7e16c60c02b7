/*
 * Recognises two quick one-finger taps at about the same spot and reports the swipe through the
 * abstract onSwipeEnd and onSwipeStart. lastEventTime holds the time of the last accepted event
 * and anchors each timing window. anchorX and anchorY hold the first press, and later movement is
 * measured from it against a slop of 0.15 times the x dpi. After the second quick tap a 300 ms
 * timer runs: onTimerFired arms the swipe with onSwipeEnd, or a new press far from the anchor
 * restarts it, and the public onTimeout then calls onSwipeStart.
 */
package com.quamevio.viewer.gesture;

public abstract class SwipeGesture2 extends TimedStateMachine {

    private static final int STATE_FIRST_DOWN        = 1;
    private static final int STATE_AWAIT_SECOND_DOWN = 2;
    private static final int STATE_SECOND_DOWN       = 3;
    private static final int STATE_AWAIT_RELEASE     = 4;
    private static final int STATE_SWIPE_ARMED       = 5;
    private static final int STATE_SWIPE_RESTART     = 6;

    private int anchorX;
    private int anchorY;
    private int pendingX;
    private int pendingY;
    private long lastEventTime;

    protected int buttonState;
    /**
     * Window in ms from a press to its lift, used for both taps; subclasses may change it.
     */
    protected int tapWindow = 100;

    public int getAnchorX() { return anchorX; }
    public int getAnchorY() { return anchorY; }

    @Override
    public void onTimeout() {
        switch (state) {
            case STATE_SWIPE_ARMED:
                onSwipeStart();
                state = STATE_IDLE;
                break;
            // Continues from the far press seen in AWAIT_RELEASE: that press becomes the new
            // anchor, and the machine waits for its lift as a first tap.
            case STATE_SWIPE_RESTART:
                onSwipeStart();
                anchorX = pendingX;
                anchorY = pendingY;
                state = STATE_FIRST_DOWN;
                break;
            default:
                break;
        }
    }

    @Override
    protected void onTimerFired() {
        switch (state) {
            case STATE_AWAIT_RELEASE:
                state = STATE_SWIPE_ARMED;
                onSwipeEnd();
                break;
            default:
                state = STATE_IDLE;
        }
    }

    @Override
    protected boolean handleEvent(MotionTracker tracker) {
        switch (state) {
            case STATE_IDLE:
                // Idle needs a 300 ms quiet gap. Each event that arrives sooner still moves
                // lastEventTime forward, so a steady stream of events keeps the machine idle.
                if (tracker.getEventTime() < lastEventTime + 300) {
                    lastEventTime = tracker.getEventTime();
                    break;
                }
                if (tracker.isDown() && tracker.getActivePointerCount() == 1) {
                    anchorX = tracker.getX();
                    anchorY = tracker.getY();
                    lastEventTime = tracker.getEventTime();
                    buttonState = tracker.getButtonState();
                    state = STATE_FIRST_DOWN;
                }
                break;
            case STATE_FIRST_DOWN:
                if (tracker.isMove() && tracker.getActivePointerCount()==1) {
                    int dx = Math.abs(tracker.getX() - anchorX);
                    int dy = Math.abs(tracker.getY() - anchorY);
                    // The slop is 0.15 × x dpi, e.g. 24 px at
                    // 160 dpi.
                    int touchSlop = (int) (0.15f * tracker.getXDpi());
                    if (dx < touchSlop && dy < touchSlop) {
                        break;
                    }
                }
                // A move beyond the slop also reaches this check; it is not an up, so the machine
                // returns to idle.
                if (tracker.isUp() && tracker.getActivePointerCount()==0 && tracker.getEventTime() < lastEventTime + tapWindow) {
                    lastEventTime = tracker.getEventTime();
                    state = STATE_AWAIT_SECOND_DOWN;
                } else {
                    state = STATE_IDLE;
                }
                break;
            case STATE_AWAIT_SECOND_DOWN:
                // Timed from the first lift. With an up at 1000, a down at 1200 is the second tap,
                // a down at 2100 starts over as a first tap, and a down at 1500 or exactly 1250
                // goes idle.
                if (tracker.isDown() && tracker.getActivePointerCount()==1 && tracker.getEventTime() < lastEventTime + 250) {
                    lastEventTime = tracker.getEventTime();
                    state = STATE_SECOND_DOWN;
                } else if (tracker.isDown() && tracker.getActivePointerCount()==1 && lastEventTime + 1000 < tracker.getEventTime()) {
                    anchorX = tracker.getX();
                    anchorY = tracker.getY();
                    lastEventTime = tracker.getEventTime();
                    state = STATE_FIRST_DOWN;
                } else {
                    state = STATE_IDLE;
                }
                break;
            case STATE_SECOND_DOWN:
                if (tracker.isMove() && tracker.getActivePointerCount()==1) {
                    // Distance is still measured from the first press, not from this second one.
                    int dx = Math.abs(tracker.getX() - anchorX);
                    int dy = Math.abs(tracker.getY() - anchorY);
                    int touchSlop = (int) (0.15f * tracker.getXDpi());
                    if (dx < touchSlop && dy < touchSlop) {
                        break;
                    }
                }
                if (tracker.isUp() && tracker.getActivePointerCount()==0 && tracker.getEventTime() < lastEventTime + tapWindow) {
                    lastEventTime = tracker.getEventTime();
                    state = STATE_AWAIT_RELEASE;
                    scheduleTimeout(300);
                } else {
                    state = STATE_IDLE;
                }
                break;
            case STATE_AWAIT_RELEASE:
                if (tracker.isDown() && tracker.getActivePointerCount()==1) {
                    int dx = Math.abs(tracker.getX() - anchorX);
                    int dy = Math.abs(tracker.getY() - anchorY);
                    int touchSlop = (int) (0.15f * tracker.getXDpi());
                    // Either axis must exceed the slop strictly. A press at exactly the slop
                    // distance, or any event other than a one-pointer down, ends in idle.
                    if (touchSlop < dx || touchSlop < dy) {
                        pendingX = tracker.getX();
                        pendingY = tracker.getY();
                        lastEventTime = tracker.getEventTime();
                        state = STATE_SWIPE_RESTART;
                        onSwipeEnd();
                        break;
                    }
                }
                lastEventTime = tracker.getEventTime();
                state = STATE_IDLE;
                break;
            default:
                state = STATE_IDLE;
                break;
        }
        return true;
    }

    protected abstract void onSwipeEnd();

    protected abstract void onSwipeStart();
}
