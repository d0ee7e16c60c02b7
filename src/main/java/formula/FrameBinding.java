/*
 * Links a column and its bounds to a text-line frame, and reads or resizes that frame's line
 * rectangle.
 */
package formula;

import com.valroro.iphone.TEXT_RECT;

public final class FrameBinding {
	
	public FrameBinding() {		
	}
	
	public FrameBinding(Column owner, TEXT_RECT bounds) {
		this.owner = owner;
		this.bounds = bounds;
	}
	
	public Column owner;
	public TEXT_RECT bounds;	
	public TextLine frame;
	
	final TEXT_RECT getRect() {
		return frame==null? null : frame.lineRect;
	}
	
	/**
	 * Needs frame to be set. Keeps the left, top and height and replaces only the width with w.
	 */
	public final void setWidth(float w) {
		TEXT_RECT rect = frame.lineRect;
		rect = TEXT_RECT.create4(rect.left, rect.top, w, rect.height());
		frame.setBounds(rect);
	}
}
