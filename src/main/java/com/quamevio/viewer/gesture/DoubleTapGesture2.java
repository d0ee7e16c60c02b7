package com.quamevio.viewer.gesture;

/**
 * Single-pointer press timeline: PENDING until 1000 ms after the down, HELD until 1750 ms, then
 * MOVED. Moving past the slop after 1000 ms enters TAPPED. The public STATE_* values are action
 * codes for onGestureAction, not internal states.
 */
public abstract class DoubleTapGesture2 extends TimedStateMachine {

	public static final int STATE_IDLE2 = 0;
	public final static int STATE_FIRST_DOWN = 1;
	public final static int STATE_FIRST_UP = 2;
	public final static int STATE_SECOND_DOWN = 3;

	// state defines
	private static final int STATE_PENDING = 1;
	private static final int STATE_TAPPED = 2;
	private static final int STATE_HELD = 3;
	private static final int STATE_MOVED = 4;

	
	private int downX, downY;
	private long downTime;
	private long lastTapTime;

	
	public int getDownX() { return downX; }
	public int getDownY() { return downY; }

	
	/**
	 * PENDING fires 1000 ms after the down. Re-arming 750 ms puts the second threshold at 1750 ms.
	 */
	protected void onTimerFired() {
		switch (state) {
		// long press threshold reached
		case STATE_PENDING: 
			// first tap and hold recognised
			state = STATE_HELD;
			// notify tap and hold start
			onGestureAction(STATE_FIRST_DOWN);
			// set timer for the next threshold
			scheduleTimeout(750);
			break;

		// second threshold reached while holding
		case STATE_HELD:
			state = STATE_MOVED;
			onGestureAction(STATE_FIRST_UP);
			break;
			
		default:
			state = 0;
		}
	}

	// abort gesture in progress
	public void reset() {
		// Any state past the first threshold reports STATE_SECOND_DOWN as its end action before
		// clearing.
		switch (state) {
		case STATE_TAPPED:
		case STATE_HELD:
		case STATE_MOVED:
			onGestureAction(STATE_SECOND_DOWN);
			break;
		}
		super.reset();
	}

	
	protected boolean handleEvent(MotionTracker tracker) {
		// long press gesture can only be activated with one touch point down

		boolean eventConsumed = true;
		
		switch (state) {
		// wait for mouse down
		case 0:
			// ignore recently released contact points
			if (tracker.getEventTime() < lastTapTime + 200)
				lastTapTime = tracker.getEventTime(); 
			else if (tracker.isDown() &&
					tracker.getActivePointerCount() == 1) {
				// capture the gesture start point
				downX = tracker.getX();
				downY = tracker.getY();
				downTime = tracker.getEventTime();
				// set timer for long press threshold
				state = STATE_PENDING;
				scheduleTimeout(1000);
			}
			break;
			
		// pointer is down and held, possibly past one or both thresholds
		case STATE_PENDING:
		case STATE_HELD:
		case STATE_MOVED:
			if (tracker.isMove() &&
					tracker.getActivePointerCount() == 1) {
				int deltaX = Math.abs(tracker.getX() - downX);
				int deltaY = Math.abs(tracker.getY() - downY);
				int touchSlop = (int)(0.15F * tracker.getXDpi());
				if (deltaX < touchSlop && deltaY < touchSlop) {
					// still within slop - refresh the pending timer
					if (state == STATE_PENDING) {
						// Re-arm with the time left so the threshold stays measured from the down.
						// A move at 400 ms schedules 600 ms; a late move schedules 0.
						scheduleTimeout(Math.max(0, 1000 - (tracker.getEventTime() - downTime)));
						break;
					}
					if (state == STATE_HELD)
						scheduleTimeout(Math.max(0, 1750 - (tracker.getEventTime() - downTime)));
					break;
				}

				// moved too far after the long press threshold
				if (tracker.getEventTime() > downTime + 1000) {
					if (state == STATE_HELD)
						onGestureAction(STATE_IDLE2);
					state = STATE_TAPPED;
					break;
				}
			}

			// anything else ends the gesture
			if (tracker.isUp() &&
					tracker.getActivePointerCount() == 0) {
				// An end action is reported only after the first threshold and only from HELD or
				// MOVED. PENDING ends silently.
				if (tracker.getEventTime() > downTime + 1000) {
					if (state == STATE_HELD)
						onGestureAction(STATE_SECOND_DOWN);
					else if (state == STATE_MOVED)
						onGestureAction(STATE_SECOND_DOWN);
				}
				state = 0;
				break;
			}

			if (tracker.isDown()) {
				if (tracker.getEventTime() > downTime + 1000) {
					if (state == STATE_HELD)
						onGestureAction(STATE_SECOND_DOWN);
					else if (state == STATE_MOVED)
						onGestureAction(STATE_SECOND_DOWN);
				}
				state = 0;
				break;
			}

			state = 0;
			break;

		// moved after the long press threshold
		case STATE_TAPPED:
			// ignore moves
			if (tracker.isMove() &&
					tracker.getActivePointerCount() == 1) {
				break;
			} else if (tracker.isUp() &&
					tracker.getActivePointerCount() == 0) {
				// end of gesture
				lastTapTime = tracker.getEventTime();
				onGestureAction(STATE_SECOND_DOWN);
				state = 0;
				break;
			} else {
				// for anything else - just end the gesture
				lastTapTime = tracker.getEventTime();
				onGestureAction(STATE_SECOND_DOWN);
				state = 0;
				eventConsumed = false;
			}
			break;

		default:
			state = 0;
			break;
		}
		return eventConsumed;
	}

	
	// callback
	protected abstract void onGestureAction(int action);
}
