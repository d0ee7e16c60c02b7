package com.quamevio.viewer.gesture;

/**
 * A press held over 500 ms and released arms a 300 ms wait. A second press outside the slop within
 * that wait starts the gesture; otherwise the timer starts it as ARMED.
 */
public abstract class FlingGesture2 extends TimedStateMachine {

	// state defines
	private final static int STATE_PRESSED = 1;
	private final static int STATE_PENDING = 2;
	private final static int STATE_ARMED = 3;
	// second press away from the first one
	private final static int STATE_SECOND_PRESS = 4;

	
	private int downX, downY;
	private long downTime;
	private int pendingX;
	private int pendingY;
	private long lastEventTime;

	
	public int getDownX() { return downX; }
	public int getDownY() { return downY; }
	
	
	/**
	 * From SECOND_PRESS the gesture ends and the second press becomes a new first press, so
	 * gestures can chain.
	 */
	public void onTimeout() {
		switch (state) {
		case STATE_ARMED:
			onGestureEnd();
			state = 0;
			break;
		case STATE_SECOND_PRESS:
			onGestureEnd();
			// revert to pressed state at the second press
			downX = pendingX;
			downY = pendingY;
			// lastEventTime holds the second press's time, set when it arrived.
			downTime = lastEventTime;
			state = STATE_PRESSED;
			break;
		}
	}

	
	protected void onTimerFired() {
		switch (state) {
		// no second press after release
		case STATE_PENDING: 
			state = STATE_ARMED;
			onGestureStart();
			break;
			
		default:
			state = 0;
			break;
		}
	}

	
	protected boolean handleEvent(MotionTracker tracker) {

		switch (state) {
		// wait for mouse down
		case 0:
			// ignore events recently past
			if (tracker.getEventTime() < lastEventTime + 200) {
				lastEventTime = tracker.getEventTime();
			} else if (tracker.isDown() &&
					tracker.getActivePointerCount() == 1) {
				// capture the gesture start point
				downX = tracker.getX();
				downY = tracker.getY();
				downTime = tracker.getEventTime();
				state = STATE_PRESSED;
			}
			break;
			
		case STATE_PRESSED:
			// A move outside the slop falls through and fails below, because it is not an up.
			if (tracker.isMove() &&
					tracker.getActivePointerCount() == 1) {
				int deltaX = Math.abs(tracker.getX() - downX);
				int deltaY = Math.abs(tracker.getY() - downY);
				int touchSlop = (int)(tracker.getXDpi() * 0.15F);
				if (deltaX < touchSlop &&
						deltaY < touchSlop) {
					// finger is still within tap distance
					break;
				}
			} 
			// held long enough before release - wait for a second press
			if (tracker.isUp() &&
					tracker.getActivePointerCount() == 0 &&
					tracker.getEventTime() > downTime + 500) {
				state = STATE_PENDING;
				scheduleTimeout(300);
			} else
				// anything else fails
				state = 0;
			break;
			
		case STATE_PENDING:
			// second press must be away from the first one
			if (tracker.isDown() &&
					tracker.getActivePointerCount() == 1) {
				int deltaX = Math.abs(tracker.getX() - downX);
				int deltaY = Math.abs(tracker.getY() - downY);
				int touchSlop = (int)(tracker.getXDpi() * 0.15F);
				// Here the press must be strictly beyond the slop, while STATE_PRESSED already
				// counts a delta equal to the slop as outside.
				if (deltaX > touchSlop ||
						deltaY > touchSlop) {
					pendingX = tracker.getX();
					pendingY = tracker.getY();
					lastEventTime = tracker.getEventTime();
					state = STATE_SECOND_PRESS;
					onGestureStart();
					break;
				}
			}
			// Any other event returns to state 0 and opens the 200 ms ignore window.
			lastEventTime = tracker.getEventTime();
			state = 0;
			break;
			
		default:
			state = 0;
			break;
		}
		// Every event is reported as consumed, whatever the state.
		return true;
	}

	
	// callbacks
	protected abstract void onGestureStart();
	protected abstract void onGestureEnd();
}
