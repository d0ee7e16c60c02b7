/*
 * Draws revision marks of the RIGHT and MIDDLE kinds as bubbles in a margin column, each with a
 * coloured title band and wrapped body text, joined to its place in the page text by a dashed
 * leader. layoutBubbles must run before drawing or hit testing: it sorts a copy of the page's
 * marks, sets each mark's offset2 from its text anchor and the previous bubble's bottom, and sets
 * contentHeight. Touches scroll the column through scrollOffset and select a mark on a tap.
 * setActiveChange then places a popover whose items, built in isShowing, depend on the mark's
 * kind, and setIndex runs the chosen item.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.Collections;

import formula.DocumentLayoutHelper;
import formula.HandleKind;
import formula.ImageUtils;
import formula.InfoPopover;
import formula.NamedIndex;
import formula.PopupHost;
import formula.RevisionMark;
import formula.SelfCopyRecord;
import formula.ShapeGroup;
import formula.ShapeRecord4;
import formula.TextCursor;
import formula.VerticalOrderComparator;

public class TrackChangesView extends FrameLayout implements PopupHost {

	private CoreTextPageView documentContext;
	private SelfCopyRecord layoutHelper;
	private InfoPopover contextMenu;
	/**
	 * Bottom of the last stacked bubble, set by layoutBubbles; scrolling and hit testing are
	 * bounded by it.
	 */
	private float contentHeight = 0.0f;
	/**
	 * Content y of the last ACTION_DOWN, used for drag deltas and the tap hit test.
	 */
	private float touchStartY = 0.0f;
	/**
	 * Pixels the column is scrolled; move handling keeps it between 0 and contentHeight minus the
	 * view height.
	 */
	private int scrollOffset = 0;
	private RevisionMark activeChange = null;
	/**
	 * Set by setActiveChange and cleared by every touch and viewport change.
	 */
	private boolean scrollPending = false;
	/**
	 * Becomes true once a move exceeds 5 pixels without reaching a scroll limit, and then blocks
	 * tap selection on ACTION_UP.
	 */
	private boolean wasDragged = false;

	public TrackChangesView(Context context, CoreTextPageView documentContext) {
		super(context);

		this.setWillNotDraw(false);

		this.documentContext = documentContext;
		this.layoutHelper = new SelfCopyRecord();
		this.contextMenu = new InfoPopover(context, this);
	}

	/**
	 * Every dimension resource here is multiplied by this factor, the scroll view's scaling of
	 * 1.0.
	 */
	private float getScale() {
		return documentContext.scrollView.scaleOf(1.0f);
	}

	private boolean isScrollable() {
		return contentHeight > this.getHeight();
	}

	private float getBubbleLeftMargin() {
		return getScale()
				* citrix.android.content.Context.getResources(getContext())
						.getDimension(R.dimen.o2__track_changes_bubble_left_margin);
	}

	private float getBubbleRightMargin() {
		return getScale()
				* citrix.android.content.Context.getResources(getContext())
						.getDimension(R.dimen.o2__track_changes_bubble_right_margin);
	}

	private Paint createHeaderPaint(float s) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);

		paint.setTextSize(citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_header_font_size)
				* s);

		return paint;
	}

	private Paint createBodyPaint(float s) {
		Paint paint = new Paint();
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_body_font_size)
				* s);

		return paint;
	}

	private static RectF rectAround(PointF point, float offset) {
		return new RectF(point.x - offset, point.y - offset, point.x + offset, point.y + offset);
	}

	/**
	 * origin is the title's left baseline point; the corners are circles of radius r around it,
	 * around the same y at the right margin, and around the body's two bottom corners. Example:
	 * origin (20, 100), r 8 and a 30-pixel title put the band bottom at 122; a 40-pixel body puts
	 * the lower corners at 162, so the bubble spans y 92 to 170.
	 */
	private void drawBubble(RevisionMark change, CGPoint origin, Canvas canvas) {
		float s = this.getScale();
		float r = citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_bubble_radius)
				* s;

		String username = change.describe(getContext());
		Paint titlePaint = createHeaderPaint(s);
		Paint textPaint = createBodyPaint(s);

		float textHeight = titlePaint.descent() - titlePaint.ascent();
		String description = change.getLabel(getContext());

		float width = this.getWidth();

		if (width > 0.0f) {
			// The body wraps to the width between origin.x and the right margin, less two radii;
			// with origin.x at the left margin, as onDraw passes it, this matches
			// measureBubbleHeight.
			float targetWidth = Math.max(0.0f, width - getBubbleRightMargin() - origin.x - r * 2.0f);
			TextPaint tp = new TextPaint(textPaint);
			StaticLayout layout = new StaticLayout(description, tp, (int) targetWidth,
					Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			float layoutHeight = layout.getHeight();

			Paint textPaint2 = titlePaint;
			textPaint2.setAntiAlias(true);

			float triangleRight = getWidth() - getBubbleRightMargin();
			// Bottom edge of the title band, r less than a title height below origin; the body
			// text starts here.
			float triangleTop = origin.y + textHeight - r;

			PointF bodyRight = new PointF(triangleRight, layoutHeight + triangleTop);
			PointF titleLeft = new PointF(origin.x, origin.y);
			PointF titleRight = new PointF(triangleRight, origin.y);
			PointF bodyLeft = new PointF(origin.x, triangleTop + layoutHeight);

			RectF topLeft = rectAround(titleLeft, r);
			RectF topRight = rectAround(titleRight, r);
			RectF bottomLeft = rectAround(bodyLeft, r);
			RectF bottomRight = rectAround(bodyRight, r);

			int borderColor = change.getStrokeColor();
			int backgroundColor = change.getFillColor();

			RectF textRect = new RectF(topLeft.left, topLeft.top, topRight.right, bottomRight.bottom);

			textPaint.setColor(backgroundColor);

			titlePaint.setStyle(Style.FILL);

			// Paint order: fill the whole rounded rect, cover the title band, write the title in
			// white, stroke the outline, then draw the body.
			canvas.drawRoundRect(textRect, r, r, textPaint);

			// Band outline: top-left arc, top-right arc, then straight down to triangleTop and
			// back across, closed.
			Path path = new Path();
			path.moveTo(topLeft.left, topLeft.bottom);
			path.arcTo(topLeft, 180.0f, 90.0f);
			path.lineTo(topRight.left, topRight.top);
			path.arcTo(topRight, 270.0f, 90.0f);
			path.lineTo(topRight.right, triangleTop);
			path.lineTo(topLeft.left, triangleTop);
			path.close();

			titlePaint.setStyle(Style.FILL);
			titlePaint.setColor(borderColor);
			canvas.drawPath(path, titlePaint);

			titlePaint.setColor(Color.WHITE);
			canvas.drawText(username, origin.x, origin.y, titlePaint);

			textPaint.setColor(Color.BLACK);
			// A stroke width of 0 draws a one-pixel hairline at any scale.
			textPaint.setStrokeWidth(0);
			textPaint.setStyle(Style.STROKE);
			canvas.drawRoundRect(textRect, r, r, textPaint);

			tp.setColor(Color.BLACK);
			canvas.save();
			// Body text starts at the bottom of the title band.
			canvas.translate(titleLeft.x, triangleTop);
			layout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * Adds the wrapped body height, only when the view is wider than both margins plus two radii,
	 * then the title height, two radii and the gap between bubbles. A 40-pixel body, 30-pixel
	 * title, r 8 and a 10-pixel gap give 40 + 30 + 16 + 10 = 96.
	 */
	private float measureBubbleHeight(RevisionMark change) {
		float result = 0.0f;

		float s = this.getScale();
		float r = citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_bubble_radius)
				* s;

		Paint titlePaint = createHeaderPaint(s);
		Paint textPaint = createBodyPaint(s);

		float textHeight = titlePaint.descent() - titlePaint.ascent();
		String description = change.getLabel(getContext());

		float width = this.getWidth();
		if (width > getBubbleRightMargin() + getBubbleLeftMargin() + r * 2.0f) {
			float targetWidth = Math.max(0.0f, width - getBubbleRightMargin() - getBubbleLeftMargin() - r * 2.0f);

			TextPaint tp = new TextPaint(textPaint);
			StaticLayout staticLayout = new StaticLayout(description, tp, (int) targetWidth,
					Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
			float layoutHeight = staticLayout.getHeight();

			result += layoutHeight;
		}

		result += textHeight;
		result += 2.0f * r;
		result += citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_gap_between_bubbles);

		return result;
	}

	/**
	 * pageY is a raw screen y plus scrollOffset; subtracting this view's screen top gives a column
	 * y, matched against each bubble's range above offset2 up to offset2 plus its height. A bubble
	 * at 100 measuring 96 takes y from just above 100 to 196, its trailing gap included.
	 */
	private RevisionMark findChangeAt(float pageY) {
		if (documentContext == null || documentContext.page == null) {
			return null;
		}

		int[] location = new int[2];
		getLocationOnScreen(location);
		float screenMouseY = pageY - location[1];

		ArrayList<RevisionMark> changes = documentContext.page.cachedEntries;
		boolean isDisplayed = documentContext.scrollView.editor.layoutEnabled;

		for (RevisionMark curr : changes) {
			// Both branches test the same kinds, so the filter is RIGHT or MIDDLE whatever
			// layoutEnabled holds.
			if ((isDisplayed
					&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))
					|| (!isDisplayed
							&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))) {
				float offset2 = curr.offset2;
				float bubbleHeight = measureBubbleHeight(curr);

				if (screenMouseY > offset2 && screenMouseY <= offset2 + bubbleHeight) {
					return curr;
				}
			}
		}

		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn before the page is laid out.
		if (documentContext.page == null) {
			return;
		}

		canvas.save();

		Paint paint = new Paint();
		ArrayList<RevisionMark> changes = documentContext.page.cachedEntries;
		boolean isDisplayed = documentContext.scrollView.editor.layoutEnabled;

		float f = this.getScale();
		Paint titlePaint = createHeaderPaint(f);

		float textHeight = titlePaint.descent() - titlePaint.ascent();
		float r = citrix.android.content.Context.getResources(getContext())
				.getDimension(R.dimen.o2__track_changes_bubble_radius)
				* f;

		for (RevisionMark curr : changes) {
			// && binds tighter than ||, so the highlighted test applies only while layoutEnabled
			// is true; otherwise every RIGHT or MIDDLE mark is drawn.
			if (!curr.highlighted
					&& (isDisplayed
							&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))
					|| (!isDisplayed
							&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))) {
				TextCursor charRange = curr.revision.getArea().start;

				TEXT_POINT edgePoint = DocumentLayoutHelper.getCaretPoint(charRange, documentContext.page,
						true);
				float baseline = DocumentLayoutHelper.getLineAscent(charRange, documentContext.page, true);
				// The anchor is the caret point at the mark's start moved down by the line ascent,
				// then converted to pixels.
				edgePoint.y = baseline + edgePoint.y;

				PIXEL_POINT mainPoint = documentContext.scrollView.toPixelPoint(edgePoint);
				float pageY = mainPoint.y;
				float labelHeight = pageY;
				// The leader runs from the left edge at the anchor's pixel y to the bubble's left
				// edge, a title height below its scrolled offset2.
				float secondaryLabelHeight = curr.offset2 + textHeight - scrollOffset;
				Path path = new Path();
				path.moveTo(0, labelHeight);
				path.lineTo(getBubbleLeftMargin() - r, secondaryLabelHeight);

				ImageUtils.isEnabled();
				// Dashes and gaps of 2 scaled pixels, stroked 2 scaled pixels wide; the effect is
				// cleared after each leader so it does not stay on the shared paint.
				float[] pattern = new float[] { 2.0f * f, 2.0f * f };
				paint.setStrokeWidth(2.0f * f);
				paint.setPathEffect(new DashPathEffect(pattern, 0.0f));
				paint.setStyle(Style.STROKE);
				paint.setColor(Color.BLACK);
				canvas.drawPath(path, paint);
				paint.setPathEffect(null);

				// The bubble is shifted up by scrollOffset, while the leader's start is not.
				CGPoint screenPoint = CGPoint.create(getBubbleLeftMargin(), curr.offset2 - scrollOffset);
				drawBubble(curr, screenPoint, canvas);
			}
		}

		canvas.restore();
	}

	/**
	 * Stacks bubbles in comparator order: the first placed mark starts at its own anchor y, each
	 * later one at ImageUtils.max of its anchor and the running bottom. contentHeight ends as that
	 * running bottom, or 0 when there is no page or no such mark.
	 */
	final void layoutBubbles() {
		float nextBubblePageY = 0.0f;

		if (documentContext.page != null) {
			// Sorting a shallow copy leaves the order of the page's cachedEntries alone.
			@SuppressWarnings("unchecked")
			ArrayList<RevisionMark> changes = (ArrayList<RevisionMark>) documentContext.page.cachedEntries
					.clone();

			Collections.sort(changes, new VerticalOrderComparator(this));

			boolean isFirstVisible = true;
			boolean isDisplayed = documentContext.scrollView.editor.layoutEnabled;

			for (RevisionMark curr : changes) {
				if ((isDisplayed
						&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))
						|| (!isDisplayed
								&& (curr.changeType == HandleKind.RIGHT || curr.changeType == HandleKind.MIDDLE))) {
					TextCursor range = curr.revision.getArea().start;
					TEXT_POINT edgePoint = DocumentLayoutHelper.getCaretPoint(range, documentContext.page,
							true);
					float baseline = DocumentLayoutHelper.getLineAscent(range, documentContext.page, true);
					edgePoint.y = baseline + edgePoint.y;

					PIXEL_POINT screenPointOnTextLine = documentContext.scrollView.toPixelPoint(edgePoint);
					float offset = screenPointOnTextLine.y;

					if (isFirstVisible) {
						isFirstVisible = false;
						nextBubblePageY = offset;
					}

					offset = ImageUtils.max(nextBubblePageY, offset);

					float bubbleHeight = measureBubbleHeight(curr);

					curr.offset2 = offset;
					// Each placed mark has highlighted cleared, which onDraw checks.
					curr.highlighted = false;
					// The running bottom includes the gap counted in measureBubbleHeight.
					nextBubblePageY = offset + bubbleHeight;
				}
			}
		}

		contentHeight = nextBubblePageY;
	}

	/**
	 * With convertToScreen the point is made relative to this view's screen position; either way
	 * it must lie within the width and within contentHeight rather than the view height.
	 */
	private boolean isPointInside(float pageX, float pageY, boolean convertToScreen) {
		int[] location = new int[2];
		this.getLocationOnScreen(location);
		int otherX = location[0];
		int otherY = location[1];
		int otherWidth = this.getWidth();
		int otherHeight = (int) contentHeight;

		float screenX = pageX;
		float screenY = pageY;

		if (convertToScreen) {
			screenX = pageX - otherX;
			screenY = pageY - otherY;
		}

		return screenX >= 0.0f && screenY >= 0.0f && screenX < otherWidth && screenY < otherHeight;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = true;
		float x = ev.getRawX();
		float y = ev.getRawY();
		y += scrollOffset;

		contextMenu.dismiss();
		scrollPending = false;

		if (isPointInside(x, y, true)) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				touchStartY = y;
				wasDragged = false;
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE && isScrollable()) {
				contextMenu.dismiss();
				scrollPending = false;
				// Delta is measured from the ACTION_DOWN point: down at 300 and a move to 280 give
				// 20, scrolling 20 pixels further down.
				float deltaPixels = touchStartY - y;

				// The compound assignment truncates the float delta to an int.
				scrollOffset += deltaPixels;

				// A move that hits either limit is clamped, returns false and does not count as a
				// drag.
				if (scrollOffset < 0) {
					scrollOffset = 0;
					result = false;
				} else if (scrollOffset + this.getHeight() > contentHeight) {
					scrollOffset = (int) contentHeight - this.getHeight();
					result = false;
				} else if (Math.abs(deltaPixels) > 5.0f) {
					wasDragged = true;
				}

				this.invalidate();
			} else if (ev.getAction() == MotionEvent.ACTION_UP) {
				if (!wasDragged) {
					RevisionMark clickedChange = findChangeAt(touchStartY);
					RevisionMark upChange = findChangeAt(ev.getRawY() + scrollOffset);

					// Selects only when the press and the release land on the same bubble.
					if (clickedChange != null && clickedChange.equals(upChange)) {
						documentContext.setCommentsSelection(upChange);
					}
				}
			}
		} else {
			result = super.onTouchEvent(ev);
		}

		return result;
	}

	public final void setActiveChange(RevisionMark change) {
		this.activeChange = change;
		scrollPending = true;

		scrollToActiveChange();
	}

	/**
	 * Passes contextMenu.readDisplaySize the point at mid-width and the active bubble's scrolled
	 * top, only when that point lies in the column; with no active change the pending flag is
	 * cleared.
	 */
	private void scrollToActiveChange() {
		if (scrollPending && activeChange != null) {
			contextMenu.dismiss();

			if (scrollPending) {
				final PIXEL_POINT screenPoint = PIXEL_POINT.of(this.getWidth() / 2, activeChange.offset2
						- scrollOffset);
				if (isPointInside(screenPoint.x, screenPoint.y, false)) {
					contextMenu.readDisplaySize(screenPoint.toPoint());
				}
			} else {
				contextMenu.dismiss();
			}
		} else {
			scrollPending = false;
		}
	}

	/**
	 * activeChange only gates the call; the scroll view's acceptRevision and rejectRevision take
	 * no argument.
	 */
	private void acceptActiveChange() {
		if (activeChange != null) {
			documentContext.scrollView.acceptRevision();
		}
	}

	private void rejectActiveChange() {
		if (activeChange != null) {
			documentContext.scrollView.rejectRevision();
		}
	}

	/**
	 * Only MIDDLE marks are deleted, and their revision must be a ShapeRecord4: it is removed from
	 * its source group and the whole view is refreshed.
	 */
	private void deleteActiveChange() {
		if (activeChange != null && activeChange.changeType == HandleKind.MIDDLE) {
			ShapeRecord4 block = (ShapeRecord4) activeChange.revision;
			ShapeGroup section = block.source;
			section.removeElement(block);
			documentContext.scrollView.refreshAll();
		}
	}

	/**
	 * bound and zoom are ignored; any viewport change closes the popover.
	 */
	public final void onViewportChanged(boolean bound, int zoom) {
		contextMenu.dismiss();
		scrollPending = false;
	}

	@Override
	public final void setIndex(int selectionIndex) {
		if (selectionIndex == R.id.o2__menu_accept) {
			this.acceptActiveChange();
		} else if (selectionIndex == R.id.o2__menu_reject) {
			this.rejectActiveChange();
		} else if (selectionIndex == R.id.o2__menu_delete) {
			this.deleteActiveChange();
		}
	}

	/**
	 * Accept and reject need a non-MIDDLE mark and delete a MIDDLE one, so an active change offers
	 * either the first two or delete alone, and no change offers nothing.
	 */
	private boolean isMenuItemEnabled(int id) {
		boolean result = false;

		if (id == R.id.o2__menu_accept) {
			result = activeChange != null && activeChange.changeType != HandleKind.MIDDLE;
		}

		if (id == R.id.o2__menu_reject) {
			result = activeChange != null && activeChange.changeType != HandleKind.MIDDLE;
		}

		if (id == R.id.o2__menu_delete) {
			result = activeChange != null && activeChange.changeType == HandleKind.MIDDLE;
		}

		return result;
	}

	/**
	 * Rebuilds the popover's items from scratch and returns true only if at least one was added,
	 * so false whenever there is no active change.
	 */
	@Override
	public final boolean isShowing() {
		boolean result = false;
		contextMenu.reset();

		if (isMenuItemEnabled(R.id.o2__menu_accept)) {
			NamedIndex item = new NamedIndex(R.id.o2__menu_accept,
					citrix.android.content.Context.getString(getContext(), R.string.o2__menu_accept));
			contextMenu.addItem(item);
			result = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_reject)) {
			NamedIndex item = new NamedIndex(R.id.o2__menu_reject,
					citrix.android.content.Context.getString(getContext(), R.string.o2__menu_reject));
			contextMenu.addItem(item);
			result = true;
		}

		if (isMenuItemEnabled(R.id.o2__menu_delete)) {
			NamedIndex item = new NamedIndex(R.id.o2__menu_delete,
					citrix.android.content.Context.getString(getContext(), R.string.o2__menu_delete));
			contextMenu.addItem(item);
			result = true;
		}

		return result;
	}

	public static CoreTextPageView getDocumentContext(TrackChangesView view) {
		return view.documentContext;
	}
}
