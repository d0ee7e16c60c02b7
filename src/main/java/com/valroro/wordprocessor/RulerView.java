/*
 * Draws a translucent header strip above and to the left of a table and lets the user select a
 * whole row, a whole column or a single cell by touch. The user can then drag a selected row or
 * column to resize it and open a context menu for it. layoutBounds places the view 23 scaled units
 * up and left of the table and keeps bounds in view coordinates, so drawing and hit tests measure
 * from bounds.left and bounds.top. Geometry is summed from metrics measurements on every call.
 * setPointScale must run before layoutBounds, because pointScale starts at zero. A touch up runs
 * hitTest, stores the resulting CellSpan and posts a SelectionMenuTask; isShowing fills the
 * popover and setIndex dispatches the chosen item.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.o2.api.R;

import formula.CellSpan;
import formula.Column;
import formula.DoubleTapListener;
import formula.FloatPoint;
import formula.FrameBinding;
import formula.ImageUtils;
import formula.InfoPopover;
import formula.LayoutHost;
import formula.NamedIndex;
import formula.PopupHost;
import formula.RenderSource;
import formula.SelectionHideTask;
import formula.SelectionMenuTask;
import formula.TableFrame;
import formula.TableRow4;

public class RulerView extends ViewGroup implements PopupHost {
	RenderSource tracker;
	TableFrame document;
	LayoutHost metrics;
	public PIXEL_RECT bounds = new PIXEL_RECT();
	/**
	 * Point of the last ACTION_DOWN; ACTION_MOVE measures drag travel from it, so a move is only
	 * handled after a down has set it.
	 */
	private PIXEL_POINT lastPoint;
	/**
	 * For a row selection startIndex holds the row and endIndex is -1; for a column, startIndex is
	 * -1 and endIndex holds the column; for a cell, startIndex is the row and endIndex the column.
	 * merged marks a row and hidden marks a column.
	 */
	public CellSpan selection;
	boolean editable;
	/**
	 * suppressed is set only by suppressMenu and is read through isSuppressed. longPressPending
	 * asks scheduleLongPress to post the menu. dragging is set when a touch goes down on the
	 * current editable selection.
	 */
	private boolean suppressed, longPressPending, dragging;
	private Runnable menuTask, longPressTask;
	/**
	 * Gates both drawing the selection and returning it from getSelection.
	 */
	private boolean active;
	private boolean draggingRow;
	private boolean draggingColumn;
	/**
	 * Row height measured at touch down; a row drag adds the finger's vertical travel to it.
	 */
	private float dragOrigin;
	/**
	 * Column width measured at touch down; a column drag adds the finger's horizontal travel to
	 * it.
	 */
	private float startOffset;
	private float pointScale;
	private Handler handler;
	private InfoPopover contextMenu;
	private GestureDetector gestureDetector;
	
	public RulerView(Context c) {
		super(c);
		longPressPending = false;
		handler = new Handler();
		
		setBackgroundColor(Color.argb(60, 255, 255, 255));
		// Both spans are 1, so isEmptySelection does not treat this as empty; it stays hidden only
		// because active is false.
		selection = createSelection(0, 0, 1, 1, false, false);
		active = false;
		editable = false;
		dragging = false;
		ImageUtils.useSoftwareLayer(this);
		// The detector sees each event first, and onTouchEvent skips its own handling when the
		// detector consumes the event.
		gestureDetector = new GestureDetector(c, new DoubleTapListener(this));
		contextMenu = new InfoPopover(c, this);
		suppressed = false;
	}

	// Accessors used by the menu tasks.
	public static InfoPopover getContextMenu(RulerView view) {
		return view.contextMenu;
	}

	public static Handler getHandler(RulerView view) {
		return view.handler;
	}

	public static Runnable getLongPressTask(RulerView view) {
		return view.longPressTask;
	}

	public static boolean isLongPressPending(RulerView view) {
		return view.longPressPending;
	}

	public static boolean isSuppressed(RulerView view) {
		return view.suppressed;
	}

	/**
	 * A missing tracker counts as ready; otherwise its validity gates the paste, cut, delete and
	 * insert menu items.
	 */
	private boolean isTrackerReady() {
		return tracker == null || tracker.isValid();
	}
	
	
	private static CellSpan createSelection(int startI, int endI, int startS, int endS, boolean merged, boolean hidden) {
		CellSpan s = new CellSpan();
		s.startIndex = startI;
		s.endIndex = endI;
		s.startSpan = startS;
		s.endSpan = endS;
		s.merged = merged;
		s.hidden = hidden;
		return s;
	}
	
	/**
	 * Compares only the four indices; the merged and hidden flags are ignored.
	 */
	private static boolean isEmptySelection(CellSpan s) {
		return s.startIndex == 0 &&
		       s.endIndex == 0 &&
		       s.startSpan == 0 &&
		       s.endSpan == 0; 
	}
	/**
	 * Also ignores the flags, so a cell at row r, column c never matches a row span, because the
	 * row span's endIndex is -1.
	 */
	private static boolean isSameSelection(CellSpan lhs, CellSpan rhs) {
		return lhs.startIndex == rhs.startIndex &&
			   lhs.endIndex == rhs.endIndex &&
			   lhs.startSpan == rhs.startSpan &&
			   lhs.endSpan == rhs.endSpan;
	}
	
	/**
	 * Turns a size in points into a per-point factor; for example, 144 gives 2, so the 17-unit
	 * header bars become 34 pixels wide.
	 */
	public final void setPointScale(float pts) {
		pointScale = pts / 72;
	}
	
	/**
	 * Takes the table rectangle in parent coordinates. With pointScale 2 and a table left of 100,
	 * the view's left becomes 54 and bounds.left becomes 46, which leaves the 23-unit header gap
	 * inside the view. Right and bottom extend one pixel past the table.
	 */
	public final void layoutBounds(PIXEL_RECT value) {
		// leave room for the row and column headers left of and above the table
		float left = value.left - 23 * pointScale,
			  top  = value.top - 23 * pointScale,
			  right = value.right + 0 * pointScale + 1,
			  bottom  = value.bottom + 0 * pointScale + 1;
		citrix.android.view.ViewGroup.layout(this, (int)left, (int) top, (int) right, (int) bottom);
		bounds.set(value);
		// bounds are kept relative to this view
		bounds.offset(-left, -top);
	}
	
	/**
	 * A 17-unit-wide bar at x 0 that covers the table's vertical extent.
	 */
	private CGRect getLeftColumnRect() {
		return CGRect.create(0, bounds.top, 17 * pointScale, bounds.height());
	}

	private CGRect getTopRowRect() {
		return CGRect.create(bounds.left, 0, bounds.width(), 17 * pointScale);
	}
	
	private static void fillHighlight(Canvas c, CGRect r) {
		c.drawRect(r, ImageUtils.obtainColorPaint(Color.argb(128, 128, 128, 135)));
	}
	
	private void drawLeftBar(Canvas c) {
		CGRect r = getLeftColumnRect();
		fillHighlight(c, r);
		Paint p = ImageUtils.obtainTextPaint();
		p.setAntiAlias(false);
		p.setColor(Color.argb(128, 80, 80, 80));
		p.setStyle(Paint.Style.STROKE);
		c.drawRect(r, p);
	}
	
	private void drawTopBar(Canvas c) {
		CGRect r = getTopRowRect();
		fillHighlight(c, r);
		Paint p = ImageUtils.obtainTextPaint();
		p.setAntiAlias(false);
		p.setColor(Color.argb(128, 80, 80, 80));
		p.setStyle(Paint.Style.STROKE);
		c.drawRect(r, p);
	}
	
	/**
	 * Builds the corner square from the left bar's x and width and the top bar's y and height,
	 * then draws three concentric ovals: a ring, a dark dot and a light dot. For a 34-pixel square
	 * the stroke is 1.7, and the cumulative insets per side are 1.7, 5.1 and 10.2.
	 */
	private void drawCornerDots(Canvas c) {
		CGRect top_ = getLeftColumnRect();
		CGRect left_ = getTopRowRect();
		CGRect cnr = CGRect.create(top_.left, left_.top, top_.width(), left_.height());
		float stroke = cnr.width() / 20;
		int color = Color.argb(255, 80, 80, 80);
		Paint p = ImageUtils.obtainStrokePaint(color, stroke);
		cnr.inset(stroke, stroke);
		c.drawOval(cnr, p);
		Paint aa = ImageUtils.obtainAntiAliasPaint(color);
		cnr.inset(stroke * 2, stroke * 2);
		c.drawOval(cnr, aa);
		aa = ImageUtils.obtainAntiAliasPaint(Color.argb(255, 200, 200, 200));
		cnr.inset(stroke * 3, stroke * 3);
		c.drawOval(cnr, aa);
	}
	

	/**
	 * Sums the measured widths of the first index cells of the given row; an index past the row's
	 * cell count stops at the row's end.
	 */
	public final float getCellX(int index, int row) {
		TableRow4 ts = document.rows.get(row);
		int count = ts.cells.size();
		float x = bounds.left;
		for (int i = 0, n = Math.min(count, index); i < n; i++) {
			FrameBinding fr = ts.cells.get(i);
			float w = metrics.measureCell(fr);
			x += w;
		}
		return x;		
	}
	
	/**
	 * Sums the widths of the columns before index, with the count capped by the table's child
	 * count.
	 */
	public final float getColumnX(int index) {
		float x = bounds.left;
		for (int j = 0, last = Math.min(index, document.table.ensureChildren()); j < last; j++) {
			float w = metrics.measureFrameRow(document, j);
			x += w;
		}
		return x;				
	}
	
	/**
	 * Returns the first column whose cumulative right edge lies past x. For widths 50 and 60 and
	 * an x that is 70 past bounds.left, column 0 ends at 50 and column 1 ends at 110, so the
	 * result is 1. A point left of the table gives 0, and a point past the last column gives
	 * Integer.MAX_VALUE.
	 */
	private int getColumnAt(float x) {
		float xPos = 0;
		float delta = x - bounds.left;

		for (int j = 0, count = document.table.ensureChildren(); j < count; j++) {
			xPos += metrics.measureFrameRow(document, j);
			if (xPos > delta) {
				return j;
			}
		}
		return Integer.MAX_VALUE;
	}
		
	public final float getRowY(int index) {
		float y = bounds.top;
		for (int i = 0, last = Math.min(document.rows.size(), index); i < last; i++) {
			float h1 = metrics.measureRowHeight(document.rows.get(i));
			y +=  h1;
		}
		return y;		
	}
	
	/**
	 * Works like getColumnAt but down the rows, with i advancing in step with j.
	 */
	private int getRowAt(float y) {
		int i = 0;
		float yPos = 0;
		float delta = y - bounds.top;
		for (int j = 0, count = document.rows.size(); j < count; j++) {
			TableRow4 ts = document.rows.get(j);
			yPos += metrics.measureRowHeight(ts);
			if (yPos > delta) {
				return i;
			}
			i++;
		}
		return Integer.MAX_VALUE;
	}
	
	private int getRowCount() {
		return document.rows.size();
	}
	
	/**
	 * A row rectangle runs from the left bar's x to bounds.right, and its top is found by adding
	 * the converted heights of the rows above it. A column rectangle runs from the top bar to
	 * bounds.bottom, and its left is found by adding the converted segment fractions, which are
	 * inches turned into points and then pixels. A cell rectangle is the cell frame moved so that
	 * it is relative to the first cell of the frame, then converted and shifted by bounds. If
	 * there is no cell there, the result is an empty rectangle.
	 */
	private CGRect getSelectionRect(CellSpan _selection) {
		CGRect rect;
		if (_selection.merged) {
			float l = getLeftColumnRect().left;
			float r = bounds.right;
			float t = bounds.top;
			
			for (int i = 0; i < _selection.startIndex ; i++) {
				TableRow4 tr = document.rows.get(i);
				t += metrics.convertPixels(tr.height); 
			}
			float b = t + metrics.convertPixels(document.rows.get(_selection.startIndex).height);
			rect = CGRect.create(l, t, r - l, b - t);
		}
		else if (_selection.hidden) {	
			float t = getTopRowRect().top;
			float b = bounds.bottom;
			float l = bounds.left;
			for (int i = 0; i < _selection.endIndex; i++) {
				float h1 = metrics.convertPixels(ImageUtils.inchesToPoints((float) document.table.getSegmentFraction(i, true)));
				l += h1;
			}
			float h2 = metrics.convertPixels(ImageUtils.inchesToPoints((float) document.table.getSegmentFraction(_selection.endIndex, true)));
			// The width works out to h2, because l is added and subtracted.
			rect = CGRect.create(l, t, h2 + l - l, b - t);		
		}
		else {
			rect = CGRect.create(0, 0, 0, 0);
			
			Column start = document.table.getCellAt(_selection.startIndex + document.frameIndex, _selection.endIndex, true);
			Column origin = document.table.getCellAt(document.frameIndex, 0, true);
			if (start != null) {
				FrameBinding fs = document.cellFrames.get(start);
				FrameBinding fo = document.cellFrames.get(origin);
				TEXT_RECT selectionTop = fs.bounds.copy2();
				selectionTop.offset(-fo.bounds.left, -fo.bounds.top);
				rect = metrics.toPixelRect(selectionTop);
				rect.offset(bounds.left, bounds.top);
			}
		}
		return rect;
	}
	
	/**
	 * The height sums every row, but the width comes only from the cells of the last row. With no
	 * rows, both are 0.
	 */
	private FloatPoint computeContentSize() {
		float right_  = 0;
		float bottom = 0;
		int cnt = getRowCount();
		for (int i = 0; i < cnt; i++) {
			boolean is_last_row = (i == cnt - 1);
			TableRow4 trow = document.rows.get(i);
			float h = metrics.measureRowHeight(trow);
			bottom += h;
			if (is_last_row) {
				for (int j = 0, count = trow.cells.size(); j < count; j++) {
					FrameBinding f = trow.cells.get(j);
					float w = metrics.measureCell(f);
					right_ += w;
				}
			}
		}
		return FloatPoint.of(right_, bottom);
	}
	
	/**
	 * Adding getLeft and getTop undoes the offset applied by layoutBounds, giving parent
	 * coordinates again. The right and bottom edges are then refitted to the content before the
	 * view is laid out again. Drag moves call this after metrics has changed a size.
	 */
	private void updateBounds() {
		FloatPoint sz = computeContentSize();	
 		PIXEL_RECT pr = bounds.duplicate();
 		pr.offset(getLeft(), getTop());
		pr.right = pr.left + sz.x;
		pr.bottom = pr.top + sz.y;
		layoutBounds(pr);
		invalidate();
	}
	
	/**
	 * The fill and outline come first. A column selection then gets a rounded tab on the top bar,
	 * and a row selection gets a tab on the left bar. In editable mode each tab shows two grip
	 * lines near its far end, where ACTION_DOWN arms a drag. The grip lines are added to the path
	 * that already holds the rounded rectangle, so stroking that path also outlines the tab.
	 * restore removes the clip.
	 */
	private void drawSelection(Canvas c) {
		if (isEmptySelection(selection)) {
			return;
		}
		CGRect r1 = getSelectionRect(selection);
		c.save();
		c.drawRect(r1, ImageUtils.obtainColorPaint(Color.argb(40, 0, 0, 80)));						
		c.drawRect(r1, ImageUtils.obtainStrokePaint(Color.argb(255, 100, 100, 160), 0));
		
		if (selection.hidden) {
			CGRect selectionDots = CGRect.create(r1.left, r1.top, r1.width(), pointScale * 17);
			Path pth = new Path();
			pth.addRoundRect(selectionDots, 3, 3, Path.Direction.CCW);
			c.clipPath(pth);
			fillHighlight(c, selectionDots);
			if (editable) {
                float right  = selectionDots.left + selectionDots.width();
                float bottom = selectionDots.top + selectionDots.height();
                float top    = selectionDots.top;
                pth.moveTo(right - 5, top + 5);
                pth.lineTo(right - 5, bottom - 5);

                pth.moveTo(right - 8, top + 5);
                pth.lineTo(right - 8, bottom - 5);
                c.drawPath(pth, ImageUtils.obtainStrokePaint(Color.argb(255, 25, 25, 75), 0));
			}
		}
		if (selection.merged) {
			CGRect selectionDots = CGRect.create(r1.left + 1, r1.top, pointScale * 17, r1.height());
			Path pth =  new Path();			
			pth.addRoundRect(selectionDots, 3, 3, Path.Direction.CCW);
			c.clipPath(pth);
			fillHighlight(c, selectionDots);
			if (editable) {
				float right  = selectionDots.left + selectionDots.width();
				float left  = selectionDots.left;
				float bottom = selectionDots.top + selectionDots.height();
				pth.moveTo(left + 5, bottom - 5);
				pth.lineTo(right - 5, bottom - 5);
	
				pth.moveTo(left + 5, bottom - 8);
				pth.lineTo(right - 5, bottom - 8);
				c.drawPath(pth, ImageUtils.obtainStrokePaint(Color.argb(255, 25, 25, 75), 0));
			}
		}
		c.restore();
	}
	
	/**
	 * The bars are drawn first so that the corner dots and the selection paint over them.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLeftBar(canvas);
		drawTopBar(canvas);
		drawCornerDots(canvas);
		if (active) {
			drawSelection(canvas);
		}
	}	

	/**
	 * The view has no children to place; its own position comes from layoutBounds.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {	
	}
	
	private boolean isInCorner(CGPoint cgp) {
		return cgp.x < bounds.left && cgp.y < bounds.top;
	}
	
	/**
	 * Points left of the table test rows, so a point in the corner is handled here as a row.
	 * Points above the table test columns, and any other point tests one cell. A miss returns an
	 * all-zero span, which isEmptySelection treats as empty.
	 */
	private CellSpan hitTest(CGPoint cgp) {
		CellSpan cs = createSelection(0,0,0,0, false, false);
		if (cgp.x < bounds.left) {
			int rowSelected = getRowAt (cgp.y);
			cs = rowSelected != Integer.MAX_VALUE? createSelection(rowSelected, -1, 1, 1, true, false): cs;
		}
		else if (cgp.y < bounds.top) {
			int columnSelected = getColumnAt((int) cgp.x);
			cs = columnSelected != Integer.MAX_VALUE? createSelection(-1, columnSelected, 1, 1, false, true): cs;
		}
		else {
			int rowSelected = getRowAt        (cgp.y);
			if (rowSelected != Integer.MAX_VALUE) {
				int columnSelected = getColumnAt((int) cgp.x);
				if (columnSelected != Integer.MAX_VALUE) {
					Column cellSelected = document.table.getCellAt(rowSelected + document.frameIndex, columnSelected, true);
					if (cellSelected != null) {
						cs = createSelection(rowSelected, columnSelected, 1, 1, false, false);
					}
				}	 
			}
		}
		return cs;
	}

	private int countRows() {
		return document.rows.size();
	}
	
	private int getFirstRowCellCount() {
		return document.rows.get(0).cells.size();
	}
	
	final boolean hasColumnSelection() {
		return active && selection.hidden;
	}
	
	final boolean hasRowSelection() {
		return active && selection.merged;
	}
	
	final boolean isSingleCell() {
		return active && selection.endSpan == 1 && selection.startSpan == 1;
	}
	
	/**
	 * When inactive, a new all-zero span is returned instead of the stored one.
	 */
	final CellSpan getSelection() {
		CellSpan bogusSelection = createSelection(0,0,0,0, false,false);
		return active? selection: bogusSelection;
	}
	
	/**
	 * Resets the existing object in place, so every holder of this reference sees the cleared
	 * span.
	 */
	final void clearSelection() {
		active = false;
		selection.startIndex = 0;
		selection.endIndex = 0;
		selection.startSpan = 0;
		selection.endSpan = 0;
		selection.hidden = false;
		selection.merged = false;
		invalidate();
	}

	/**
	 * Always returns true, so the view keeps receiving the rest of each gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!gestureDetector.onTouchEvent(event)) {
			switch (event.getAction()) {
			
			case MotionEvent.ACTION_DOWN:
				PIXEL_POINT ppt = PIXEL_POINT.at(event.getX(), event.getY());
				lastPoint = ppt;
				// is this an editable selection?
				if (editable && isSameSelection(this.selection,hitTest(ppt))) {
					// Row index -1, which marks a column selection, is clamped to 0 here, and
					// column index -1, which marks a row selection, is clamped to 0 below.
					TableRow4 trow = document.rows.get(selection.startIndex >= 0? selection.startIndex: 0);
					// remember the row height and column width the drag starts from
					dragOrigin = trow != null? metrics.measureRowHeight(trow): 0;
					startOffset = metrics.measureFrameRow(document, selection.endIndex >= 0? selection.endIndex: 0);
					metrics.invalidateLayout();
					if (selection.merged) {
						CGRect rb = getSelectionRect(selection);
						// A row drag is armed only in the lower 40% of the row; for a rectangle
						// with top 100 and height 50, the touch must have y greater than 130.
						if (ppt.y > rb.top + rb.height() * 0.6) {
							draggingRow = true;
						}
					}
					if (selection.hidden) {
						CGRect rb = getSelectionRect(selection);
						if (ppt.x > rb.left + rb.width() * 0.6) {
							draggingColumn = true;
						} 
					}
					dragging = true;
				}				
				break;
			case MotionEvent.ACTION_UP:
				ppt = PIXEL_POINT.at(event.getX(), event.getY());
				// A tap in the corner selects the whole table, with startSpan set to the row count
				// and endSpan to the first row's cell count. It hands the view to
				// metrics.attachEditor but leaves active false, so no highlight is drawn.
				if (isInCorner(ppt)) {
					this.active = false;
					metrics.attachEditor(this);
					this.selection.startIndex = 0;
					this.selection.startSpan = countRows();
					this.selection.endIndex = 0;
					this.selection.endSpan = getFirstRowCellCount();
					this.longPressPending = true;
				}
				else {
					this.selection = hitTest(ppt);
					// Whether the span is empty is decided here by CellSpan.isEmpty, not by
					// isEmptySelection.
					this.active = !this.selection.isEmpty();
					longPressPending = !this.selection.isEmpty();
				}
				scheduleLongPress();
				invalidate();
				// metrics.refreshLayout is called once at the end of a drag, not on each move.
				if (dragging) {
					dragging = false;
					draggingRow = false;
					draggingColumn = false;
					metrics.refreshLayout();
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				if (editable && dragging) {
					PIXEL_POINT ppt1 = PIXEL_POINT.at(event.getX(), event.getY());
					if (selection.merged) {
						if (draggingRow) {
							// The new row height is the height at touch down plus the vertical
							// travel; for example, 40 plus 12 pixels down gives 52, which is
							// passed with the row index.
							float delta = ppt1.y - lastPoint.y + dragOrigin;
							metrics.moveCaretTo(delta, selection.startIndex, this);
							updateBounds();
						}
					}
					else if (selection.hidden) {
						if (draggingColumn) {
							float delta = ppt1.x - lastPoint.x + startOffset;
							// Widening is skipped only when the table is already at least getZoom
							// wide, the finger has moved right, and the column is the last one in
							// the first row. Narrowing, and any change to other columns, always
							// goes through.
							if (bounds.width() < metrics.getZoom() ||
								ppt1.x - lastPoint.x < 0 ||
								selection.endIndex < getFirstRowCellCount() - 1) {
								metrics.handleTouch(delta, selection.endIndex, this);
								updateBounds();
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Scrolls metrics to the point and ends any drag the same way ACTION_UP does.
	 */
	public final void handleSpecialTouch(MotionEvent event) {
		PIXEL_POINT ppt = PIXEL_POINT.at(event.getX(), event.getY());
		metrics.scrollToPoint(ppt);
		if (dragging) {
			dragging = false;
			draggingRow = false;
			draggingColumn = false;
			metrics.refreshLayout();
		}		
	}
	
	/**
	 * Dismisses the popover and cancels both previously posted tasks before creating new ones.
	 * Only menuTask is posted, after 500 ms; longPressTask is only stored, for getLongPressTask.
	 */
	private void scheduleLongPress() {
		if (longPressPending) {
			contextMenu.dismiss();
			if (menuTask != null) {
				handler.removeCallbacks(menuTask);
			}
			if (longPressTask != null) {
				handler.removeCallbacks(longPressTask);				
			}
			longPressTask = new SelectionHideTask(this);
			menuTask = new SelectionMenuTask(this);
				handler.postDelayed(menuTask, 500);
		}
		else {
			longPressPending = false;
		}
	}
	
	/**
	 * Copy calls metrics.showMenu and cut calls metrics.clearSelection.
	 */
	private void copyOrCut(boolean copy) {
		if(copy) {
			metrics.showMenu();
		}
		else {
			metrics.clearSelection();
		}		
		invalidate();
	}

	/**
	 * ret is overwritten by whichever id matches, so unknown ids give false. Cut and copy need a
	 * selection that is not a column and that is either a row or has a positive span. Delete is
	 * always enabled once a selection exists, and insert needs a row or a column.
	 */
	private boolean isMenuItemEnabled(int itemId) {
		boolean ret = false;
		if (itemId == R.id.o2__menu_paste) {
			ret = metrics.isSelectionVisible();
		}
		if (selection != null) {
			if (itemId == R.id.o2__menu_cut) {
				ret = !selection.hidden && (selection.merged || selection.endSpan > 0 || selection.startSpan > 0);
			}
			if (itemId == R.id.o2__menu_copy) {
				ret = !selection.hidden && (selection.merged || selection.endSpan > 0 || selection.startSpan > 0);
			}
			if (itemId == R.id.o2__menu_delete) {
				ret = true;
			}
			if (itemId == R.id.o2__menu_insert) {
				ret = (selection.hidden || selection.merged);
			}
		}		
		return ret;
	}
	
	private void deleteSelection() {
		metrics.resetViewport();
		invalidate();		
	}
	
	private void pasteAtSelection() {
		metrics.hideMenu();
		invalidate();
	}
	
	/**
	 * A single-cell selection does nothing here.
	 */
	private void insertSelection() {
		if (selection.merged) {
			metrics.detachEditor(this, selection.startIndex);
		}
		else if (selection.hidden) {
			metrics.attachEditorAt(this, selection.endIndex);
		}
	}	

	/**
	 * Clears the pending flag first, so no menu follows the chosen action.
	 */
	@Override
	public final void setIndex(int which) {
		longPressPending = false;
		if (which == R.id.o2__menu_paste) {
			pasteAtSelection();
		}
		else if (which == R.id.o2__menu_cut) {
			copyOrCut(false);
		}
		else if (which == R.id.o2__menu_copy) {
			copyOrCut(true);
		}
		else if (which == R.id.o2__menu_delete) {
			deleteSelection();
		}
		else if (which == R.id.o2__menu_insert) {
			insertSelection();
		}
	}

	public final void dismissMenu() {
		longPressPending = false;
		if (contextMenu != null) {
			contextMenu.dismiss();
		}
	}
	
	public final void suppressMenu() {
		suppressed = true;
		dismissMenu();
	}
	
	/**
	 * Rebuilds the item list on each call and reports whether at least one item was added. Copy is
	 * the only item that does not also wait on isTrackerReady.
	 */
	@Override
	public final boolean isShowing() {
		boolean display = false;
		contextMenu.reset();
		if (isMenuItemEnabled(R.id.o2__menu_paste) && isTrackerReady()) {
			contextMenu.addItem(
				new NamedIndex(R.id.o2__menu_paste, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_paste)));
			display = true;			
		}
		if (isMenuItemEnabled(R.id.o2__menu_cut) && isTrackerReady()) {
			contextMenu.addItem(
				new NamedIndex(R.id.o2__menu_cut, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_cut)));
			display = true;			
		}
		if (isMenuItemEnabled(R.id.o2__menu_copy)) {
			contextMenu.addItem(
				new NamedIndex(R.id.o2__menu_copy, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_copy)));
			display = true;			
		}
		if (isMenuItemEnabled(R.id.o2__menu_delete) && isTrackerReady()) {
			contextMenu.addItem(
				new NamedIndex(R.id.o2__menu_delete, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_delete)));
			display = true;			
		}
		if (isMenuItemEnabled(R.id.o2__menu_insert) && isTrackerReady()) {
			contextMenu.addItem(
				new NamedIndex(R.id.o2__menu_insert, citrix.android.content.Context.getString(getContext(), R.string.o2__menu_insert)));
			display = true;			
		}
		return display;
	}
}
