/*
 * Defines the pointer-tracking interface that gesture state machines read: in BaseMotionTracker
 * each MotionEvent given to onTouchEvent becomes an action code, primary pointer, per-id pointer
 * states, timing and button state, and the TouchListener is then called with the tracker itself.
 * Gesture classes query that snapshot through the abstract getters and the isDown/isMove style
 * helpers, which all derive from getEventType and getPrimaryPointer. create chooses the
 * implementation by platform level.
 */
package com.quamevio.viewer.gesture;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

public abstract class MotionTracker {

	//
	// event type flags
	//
	public static final int FLAG_DOWN = 1;
	public static final int FLAG_MOVE = 2;
	public static final int FLAG_UP = 4;
	public static final int FLAG_CANCEL = 8;
	public static final int FLAG_OTHER = 0x10;
	
	//
	// Actions
	//
	public static final int ACTION_DOWN = 0;
	/**
	 * BaseMotionTracker reports ACTION_DOWN and ACTION_UP for the first and every later pointer
	 * alike, and ACTION_POINTER_DOWN and ACTION_POINTER_UP for hover enter and exit, not for extra
	 * touches.
	 */
	public static final int ACTION_UP = 1;
	public static final int ACTION_MOVE = 2;
	public static final int ACTION_CANCEL = 3;
    public static final int ACTION_HOVER_MOVE = 7;
    public static final int ACTION_SCROLL = 8;
    public static final int ACTION_POINTER_DOWN = 9;
    public static final int ACTION_POINTER_UP = 10;

    public static abstract interface Pointer {
    	/**
    	 * NONE marks a pointer slot whose id is not present in the latest event.
    	 */
    	public static final int NONE = -1;
    	/**
    	 * Tool types from MotionEvent.getToolType are stored and compared against these unchanged,
    	 * so they match the platform TOOL_TYPE values.
    	 */
    	public static final int TOOL_UNKNOWN = 0;
    	public static final int TOOL_FINGER = 1;
    	public static final int TOOL_STYLUS = 2;
    	public static final int TOOL_MOUSE = 3;
    	
    	public abstract int getId();
    	public abstract int getX();
    	public abstract int getY();
    	public abstract int getDeltaX();
    	public abstract int getDeltaY();
    	
    	public abstract int getToolType();
    };
    
	public abstract long getEventTime();
	public abstract int getButtonState();
	public abstract long getDeltaTime();
	public abstract int getEventType();
	public abstract float getXDpi();
	public abstract Pointer getNextPointer(Pointer current);

	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract Pointer getPointerAt(int pointerIndex);
	
	public abstract Pointer getPrimaryPointer();
	public abstract int getActivePointerCount();
	public abstract int getPointerCount();

	public abstract boolean isWithinDistance(float distanceInInches);
	public abstract boolean allPointersAreMouse();
	public abstract boolean allPointersAreStylus();
	public abstract boolean allPointersAreFingers();

	//
	// simple helper methods which defer to primary pointer
	//
	public int getX() { return getPrimaryPointer() == null ? 0 : getPrimaryPointer().getX(); }
	/**
	 * Each helper yields 0 when there is no primary pointer, as after a cancel.
	 */
	public int getY() { return getPrimaryPointer() == null ? 0 : getPrimaryPointer().getY(); }
	public int getDeltaX() { return getPrimaryPointer() == null ? 0 : getPrimaryPointer().getDeltaX(); }
	public int getDeltaY() { return getPrimaryPointer() == null ? 0 : getPrimaryPointer().getDeltaY(); }

	public boolean hasActivePointers() { return getActivePointerCount() != 0; }
	public boolean isWithinMillis(long milliseconds) { return getDeltaTime() < milliseconds; }
	
	public boolean isDown() { return getEventType() == ACTION_DOWN; }
	public boolean isMove() { return getEventType() == ACTION_MOVE; }
	public boolean isUp() { return getEventType() == ACTION_UP; }
	public boolean isPointerDown() { return getEventType() == ACTION_POINTER_DOWN; }
	public boolean isHoverMove() { return getEventType() == ACTION_HOVER_MOVE; }
	public boolean isPointerUp() { return getEventType() == ACTION_POINTER_UP; }
	public boolean isScroll() { return getEventType() == ACTION_SCROLL; }

    public interface TouchListener {
		public boolean onMotion(MotionTracker event);
	}

	public static MotionTracker create(DisplayMetrics metrics, TouchListener listener) {
		// Level 14 is where MotionEvent gained getToolType and getButtonState; below it every
		// pointer counts as a finger with no buttons.
		if (Build.VERSION.SDK_INT >= 14)
			return new MultiTouchMotionTracker(metrics, listener);
		else
			return new BaseMotionTracker(metrics, listener);
	}

}
