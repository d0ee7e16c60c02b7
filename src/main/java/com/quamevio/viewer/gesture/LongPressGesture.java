package com.quamevio.viewer.gesture;

/**
 * Recognises one pointer held still for more than 500 ms, then moved past the slop, and the drag
 * that follows. State 0 waits for a down.
 */
public abstract class LongPressGesture extends GestureStateMachine {

	// state defines
	private final static int STATE_PRESSED = 1;
	private final static int STATE_DRAGGING = 2;
	private final static int STATE_RELEASED = 3;

	
	private int downX, downY, lastX, lastY;
	private long downTime;
	private long lastEventTime;

	
	public int getDownX() { return downX; }
	public int getDownY() { return downY; }

	public int getLastX() { return lastX; }
	public int getLastY() { return lastY; }
	
	
	/**
	 * The timer only acts in STATE_DRAGGING. It reports the hold once and moves to STATE_RELEASED,
	 * where moves drive onDrag.
	 */
	public void onTimeout() {
		switch (state) {
		// held after long press threshold
		case STATE_DRAGGING: 
			onHoldConfirmed();
			state = STATE_RELEASED;
			break;
		}
	}
	
	
	/**
	 * Only STATE_RELEASED issues onCancel before the base reset.
	 */
	public void reset() {
		switch (state) {
		// drag in progress
		case STATE_RELEASED:
			onCancel();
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
			if (tracker.getEventTime() < lastEventTime + 200)
				lastEventTime = tracker.getEventTime(); 
			else if (tracker.isDown() &&
					tracker.getActivePointerCount() == 1) {
				// capture the gesture start point
				downX = tracker.getX();
				downY = tracker.getY();
				downTime = tracker.getEventTime();
				state = STATE_PRESSED;
			}
			break;
			
		case STATE_PRESSED:
			// confirm long press - same point held for time period
			if (tracker.isMove() &&
					tracker.getActivePointerCount() == 1) {
				int deltaX = Math.abs(tracker.getX() - downX);
				int deltaY = Math.abs(tracker.getY() - downY);
				// mouse moved too far to be a tap
				int touchSlop = (int)(0.15F * tracker.getXDpi());
				if (deltaX >= touchSlop || deltaY >= touchSlop) {
					// was the point held long enough before the move occurred
					if (tracker.getEventTime() > downTime + 500) {
						state = STATE_DRAGGING;
						lastX = tracker.getX();
						lastY = tracker.getY();
						onLongPress();
					} else {
						state = 0;
					}
				}
			} else
				// anything else fails long press
				state = 0;
			break;
			
		// drag after long press
		case STATE_RELEASED:
			if (tracker.isMove() &&
					tracker.getActivePointerCount() == 1) {
				lastX = tracker.getX();
				lastY = tracker.getY();
				onDrag();
			} else if (tracker.isUp() &&
					tracker.getActivePointerCount() == 0) {
				// end of drag gesture
				lastX = tracker.getX();
				lastY = tracker.getY();
				lastEventTime = tracker.getEventTime();
				onDragEnd();
				state = 0;
			} else {
				// anything else fails the drag gesture
				onCancel();
				state = 0;
				// The gesture is cancelled and the event is reported as not consumed.
				eventConsumed = false;
			}
			break;
			
		// long press recognised, waiting for the hold timeout
		case STATE_DRAGGING:
			if (!(tracker.isMove() &&
					tracker.getActivePointerCount() == 1)) {
				// anything else fails the gesture before the hold was reported
				state = 0;
			}
			break;
			
		default:
			state = 0;
			break;
		}
		return eventConsumed;
	}

	
	// callbacks
	protected abstract void onLongPress();
	protected abstract void onHoldConfirmed();
	protected abstract void onDrag();
	protected abstract void onDragEnd();
	protected abstract void onCancel();

}
