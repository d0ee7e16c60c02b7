package com.quamevio.viewer.gesture;

import android.view.MotionEvent;

/**
 * One pointer pressed and lifted in place, a click: lifting it reports the click (notifyPressed)
 * and the controller's timeout delivers it (notifyReleased). Moving past the slop or a second
 * pointer drops it. buttonState holds the buttons of the press, the primary one when none is
 * reported.
 */
public abstract class DoubleTapGesture extends GestureStateMachine {

	private final static int STATE_PRESSED = 1;
	private final static int STATE_RELEASED = 2;

	protected int buttonState;
	private int downX, downY;

	public int getDownX() { return downX; }
	public int getDownY() { return downY; }

	public void onTimeout() {
		if (state == STATE_RELEASED) {
			state = 0;
			notifyReleased();
		}
	}

	protected boolean handleEvent(MotionTracker tracker) {
		switch (state) {
		case 0:
			if (tracker.isDown() && tracker.getActivePointerCount() == 1) {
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
					state = 0;
				}
			} else if (tracker.isUp() && tracker.getActivePointerCount() == 0) {
				state = STATE_RELEASED;
				notifyPressed();
			} else {
				state = 0;
			}
			break;

		default:
			// an event before the timeout drops the click
			state = 0;
			break;
		}
		return true;
	}

	protected abstract void notifyPressed();
	protected abstract void notifyReleased();
}
