/*
 * Overrides the base tracker's two read hooks so tool type and button state come from the
 * MotionEvent instead of a fixed finger and zero.
 */
package com.quamevio.viewer.gesture;

import android.annotation.TargetApi;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

@TargetApi(14) class MultiTouchMotionTracker extends BaseMotionTracker {

	public MultiTouchMotionTracker(DisplayMetrics metrics, TouchListener listener) {
		super(metrics, listener);
	}

	protected int readToolType(MotionEvent event, int pointerIndex) {
		return event.getToolType(pointerIndex);
	}

	protected int readButtonState(MotionEvent event) {
		return event.getButtonState();
	}

}
