/*
 * Turns the low bits of transitionFlags into an anchor point, offset from a view's position by a
 * share of its parent's size.
 */
package formula;

import android.view.View;

import com.valroro.iphone.CGPoint;

public class DirectionalTransition extends TransitionBase
{
	/**
	 * Bits 1 and 4 shift x by +size and -size, and bits 2 and 8 shift y the same way. A later bit
	 * wins on the same axis, and invert flips the signs. Bit 0x8000 sets half the size, ignoring
	 * position. Example: parent 1000x600, path false, view at (50,20), flags 9 gives size (100,60)
	 * and result (150,-40).
	 */
	private static FloatPoint computeAnchor(android.view.View view, int transitionFlags, boolean invert,
			boolean path)
	{
		CGPoint position = new CGPoint(view.getX(), view.getY());

		View parent = (View) view.getParent();
		// Without a parent, the view's own size is used.
		View rect = parent != null ? parent : view;

		float sizeMul = path ? 1.0f : 0.1f;
		FloatPoint size = new FloatPoint(rect.getWidth() * sizeMul, sizeMul * rect.getHeight());
		
		float resultX = position.x;
		float resultY = position.y;
		
		if ((transitionFlags & 1) != 0)
		{
			resultX = invert ? position.x - size.x : position.x + size.x;
		}
		if ((transitionFlags & 2) != 0)
		{
			resultY = invert ? position.y - size.y : position.y + size.y;
		}
		if ((transitionFlags & 4) != 0)
		{
			resultX = invert ? position.x + size.x : position.x - size.x;
		}
		if ((transitionFlags & 8) != 0)
		{
			resultY = invert ? position.y + size.y : position.y - size.y;
		}
		if ((transitionFlags & 0x8000) != 0)
		{
			resultX = size.x / 2.0f;
			resultY = size.y / 2.0f;
		}
		
		return new FloatPoint(resultX, resultY);
	}

	/**
	 * Uses the full parent size, inverted when former is true.
	 */
	final FloatPoint getAnchor(android.view.View view, boolean former)
	{
		return computeAnchor(view, transitionFlags, former, true);
	}
	
	final FloatPoint getAnchorFor(android.view.View view, boolean invert, boolean path)
	{
		return computeAnchor(view, transitionFlags, false, false);
	}
}
