/*
 * Rectangle type built on CGRect whose factories, copies and combining helpers compute an origin
 * and a size and pass them, in that order, as the four constructor arguments.
 */
package com.valroro.iphone;

import android.graphics.RectF;

import formula.ImageUtils;

public class TEXT_RECT extends CGRect {
	public final TEXT_RECT copy2() {
		return new TEXT_RECT(left, top, width(), height());
	}

	public TEXT_RECT(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public TEXT_RECT() {
		super();
	}

	public TEXT_RECT(RectF rectF) {
		super(rectF);
	}

	public static TEXT_RECT create4(float origin_x, float origin_y, float size_width, float size_height) {
		return new TEXT_RECT(origin_x, origin_y, size_width, size_height);
	}

	public static TEXT_RECT empty3() {
		return create4(0, 0, 0, 0);
	}

	@Override
	public final CGRect copy() {
		return copy2();
	}

	public static TEXT_RECT union(TEXT_RECT rect1, TEXT_RECT rect2) {
		float left = ImageUtils.min(rect1.left, rect2.left), top = ImageUtils.min(rect1.top, rect2.top);
		// Takes the smaller left and top and the distance from them to the larger right and
		// bottom; lefts 0 and 10 with rights 20 and 50 pass left 0 and 50.
		return new TEXT_RECT(left, top, ImageUtils.max(rect1.right, rect2.right) - left,
				ImageUtils.max(rect1.bottom, rect2.bottom) - top);
	}

	public static TEXT_RECT inflate(TEXT_RECT r, float dx, float dy) {
		// Moves the origin in by dx and dy and shrinks the size by twice each, so left 10, width
		// 100 and dx 5 give left 15 and 90.
		return create4(r.left + dx, r.top + dy, r.width() - 2 * dx, r.height() - 2 * dy);
	}

	public final TEXT_POINT topLeft() {
		return new TEXT_POINT(left, top);
	}
}
