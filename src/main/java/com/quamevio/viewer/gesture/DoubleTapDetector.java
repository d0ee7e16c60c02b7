/*
 * Forwards DoubleTapGesture2 action codes to a listener with this detector, feeding the state
 * machine only events whose active pointers are all fingers and resetting it otherwise.
 */
package com.quamevio.viewer.gesture;

import junit.framework.Assert;

public class DoubleTapDetector extends DoubleTapGesture2 {

	public interface DoubleTapListener {
		void onGestureAction(DoubleTapDetector detector, int action);
	};
	
	DoubleTapListener listener;

	
	public DoubleTapDetector(DoubleTapListener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
	}

	
	protected boolean handleEvent(MotionTracker tracker) {
		boolean eventConsumed;
		
		// Also false when no pointer is marked active, so with BaseMotionTracker those events
		// reset too.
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

	
	// callback
	@Override
	protected void onGestureAction(int action) {
		listener.onGestureAction(this, action);
	}

}
