/*
 * Drives SwipeGesture2 only with mouse events and relays its two callbacks to a ScrollListener,
 * exposing the primary, secondary or tertiary button state for listeners to query.
 */
package com.quamevio.viewer.gesture;

import android.view.MotionEvent;
import junit.framework.Assert;

public class ScrollGesture extends SwipeGesture2 {

	public interface ScrollListener {
		void onScrollStart(ScrollGesture detector);
		void onScrollEnd(ScrollGesture detector);
	};

	ScrollListener listener;

	
	public ScrollGesture(ScrollListener listener) {
		Assert.assertNotNull(listener);
		this.listener = listener;
		
		tapWindow = 200;
	}


	/**
	 * BaseMotionTracker reports hover enter and exit as ACTION_POINTER_DOWN and ACTION_POINTER_UP,
	 * so these three checks consume all hover events before the swipe machine sees them.
	 */
	public boolean dispatch(MotionTracker tracker) {
		// swallow hover enter, hover move and hover exit events
		if (tracker.isPointerDown() ||
				tracker.isHoverMove() ||
				tracker.isPointerUp())
			return true;
		return super.dispatch(tracker);
	}

	
	public void reset() {
		super.reset();
	}

	
	@Override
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

	// callbacks
	@Override
	protected void onSwipeStart() {
		listener.onScrollEnd(this);
	}

	
	@Override
	protected void onSwipeEnd() {
		listener.onScrollStart(this);
	}

	/**
	 * Each button query uses exact equality, so a combination such as primary plus secondary
	 * matches none of them.
	 */
	public boolean isStarting() {
		return buttonState == MotionEvent.BUTTON_PRIMARY;
	}


	public boolean isHolding() {
		return buttonState == MotionEvent.BUTTON_SECONDARY;
	}

	public boolean isReleasing() {
		return buttonState == MotionEvent.BUTTON_TERTIARY;
	}

}
