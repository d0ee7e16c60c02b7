package com.quamevio.viewer.gesture;

import junit.framework.Assert;

/**
 * The stylus form of FlingDetector: stylus-only input, the base-class start and end forwarded to
 * the listener given at construction, which is asserted non-null.
 */
public class DragGesture extends FlingGesture2 {

	public interface Listener {
		void onStart(DragGesture gesture);
		void onEnd(DragGesture gesture);
	}

	Listener listener;

	public DragGesture(Listener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
	}

	@Override
	protected boolean handleEvent(MotionTracker tracker) {
		boolean eventConsumed;
		if (!tracker.allPointersAreStylus()) {
			reset();
			eventConsumed = false;
		} else {
			eventConsumed = super.handleEvent(tracker);
		}
		return eventConsumed;
	}

	@Override
	protected void onGestureStart() {
		listener.onStart(this);
	}

	@Override
	protected void onGestureEnd() {
		listener.onEnd(this);
	}
}
