package com.quamevio.viewer.gesture;

import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import citrix.android.util.Log;

import junit.framework.Assert;

/**
 * Keeps 10 pointer slots indexed by pointer id and calls the listener only for events it uses.
 */
class BaseMotionTracker extends MotionTracker {
	
	protected long eventTime;
	protected long deltaTime;
	protected int action;
	protected int buttonState;

	protected Pointer primaryPointer;

	// bit set of pointer ids currently down
	protected int activePointerMask;
	// event-level understanding of pointers instead of pointer-level
	protected int pointerCount;
	
	// pointer array indexed by pointer id, not tightly packed
	protected PointerState[] pointers;

	// last logged message and how often it repeated
	private String lastLogged;
	private  int repeatCount;

	DisplayMetrics metrics;

	TouchListener listener;
	
	
	// return time of most recent touch event
	public long getEventTime() { return eventTime; }
	public long getDeltaTime() { return deltaTime; }
	
	// return action type of most recent event
	public int getEventType() { return action; }
	public int getButtonState() { return buttonState; }

	public Pointer getPrimaryPointer() { return primaryPointer; }
	/**
	 * The index is a pointer id from 0 to 9. Anything outside that throws.
	 */
	public Pointer getPointerAt(int pointerIndex) { return pointers[pointerIndex]; }
	
	/**
	 * Walks slots in id order and skips absent ones. A null argument returns the first present
	 * pointer. It returns null after the last one, or when current is not one of these slots.
	 */
	public Pointer getNextPointer(Pointer current) {
		int iterator = 0;
		boolean pastCurrent = current==null;

		while (iterator < pointers.length) {
			// pointer is active?
			if (pointers[iterator].id != Pointer.NONE) {
				// past current?
				if (pastCurrent)
					return pointers[iterator];
				// found current pointer? switch to match next
				if (current == pointers[iterator])
					pastCurrent = true;
			}
			iterator++;
		}
		// no next pointer was found
		return null;
	}

	
	/**
	 * Counts bits 0 to 9 of the down mask, so a mask of 0b101 gives 2. Hover pointers never set
	 * bits, so the count is 0 while hovering.
	 */
	public int getActivePointerCount() {
		return (activePointerMask & 1) + ((activePointerMask & 2) >> 1)
				+ ((activePointerMask & 4) >> 2)
				+ ((activePointerMask & 8) >> 3)
				+ ((activePointerMask & 0x10) >> 4)
				+ ((activePointerMask & 0x20) >> 5)
				+ ((activePointerMask & 0x40) >> 6)
				+ ((activePointerMask & 0x80) >> 7)
				+ ((activePointerMask & 0x0100) >> 8)
				+ ((activePointerMask & 0x0200) >> 9);
	}

	
	/**
	 * Number of pointers in the last used event, hover ones included. It is cleared to 0 after a
	 * cancel.
	 */
	public int getPointerCount() {
		return pointerCount;
	}



	/**
	 * Defaults for trackers below API 14: every pointer is a finger and no button is pressed.
	 */
	protected int readToolType(MotionEvent event, int pointerIndex) {
		return Pointer.TOOL_FINGER;
	}
		
	protected int readButtonState(MotionEvent event) {
		return 0;
	}

	/**
	 * Slots count as present when they appeared in the last event, not only when down. With no
	 * present slot the result is false, so every allPointersAre* check fails.
	 */
	protected boolean allPointersHaveToolType(int toolType) {
		boolean foundActivePointers = false;
		
		for (int i = 0; i < pointers.length; i++)
			if (pointers[i].id != Pointer.NONE) {
				foundActivePointers = true;
				if (pointers[i].toolType != toolType)
					return false;
			}

		return foundActivePointers;
	}
	
	public boolean allPointersAreMouse() {
		return allPointersHaveToolType(Pointer.TOOL_MOUSE);
	}
	
	public boolean allPointersAreStylus() {
		return allPointersHaveToolType(Pointer.TOOL_STYLUS);
	}
	
	public boolean allPointersAreFingers() {
		return allPointersHaveToolType(Pointer.TOOL_FINGER);
	}

	/**
	 * Checks the primary pointer's last delta against strict bounds. At 160 dpi, 0.1 inch gives 16
	 * px, so each delta must lie between -16 and 16, exclusive.
	 */
	public boolean isWithinDistance(float distanceInInches) {
		int distanceInPixels = (int)(metrics.xdpi * distanceInInches);
		int deltaX = getDeltaX();
		int deltaY = getDeltaY();
		return -distanceInPixels < deltaX && deltaX < distanceInPixels &&
			-distanceInPixels < deltaY && deltaY < distanceInPixels;
	}

	public float getXDpi() {
		return metrics.xdpi;
	}



	public BaseMotionTracker(DisplayMetrics metrics, TouchListener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
		// One slot per pointer id. An id of 10 or more indexes past the array.
		pointers = new PointerState[10];
		for (int index = 0; index < pointers.length; index++) {
			pointers[index] = new PointerState();
		}
		this.metrics = metrics;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int actionType = event.getAction() & MotionEvent.ACTION_MASK;
		// identifies pointer used in this event
		PointerState pointer;
		// action reported for this event
		int action;
		// did something change
		boolean eventUsed;
		// track buttons state
		int buttonState = readButtonState(event);

		int pointerCount = event.getPointerCount();
		
		int bitmask = 0, pointerIndex;
		// Shift binds tighter than the bitwise operators, so each present id sets its own bit.
		for (pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++)
			bitmask |= 1 << event.getPointerId(pointerIndex);

		// mark pointers present in this event as active
		for (pointerIndex = 0; pointerIndex < pointers.length; pointerIndex++) {
			boolean isActive = (1 << pointerIndex & bitmask) != 0;
			// The slot id records presence in this event, hover included. activePointerMask
			// separately records which ids are down.
			pointers[pointerIndex].id = isActive ? pointerIndex : Pointer.NONE;
		}

		int pointerId;
		
		switch (actionType) {
		// a pointer was put down
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_HOVER_ENTER:	// treat hover as pointer down
			// find the index of the down action
			pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
					MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// get the id for the pointer the down is attached to
			pointerId = event.getPointerId(pointerIndex);
			
			int newX = (int)event.getX(pointerIndex);
			int newY = (int)event.getY(pointerIndex);
			PointerState newPointer = pointers[pointerId];
			
			// A new down starts with zero displacement.
			newPointer.deltaX = 0;
			newPointer.deltaY = 0;
			newPointer.x = newX;
			newPointer.y = newY;
			newPointer.toolType = readToolType(event, pointerIndex);

			// only change active state on actual down - not for hover
			if (actionType == MotionEvent.ACTION_DOWN
					|| actionType == MotionEvent.ACTION_POINTER_DOWN) {
				activePointerMask |= (1 << pointerId);
				action = ACTION_DOWN;
			} else if (actionType == MotionEvent.ACTION_HOVER_ENTER) {
				action = ACTION_POINTER_DOWN;
			} else {
				action = ACTION_CANCEL;			
			}
			pointer = newPointer;
			eventUsed = true;
			break;


		// a pointer was lifted
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_HOVER_EXIT:		// treat hover as pointer up
			// find the index of the up action
			pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
					MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// get the id for the pointer the up is attached to
			pointerId = event.getPointerId(pointerIndex);

			// set details indicating position change on pointer up
			int newUpX = (int)event.getX(pointerIndex);
			int newUpY = (int)event.getY(pointerIndex);
			PointerState oldPointer = pointers[pointerId];
			// The up reports movement since the last known position, then stores the final
			// position.
			oldPointer.deltaX = newUpX - oldPointer.x;
			oldPointer.deltaY = newUpY - oldPointer.y;
			oldPointer.x = newUpX;
			oldPointer.y = newUpY;
			oldPointer.toolType = readToolType(event, pointerIndex);

			if (actionType == MotionEvent.ACTION_UP
					|| actionType == MotionEvent.ACTION_POINTER_UP) {
				activePointerMask &= ~(1 << pointerId);
				action = ACTION_UP;
			} else if (actionType == MotionEvent.ACTION_HOVER_EXIT) {
				action = ACTION_POINTER_UP;
			} else {
				action = ACTION_CANCEL;			
			}
			pointer = oldPointer;
			eventUsed = true;
			break;


		// pointer(s) moved and/or hover moved
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_HOVER_MOVE:
			// for every pointer, update position and displacement
			PointerState lastPointer = null;
			boolean foundMove = false;
			
			for (pointerIndex = 0; pointerIndex < event.getPointerCount(); pointerIndex++) {
				// find the id of the pointer at that index
				pointerId = event.getPointerId(pointerIndex);
				int x = (int)event.getX(pointerIndex);
				int y = (int)event.getY(pointerIndex);
				lastPointer = pointers[pointerId];

				int deltaX = x - lastPointer.x;
				int deltaY = y - lastPointer.y;
				// capture the change as displacement from last position
				lastPointer.deltaX = deltaX;
				lastPointer.deltaY = deltaY;

				lastPointer.x = x;
				lastPointer.y = y;
				lastPointer.toolType = readToolType(event, pointerIndex);
				
				// When no pointer moved, the event is not used. The listener is not called and the
				// event time stays unchanged.
				if (deltaX != 0 || deltaY != 0)
					foundMove = true;
			}
			
			pointer = lastPointer;
			// only report if something moved
			eventUsed = foundMove;
			if (actionType == MotionEvent.ACTION_MOVE)
				action = ACTION_MOVE;
			else if (actionType == MotionEvent.ACTION_HOVER_MOVE)
				action = ACTION_HOVER_MOVE;
			else {
				action = ACTION_CANCEL;
			}
			break;


		case MotionEvent.ACTION_SCROLL:
			pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
					MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			pointerId = event.getPointerId(pointerIndex);

			// vertical scroll is kept in x, horizontal scroll in y
			int vScroll = (int)event.getAxisValue(MotionEvent.AXIS_VSCROLL);
			int hScroll = (int)event.getAxisValue(MotionEvent.AXIS_HSCROLL);
			// Axis values are truncated to int, so scroll amounts below 1 become 0.
			pointers[pointerId].deltaX = 0;
			pointers[pointerId].deltaY = 0;
			pointers[pointerId].x = vScroll;
			pointers[pointerId].y = hScroll;
			pointers[pointerId].toolType = readToolType(event, pointerIndex);
			pointer = pointers[pointerId];
			
			eventUsed = true;
			if (actionType == MotionEvent.ACTION_SCROLL)
				action = ACTION_SCROLL;
			else {
				action = ACTION_CANCEL;
			}
			break;


		// A cancel is passed to the listener, and then all pointer state is cleared.
		case MotionEvent.ACTION_CANCEL:
			eventUsed = true;
			pointer = null;
			action = ACTION_CANCEL;
			break;

		// Unknown actions are not passed on and return false.
		default:
			eventUsed = false;
			pointer = null;
			action = ACTION_CANCEL;
			break;
		}

	    // notify listener of motion event only if its valid
	    if (eventUsed) {
	    	// track the time of this event and the delta as well
			long lastEventTime = eventTime;
			// The timestamp is when the event is processed, not the MotionEvent's own time.
			// eventTime starts at 0, so the first deltaTime equals the whole elapsed time since
			// boot.
			eventTime = SystemClock.elapsedRealtime();
			deltaTime = eventTime - lastEventTime;

	    	// update tracker state and notify listener
			this.primaryPointer = pointer;
			this.action = action;

			this.buttonState = buttonState;
			this.pointerCount = pointerCount;

			// The listener's answer becomes this method's result.
			eventUsed = listener.onMotion(this);
	
			// cancel resets all pointer state
			if (action == ACTION_CANCEL) {
				// Clearing happens after the listener, so the listener still sees the pointers on
				// the cancel.
				this.primaryPointer = null;
				this.pointerCount = 0;
				for (int index = 0; index < pointers.length; index++)
					pointers[index].id = Pointer.NONE;
				activePointerMask = 0;
			}
	    }

        return eventUsed;
	}



	/**
	 * Repeated identical messages are counted. The count is only logged when a different message
	 * arrives.
	 */
	protected void logEvent(MotionEvent event) {
		int actionType = event.getAction() & MotionEvent.ACTION_MASK;
		int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int id = event.getPointerId(index);
		int x = (int)event.getX(index);
		int y = (int)event.getY(index);

		int buttonState = readButtonState(event);

		String message;
		message = String.format("todel: abp(i)cp/t\t%2d %2d %d(%d) %d", actionType, buttonState, id, index, event.getPointerCount());
		for (int i = 0; i < event.getPointerCount(); i++) {
			message += String.format(" %d/%d", event.getPointerId(i), readToolType(event, i));
		}
		
		// collapse repeated messages into a count
		if (message.equals(lastLogged))
			repeatCount++;
		else {
			if (repeatCount > 0) {
				Log.d("MotionEventDecorator", String.format("todel:\t...%d", repeatCount));
				repeatCount = 0;
			}
			lastLogged = message;
			Log.d("MotionEventDecorator", message);
		}
	}
	
	/**
	 * One slot per pointer id. An id of NONE means the pointer was absent from the last event.
	 */
	protected class PointerState implements MotionTracker.Pointer {
		protected int x, y, deltaX, deltaY;
		protected int id = NONE;
		protected int toolType = TOOL_UNKNOWN;
		
    	public int getId() { return id; }
    	public int getX() { return x; }
    	public int getY() { return y; }
    	public int getDeltaX() { return deltaX; }
    	public int getDeltaY() { return deltaY; }

    	public int getToolType() { return toolType; }
	};

}
