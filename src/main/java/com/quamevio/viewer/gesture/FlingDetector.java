/*
 * Relays FlingGesture2's start and end callbacks to a FlingListener with this detector, and only
 * lets finger-only event streams drive the state machine.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class FlingDetector extends FlingGesture2 {

	public interface FlingListener {
		void onFlingStart(FlingDetector detector);
		void onFlingEnd(FlingDetector detector);
	};
	
	FlingListener listener;

	
	public FlingDetector(FlingListener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
	}

	
	@Override
	protected boolean handleEvent(MotionTracker tracker) {
		boolean eventConsumed;
		
		// A non-finger pointer, or no active pointer, resets the machine and the event is reported
		// as not consumed.
		if (!tracker.allPointersAreFingers()) {
			// reset state machine and ignore this stream of events
			reset();
			eventConsumed = false;
		} else {
			// perform default handling
			eventConsumed = super.handleEvent(tracker);
		}
		return eventConsumed;
	}

	
	// callbacks
	@Override
	protected void onGestureEnd() {
		listener.onFlingEnd(this);
	}

	@Override
	protected void onGestureStart() {
		listener.onFlingStart(this);
	}

}
