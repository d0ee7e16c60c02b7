package com.quamevio.viewer.gesture;

import android.view.MotionEvent;

/**
 * One pointer pressed and dragged: the press is captured, moving past the slop starts the drag
 * (notifyStart), the controller's timeout confirms it (notifyDrag), further moves report it
 * (notifyHold) and lifting the pointer ends it (notifyRelease); anything else cancels it.
 * buttonState holds the buttons pressed when the drag began, the primary one when none is reported.
 */
public abstract class PressGesture extends GestureStateMachine {

	private final static int STATE_PRESSED = 1;
	private final static int STATE_DRAGGING = 2;
	private final static int STATE_HOLDING = 3;

	protected int buttonState;
	private int downX, downY, lastX, lastY;
	private long lastEventTime;

	public int getDownX() { return downX; }
	public int getDownY() { return downY; }
	public int getLastX() { return lastX; }
	public int getLastY() { return lastY; }

	public void onTimeout() {
		if (state == STATE_DRAGGING) {
			notifyDrag();
			state = STATE_HOLDING;
		}
	}

	public void reset() {
		if (state == STATE_HOLDING) {
			notifyCancel();
		}
		super.reset();
	}

	protected boolean handleEvent(MotionTracker tracker) {
		boolean eventConsumed = true;
		switch (state) {
		case 0:
			// ignore recently released contact points
			if (tracker.getEventTime() < lastEventTime + 200) {
				lastEventTime = tracker.getEventTime();
			} else if (tracker.isDown() && tracker.getActivePointerCount() == 1) {
				downX = tracker.getX();
				downY = tracker.getY();
				buttonState = tracker.getButtonState() != 0 ? tracker.getButtonState() : MotionEvent.BUTTON_PRIMARY;
				state = STATE_PRESSED;
			}
			break;

		case STATE_PRESSED:
			if (tracker.isMove() && tracker.getActivePointerCount() == 1) {
				int touchSlop = (int) (0.15F * tracker.getXDpi());
				if (Math.abs(tracker.getX() - downX) >= touchSlop || Math.abs(tracker.getY() - downY) >= touchSlop) {
					lastX = tracker.getX();
					lastY = tracker.getY();
					state = STATE_DRAGGING;
					notifyStart();
				}
			} else {
				state = 0;
			}
			break;

		case STATE_DRAGGING:
			// waiting for the confirmation; moves only update the position
			if (tracker.isMove() && tracker.getActivePointerCount() == 1) {
				lastX = tracker.getX();
				lastY = tracker.getY();
			} else {
				state = 0;
			}
			break;

		case STATE_HOLDING:
			if (tracker.isMove() && tracker.getActivePointerCount() == 1) {
				lastX = tracker.getX();
				lastY = tracker.getY();
				notifyHold();
			} else if (tracker.isUp() && tracker.getActivePointerCount() == 0) {
				lastX = tracker.getX();
				lastY = tracker.getY();
				lastEventTime = tracker.getEventTime();
				notifyRelease();
				state = 0;
			} else {
				notifyCancel();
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

	protected abstract void notifyStart();
	protected abstract void notifyDrag();
	protected abstract void notifyHold();
	protected abstract void notifyRelease();
	protected abstract void notifyCancel();
}
