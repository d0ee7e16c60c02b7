/*
 * Passes mouse-only event streams to the DragGesture3 state machine and relays each of its five
 * callbacks to a DragListener with this detector; any event with a non-mouse pointer, or with none
 * active, resets the machine, which ends a confirmed drag with a cancel.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class DragGestureDetector extends DragGesture3 {

	public interface DragListener {
		void onDragStart(DragGestureDetector detector);
		void onDragConfirmed(DragGestureDetector detector);
		void onDragMove(DragGestureDetector detector);
		void onDragEnd(DragGestureDetector detector);
		
		void onDragCancel(DragGestureDetector detector);
	};
	
	DragListener listener;

	
	public DragGestureDetector(DragListener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
	}

	// callbacks
	@Override
	protected void onDragStart() {
		listener.onDragStart(this);
	}

	@Override
	protected void onDragConfirmed() {
		listener.onDragConfirmed(this);
	}

	@Override
	protected void onDragMove() {
		listener.onDragMove(this);
	}

	@Override
	protected void onDragEnd() {
		listener.onDragEnd(this);
	}

	@Override
	protected void onCancel() {
		// Reached from reset() while a confirmed drag is held, and from any unexpected event in
		// that state.
		listener.onDragCancel(this);
	}


	protected boolean handleEvent(MotionTracker tracker) {
		boolean eventConsumed;
		
		if (!tracker.allPointersAreMouse()) {
			// reset state machine and ignore this stream of events
			reset();
			eventConsumed = false;
		} else {
			// perform default handling
			eventConsumed = super.handleEvent(tracker);
		}
		return eventConsumed;
	}

}
