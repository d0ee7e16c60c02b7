/*
 * Wraps one TrackChangesView in a light grey frame and forwards bubble refreshes, the active
 * change, viewport changes and all touches to it.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.PIXEL_RECT;

import formula.RevisionMark;

public class TrackChangesContainer extends FrameLayout {

	private TrackChangesView trackChangesView = null;

	public TrackChangesContainer(Context context, CoreTextPageView documentContext) {
		super(context);

		trackChangesView = new TrackChangesView(context, documentContext);

		this.addView(trackChangesView);

		this.setBackgroundColor(Color.argb(255, 245, 242, 242));
	}

	public final void refreshBubbles() {
		trackChangesView.layoutBubbles();
		trackChangesView.invalidate();
	}

	public final void layoutToRect(PIXEL_RECT frame) {
		// The container takes the frame's edges truncated to whole pixels, and the child fills it
		// from the local origin.
		this.layout((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
		trackChangesView.layout(0, 0, (int) frame.width(), (int) frame.height());
	}

	public final void setActiveChange(RevisionMark change) {
		trackChangesView.setActiveChange(change);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Touches go to the child wherever they land, and its result is returned.
		return trackChangesView.onTouchEvent(ev);
	}

	public final void onViewportChanged(boolean bound, int zoom) {
		trackChangesView.onViewportChanged(bound, zoom);
	}
}
