package formula;

import android.content.Context;

import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.wordprocessor.CoreTextScrollView;

public final class SelectionHandles {
	private SelectionHandleView2 startHandle, endHandle;
	public final float handleWidth, handleHeight;
	private final CoreTextScrollView scrollView;
	public PIXEL_POINT dragOffset = new PIXEL_POINT(0, 0);
	public DocumentEditor2 selectionModel;
	
	public SelectionHandles(Context context, CoreTextScrollView scrollView) {
		this.startHandle = new SelectionHandleView2(context, scrollView, HandleKind.LEFT);
		this.endHandle = new SelectionHandleView2(context, scrollView, HandleKind.RIGHT);

		// Both sizes come from the start handle's image.
		this.handleWidth = startHandle.getHandleWidth();
		this.handleHeight = startHandle.getHandleHeight();
		this.scrollView = scrollView;
	}
	
	// Current visible state of the handles on the screen
	public boolean visible;
	
	// Displays the start and end handles in the onscreen window.
	public final void showHandles() {
		// Each handle's popup opens only if its position is inside the visible range.
		startHandle.updatePosition();
		endHandle.updatePosition();
		this.visible = true;
	}
	
	// Removes the start and end handles from the onscreen window.
	public final void hideHandles() {
		startHandle.popup.dismiss();
		endHandle.popup.dismiss();
		this.visible = false;
	}
	
	// Places the handles below the start and end of the range, shifted
	// horizontally by pixelsToMove.
	public final void positionHandles(TextRange boundary, float pixelsToMove) {
		boolean start_flipped = false, end_flipped = false, flipped=false;
	
		selectionModel.pendingWrap = true;
		
		float handleWidth = startHandle.getHandleWidth();
		float handleHeight = startHandle.getHandleHeight();
		
		// Each handle is centred under its character and hangs below its bottom.
		TextCursor first = boundary.start, last = boundary.end;
		
		PIXEL_RECT startRect = getHandleRect(first);
		PIXEL_RECT endRect = getHandleRect(last);
		
		// For example, a character at left 100 and 10 wide, a 20 px handle and no shift give a
		// handle from 95 to 115, starting at the character's bottom.
		startRect.set(startRect.left + pixelsToMove + startRect.width() / 2f - handleWidth / 2f, startRect.bottom,
				startRect.left + pixelsToMove + startRect.width() / 2f - handleWidth / 2f + handleWidth,
						startRect.bottom + handleHeight);
		endRect.set(endRect.left + pixelsToMove + endRect.width() / 2f - handleWidth / 2f
						, endRect.bottom, endRect.left + pixelsToMove + endRect.width() / 2f - handleWidth / 2f + handleWidth
						, endRect.bottom + handleHeight);
		
		PageLayout page1 = selectionModel.findPageForPosition(first, false);
		PageLayout page2 = selectionModel.findPageForPosition(last, false);
		TextSpan2 run1 = DocumentLayoutHelper.getRunAt(first, page1, true);
		TextSpan2 run2 = DocumentLayoutHelper.getRunAt(last, page2, false);
		// Ends inside a breakable run count as flipped.
		start_flipped = run1!=null && run1.breakable ? true : false;
		end_flipped = run2!=null && run2.breakable ? true : false;
		flipped = start_flipped || end_flipped;

		// Both handles swap their images when either end is flipped.
		startHandle.setFlipped(flipped);
		endHandle.setFlipped(flipped);
		
		// Flipping comes first because setBounds reads it to choose the horizontal shift.
		startHandle.setBounds(startRect);
		endHandle.setBounds(endRect);
	}
	
	private PIXEL_RECT getHandleRect(TextCursor pos) {
		// This computes exactly where the pixel position on the screen would be for this textcursor
		return SelectionPopover.computeSelectionRect(pos, selectionModel, this.scrollView);
	}
	
	// Amount by which the handle bounds are grown for hit testing
	private static final int DELTA= 4;
	
	public final boolean hitStart(PIXEL_POINT test_point, boolean is_touching) {
		// The hit area is the handle bounds grown by DELTA.
		PIXEL_RECT r = PIXEL_RECT.inset(startHandle.bounds, -(DELTA), -(DELTA));
		
		boolean overlap = r.contains(test_point.x, test_point.y);
		if (is_touching) {
			if (overlap) {
				// The offset runs from the touch to the grown rect's horizontal centre, a quarter
				// of its height down, so a drag keeps that grab point.
				dragOffset.x = r.centerX() - test_point.x;
				dragOffset.y = r.top + r.height() / 4f - test_point.y;
			} else {
				// A miss while touching clears the offset; without touching it is left as it was.
				dragOffset.x = 0;
				dragOffset.y = 0;
			}
		}
		return overlap;
	}
	
	/**
	 * Same as hitStart, for the end handle.
	 */
	public final boolean hitEnd(PIXEL_POINT test_point, boolean is_touching) {
		PIXEL_RECT r = PIXEL_RECT.inset(endHandle.bounds, -(DELTA), -(DELTA));
		
		boolean overlap = r.contains(test_point.x, test_point.y);
		if (is_touching) {
			if (overlap) {
				dragOffset.x = r.centerX() - test_point.x;
				dragOffset.y = r.top + r.height() / 4f - test_point.y;
			} else {
				dragOffset.x = 0;
				dragOffset.y = 0;
			}
		}
		return overlap;
	}
	
	public final float distanceToStart(PIXEL_POINT test_point) {
		PIXEL_RECT r = PIXEL_RECT.inset(startHandle.bounds, -(DELTA), -(DELTA));
		// Straight-line distance from the point to the centre of the grown rect.
		float x = r.centerX() - test_point.x;
		float y = r.centerY() - test_point.y;
		return (float)Math.sqrt(x * x + y * y);
	}
	
	public final float distanceToEnd(PIXEL_POINT test_point) {
		PIXEL_RECT r = PIXEL_RECT.inset(endHandle.bounds, -(DELTA), -(DELTA));
		float x = r.centerX() - test_point.x;
		float y = r.centerY() - test_point.y;
		return (float)Math.sqrt(x * x + y * y);
	}
}
