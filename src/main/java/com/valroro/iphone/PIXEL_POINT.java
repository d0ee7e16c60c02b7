package com.valroro.iphone;

/**
 * A point in view pixels; the point sibling of PIXEL_RECT. The factories differ only in the name
 * their callers use.
 */
public class PIXEL_POINT extends CGPoint
{
	public PIXEL_POINT(float newX, float newY) {
		super(newX, newY);
	}

	public static PIXEL_POINT create(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	public static PIXEL_POINT at(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	public static PIXEL_POINT of(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	public static PIXEL_POINT make(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	public static PIXEL_POINT obtain(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	public static PIXEL_POINT createPixel(float x, float y) {
		return new PIXEL_POINT(x, y);
	}

	/** Raw screen coordinates, as MotionEvent.getRawX/getRawY give them. */
	public static PIXEL_POINT fromScreen(float rawX, float rawY) {
		return new PIXEL_POINT(rawX, rawY);
	}
}
