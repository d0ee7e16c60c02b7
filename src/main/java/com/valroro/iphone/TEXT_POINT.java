package com.valroro.iphone;

/**
 * A point in text-layout coordinates (points, 1/72 inch); the point sibling of TEXT_RECT.
 */
public class TEXT_POINT extends CGPoint
{
	public TEXT_POINT(float newX, float newY) {
		super(newX, newY);
	}

	public static TEXT_POINT create(float x, float y) {
		return new TEXT_POINT(x, y);
	}

	public static TEXT_POINT fromXY(float x, float y) {
		return new TEXT_POINT(x, y);
	}
}
