package com.quamevio.viewer.gesture;

import android.view.MotionEvent;

/**
 * Mouse drag: a hover enter or hover move captures the start, leaving the slop or a button change
 * starts the drag, the timer confirms it, and a hover exit ends it.
 */
public abstract class DragGesture3 extends GestureStateMachine {
	
	// state defines
	final static int STATE_PRESSED = 1;
	final static int STATE_DRAGGING = 2;
	final static int STATE_HOLDING = 3;
	final static int STATE_RELEASED = 4;

	private int downX, downY, lastX, lastY;
	private int buttonState = MotionEvent.BUTTON_PRIMARY;

	
	public int getDownX() { return downX; }
	public int getDownY() { return downY; }
	
	public int getLastX() { return lastX; }
	public int getLastY() { return lastY; }

	public int getButtonState() { return buttonState; }
	

	/**
	 * Any event that arrives in STATE_DRAGGING falls to the default case and returns to state 0,
	 * so the timer must fire before the next event.
	 */
	public void onTimeout() {
		switch (state) {
		// drag started and timer expired
		case STATE_DRAGGING: 
			onDragConfirmed();
			state = STATE_HOLDING;
			break;
		}
	}
	
	
	public void reset() {
		switch (state) {
		// drag in progress
		case STATE_HOLDING:
			// trigger cancel edge
			onCancel();
			break;
		}
		super.reset();
	}

	
	protected boolean handleEvent(MotionTracker tracker) {

		boolean eventConsumed = true;
		
		switch (state) {
		// wait for mouse down
		case 0:
			// The tracker reports hover enter as ACTION_POINTER_DOWN. getPointerCount is the
			// event's own count, because hover pointers never enter the active mask.
			if (tracker.isPointerDown() ||
					tracker.isHoverMove()) {
				// allow hover move to trigger this state on non-clicking mice
				if (tracker.getPointerCount() == 1) {
					// capture the gesture start point
					downX = tracker.getX();
					downY = tracker.getY();
					buttonState = tracker.getButtonState();
					state = STATE_PRESSED;
				}
			}
			break;
			
		case STATE_PRESSED:
			// start drag once the pointer moves or the button state changes
			if (tracker.isHoverMove() &&
					tracker.getPointerCount() == 1) {
				int deltaX = Math.abs(tracker.getX() - downX);
				int deltaY = Math.abs(tracker.getY() - downY);
				// did mouse move or button state change
				int touchSlop = (int)(0.15F * tracker.getXDpi());
				// Comparing buttons means a click with no movement also starts the drag.
				if (deltaX < touchSlop && deltaY < touchSlop &&
						tracker.getButtonState() == buttonState) {
					// still in place with same buttons - keep waiting
				} else {
					// move started drag
					state = STATE_DRAGGING;
					lastX = tracker.getX();
					lastY = tracker.getY();
					buttonState = tracker.getButtonState();
					onDragStart();
				}
			} else
				// anything else fails
				state = 0;
			break;
			
		// drag after confirmation
		case STATE_HOLDING:
			if (tracker.isHoverMove() &&
					tracker.getPointerCount() == 1) {
				lastX = tracker.getX();
				lastY = tracker.getY();
				buttonState = tracker.getButtonState();
				onDragMove();
			} else if (tracker.isPointerUp() &&
					tracker.getPointerCount() == 1) {
				// end of drag gesture
				lastX = tracker.getX();
				lastY = tracker.getY();
				buttonState = tracker.getButtonState();
				onDragEnd();
				state = 0;
			} else {
				// anything else fails the drag gesture
				onCancel();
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

	// callbacks
	protected abstract void onDragStart();
	protected abstract void onDragConfirmed();
	protected abstract void onDragMove();
	protected abstract void onDragEnd();

	protected abstract void onCancel();

}
