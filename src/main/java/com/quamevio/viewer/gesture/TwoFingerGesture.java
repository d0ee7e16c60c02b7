/*
 * Follows two fingers that go down close together and then move as one, and reports their start
 * and current positions to a TwoFingerListener. handleEvent checks each two-pointer move in
 * TWO_DOWN or SETTLING against limits on movement, separation and direction, and reports each
 * qualifying move with onMove. No timer is kept here, so only an outside call to onTimeout turns
 * SETTLING into ACTIVE with onStart. In ACTIVE each two-pointer move records end points and calls
 * onEnd, a lift calls onCancel, and any other event, or a reset, calls onAbort.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class TwoFingerGesture extends GestureStateMachine {

    private static final int STATE_FIRST_DOWN  = 1;
    private static final int STATE_TWO_DOWN    = 2;
    private static final int STATE_ACTIVE      = 3;
    private static final int STATE_SETTLING    = 4;

    public interface TwoFingerListener {
        void onMove(TwoFingerGesture gesture);
        void onStart(TwoFingerGesture gesture);
        void onEnd(TwoFingerGesture gesture);
        void onCancel(TwoFingerGesture gesture);
        void onAbort(TwoFingerGesture gesture);
    }

    TwoFingerListener listener;

    private int startX1;
    private int startY1;
    private int startX2;
    private int startY2;
    private int endX1;
    private int endY1;
    private int endX2;
    private int endY2;

    public TwoFingerGesture(TwoFingerListener listener) {
        Assert.assertNotNull(listener);
        this.listener = listener;
    }

    /**
     * fireMove and fireEnd read pointers 0 and 1, so they are called only on events with two
     * active pointers.
     */
    protected void fireMove(MotionTracker t) {
        endX1 = t.getPointerAt(0).getX();
        endY1 = t.getPointerAt(0).getY();
        endX2 = t.getPointerAt(1).getX();
        endY2 = t.getPointerAt(1).getY();
        listener.onMove(this);
    }
    protected void fireStart() {
        listener.onStart(this);
    }
    protected void fireEnd(MotionTracker t) {
        endX1 = t.getPointerAt(0).getX();
        endY1 = t.getPointerAt(0).getY();
        endX2 = t.getPointerAt(1).getX();
        endY2 = t.getPointerAt(1).getY();
        listener.onEnd(this);
    }
    protected void fireCancel() {
        listener.onCancel(this);
    }
    protected void fireAbort() {
        listener.onAbort(this);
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

    public int getEndX1() {
        return endX1;
    }

    public int getEndY1() {
        return endY1;
    }

    public int getEndX2() {
        return endX2;
    }

    public int getEndY2() {
        return endY2;
    }

    @Override
    public void onTimeout() {
        if (state == STATE_SETTLING) {
            state = STATE_ACTIVE;
            fireStart();
        }
    }

    @Override
    public void reset() {
        // Only an ACTIVE gesture is aborted; the case falls into default. super.reset only sets
        // idle, since this class has no timer.
        switch (state) {
            case STATE_ACTIVE:
                fireAbort();
            default:
                break;
        }
        super.reset();
    }


    @Override
    protected boolean handleEvent(MotionTracker t) {
        boolean consumed = false;
        if (!t.allPointersAreFingers()) {
            reset();
        } else {
            switch(state) {
                case STATE_IDLE:
                    if (t.isWithinMillis(50)) {
                        // ignore
                    } else if (t.isDown() && t.getActivePointerCount()==1) {
                        state = STATE_FIRST_DOWN;
                    }
                    break;
                case STATE_FIRST_DOWN:
                    // Single-finger moves within the 1200 ms window keep waiting for the second
                    // finger.
                    if (t.isWithinMillis(1200) && t.isMove() && t.getActivePointerCount()==1) {
                        // ignore
                    } else if (t.isWithinMillis(1200) && t.isDown() && t.getActivePointerCount()==2) {
                        int x1 = t.getPointerAt(0).getX();
                        int y1 = t.getPointerAt(0).getY();
                        int x2 = t.getPointerAt(1).getX();
                        int y2 = t.getPointerAt(1).getY();
                        // Separation must be under 2.5 times the x dpi, for example 400 px at 160
                        // dpi. The positions stored here stay the reference for every later check.
                        if (GeometryUtils.distance(x1,y1,x2,y2) < 2.5f * t.getXDpi()) {
                            startX1 = x1;
                            startY1 = y1;
                            startX2 = x2;
                            startY2 = y2;
                            state = STATE_TWO_DOWN;
                        } else {
                            state = STATE_IDLE;
                        }
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_TWO_DOWN:
                case STATE_SETTLING:
                    if (t.isMove() && t.getActivePointerCount()==2) {
                        // At 160 dpi the slop is 1.6 px. A move where either finger is still
                        // within it leaves the state unchanged instead of going idle.
                        float tapSlop = t.getXDpi() * 0.01f;
                        int x1 = t.getPointerAt(0).getX();
                        int y1 = t.getPointerAt(0).getY();
                        if (GeometryUtils.distance(x1,y1,startX1,startY1) < tapSlop) {
                            break;
                        }
                        int x2 = t.getPointerAt(1).getX();
                        int y2 = t.getPointerAt(1).getY();
                        if (GeometryUtils.distance(x2,y2,startX2,startY2) < tapSlop) {
                            break;
                        }
                        float origDist = GeometryUtils.distance(startX1, startY1, startX2, startY2);
                        float currDist = GeometryUtils.distance(x1,y1,x2,y2);
                        // A change in separation of more than 0.75 times the x dpi, 120 px at 160
                        // dpi, is ignored in the same way.
                        if (Math.abs(currDist-origDist) > t.getXDpi()*0.75f) {
                            break;
                        }
                        // Compares the direction each finger travelled from its own start,
                        // treating angles as radians. The difference is folded to the shorter way
                        // round: 355 and 5 degrees differ by 350, which folds to 10, so the move
                        // passes.
                        float origAngle = GeometryUtils.angle(startX1,startY1,x1,y1);
                        float currAngle = GeometryUtils.angle(startX2,startY2,x2,y2);
                        float angleDiff = Math.abs(origAngle-currAngle);
                        angleDiff = Math.min(angleDiff, 2f*(float)Math.PI - angleDiff);
                        if (angleDiff/(float)Math.PI*180f > 20f) {
                            break;
                        }
                        state = STATE_SETTLING;
                        fireMove(t);
                    } else {
                        state = STATE_IDLE;
                    }
                    break;
                case STATE_ACTIVE:
                    if (t.isMove() && t.getActivePointerCount()==2) {
                        fireEnd(t);
                    } else if (t.isUp()) {
                        fireCancel();
                        state = STATE_IDLE;
                    } else {
                        fireAbort();
                        state = STATE_IDLE;
                        // Returns false for this event, unlike every other finger event.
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
