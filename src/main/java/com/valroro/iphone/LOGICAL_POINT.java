package com.valroro.iphone;

/**
 * A point in logical coordinates (inches); the point sibling of LOGICAL_RECT.
 */
public class LOGICAL_POINT extends CGPoint
{
	public LOGICAL_POINT(float newX, float newY) {
		super(newX, newY);
	}

	public static LOGICAL_POINT create(float x, float y) {
		return new LOGICAL_POINT(x, y);
	}

	public static LOGICAL_POINT of(float x, float y) {
		return new LOGICAL_POINT(x, y);
	}
}
