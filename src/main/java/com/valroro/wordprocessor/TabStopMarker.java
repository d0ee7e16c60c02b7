/*
 * Draws one tab-stop marker whose glyph depends on its alignment, in yellow, or in red while it is
 * dragged below the view. On touch down it adds an overlay child with id 1000 that runs from the
 * marker's anchor down the screen. On a move it recentres itself on the finger and reports the
 * move to listener.onPageAttached. On release it either calls onPageChanged and removes itself
 * when dropped below the view, or reports onPageAttached if it moved. In both cases it then starts
 * a 250 ms AutoRepeatTask and removes the overlay. listener is null until it is assigned, and
 * every touch path except the first down uses it.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import citrix.android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.o2.api.R;

import formula.AutoRepeatTask;
import formula.DebugOverlayView;
import formula.EmptyTimer;
import formula.ImageUtils;
import formula.LayoutGroup;
import formula.PageListener;
import formula.TabStop;
import formula.TabStopType;

public class TabStopMarker extends LayoutGroup {
	TabStop leader;
	private EmptyTimer timer;
	float position;
	int index;
	TabStopType alignment;
	private final float thickness;
	private boolean outside;
	public PageListener listener;
    private boolean moved = false;
	
	public TabStopMarker(Context c) {
		super(c);
		setBackgroundColor(Color.TRANSPARENT);
		thickness = getResources().getDimension(R.dimen.o2__ruler_tab_stop_thickness);
		outside = false;
		listener = null;
	}

	/**
	 * Places the anchor at 20% of the width for left stops, 80% for right stops and 50% otherwise;
	 * for example, a width of 30 with left alignment gives 6. These fractions match the x
	 * positions that onDraw uses.
	 */
	final float offsetFor(int howBig) {
		float howFar = alignment == TabStopType._tst_left ? 0.2f:
			alignment == TabStopType._tst_right ? 0.8f: 0.5f;
		return howBig * howFar;
	}
	final float getOffset() {
		return offsetFor(getWidth());
	}
	@Override
	protected void onDraw(Canvas c) {
		// Despite their names, left and top are both y values, at 40% and 70% of the height. cx is
		// the midpoint between the 20% and 80% x positions, which is 50% of the width.
		float top = getHeight() * 0.7f; 
		float left = getHeight() * 0.4f;
		float right = getWidth() * 0.8f;
		float cx = (getWidth() * 0.2f + right) / 2;
		float ccx = getWidth() * 0.2f;
		Paint p = ImageUtils.obtainStrokePaint(outside ? Color.RED : Color.YELLOW, thickness);
		Path pth = ImageUtils.obtainPath();
		
		switch(alignment) {
		case _tst_left:
			ImageUtils.moveTo(pth, ccx, left);
			ImageUtils.lineTo(pth, ccx, top);
			ImageUtils.lineTo(pth, right, top);
			break;
		case _tst_right:
			ImageUtils.moveTo(pth, right, left);
			ImageUtils.lineTo(pth, right, top);
			ImageUtils.lineTo(pth, ccx, top);
			break;
		case _tst_center:
			ImageUtils.moveTo(pth, ccx, left);
			ImageUtils.lineTo(pth, right, left);
			// the center marker goes on with the vertical stroke of the bar marker
		case _tst_bar:
			ImageUtils.moveTo(pth,cx,left);
			ImageUtils.lineTo(pth,cx,top);
			break;
		// Adds a filled dot of radius 20% of the width, centred on cx and sitting on top of the
		// stem; the style is set back to stroke so drawPath outlines the stem.
		case _tst_decimal:
			float radius = getWidth() * 0.2f;
			ImageUtils.moveTo(pth,cx,left);
			ImageUtils.lineTo(pth,cx,top);
			p.setStyle(Paint.Style.FILL);
			c.drawCircle(cx, left + radius, radius, p);
			p.setStyle(Paint.Style.STROKE);
			break;
		default:
			break;
		}
		c.drawPath(pth, p);
	}

	public final void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	private void restartTimer() {
		cancelTimer();
		timer = new AutoRepeatTask(this, 250, 250);
		timer.start();
	}
	
	private void notifyChanged() {
		listener.onPageDetached(this);
	}
	
	/**
	 * Always returns true except in the timer branch of ACTION_DOWN.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch(e.getAction()) {
		case MotionEvent.ACTION_UP:
			if(outside) {
				listener.onPageChanged(this);   
				ViewGroup.removeView((android.view.ViewGroup) this.getParent(), this);
				outside = false;
			}
			else if (moved) {
				listener.onPageAttached(this);
			}
			restartTimer();
			DebugOverlayView d = (DebugOverlayView) ViewGroup.findViewById(this, 1000);
			if (ImageUtils.isNotNull(d)) { ViewGroup.removeView((android.view.ViewGroup) d.getParent(), d); }
			break;
		case MotionEvent.ACTION_DOWN:
			// A down that arrives while the post-release timer is still set cancels it, calls
			// onPageDetached and returns false, without starting a new drag.
			if (this.timer != null) {
				cancelTimer();
				notifyChanged();
                return false;
			}
			moved = false;
			float offset = getOffset();
			float root = getHeight() *0.8f;
			// The rectangle is built from the anchor offset minus half the stroke, 80% of the
			// height, the stroke thickness and the full screen height.
			PIXEL_RECT pr = PIXEL_RECT.create3(offset - (thickness / 2), root, thickness, ImageUtils.getScreenRect(ImageUtils.getActivity(getContext())).height());
			DebugOverlayView addressPopup = new DebugOverlayView(getContext());
			addressPopup.layout((int) pr.left, (int) pr.top, (int) pr.right, (int) pr.bottom);
			addressPopup.setId(1000);
			ViewGroup.addView(this, addressPopup);
			break;
		case MotionEvent.ACTION_MOVE:
            moved = true;
			CGPoint cgp = CGPoint.create(e.getX(), e.getY());
			// Going below the view's bottom marks the marker for removal on release and turns it
			// red.
			outside = cgp.y > getHeight();
		
			// Shifts the left edge so that the view's centre follows the finger's x, while the top
			// stays fixed.
			int newLeft = (int) (getLeft() + (cgp.x - getWidth()/2));
			int top = getTop();
		
			ViewGroup.layout(this, newLeft, top, newLeft + getWidth(), top + getHeight());
			invalidate();
			DebugOverlayView addressPopup2 = (DebugOverlayView) ViewGroup.findViewById(this, 1000);
			if (ImageUtils.isNotNull(addressPopup2)) { addressPopup2.invalidate(); }
			listener.onPageAttached(this);			
			break;
		}
		return true;
	}
}
