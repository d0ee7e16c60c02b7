package com.valroro.spreadsheet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valroro.iphone.FullScrollView;
import com.valroro.o2.api.R;

import formula.CellData2;
import formula.CellFormat6;
import formula.CellStyleRecord;
import formula.CellType;
import formula.Color2;
import formula.ColorUtil;
import formula.FlagHolder;
import formula.GridGestureListener;
import formula.HideEditorRunnable;
import formula.HorizontalAlignment;
import formula.ImageUtils;
import formula.IntHolder2;
import formula.RangeFormatter;
import formula.RepeatScrollRunnable;
import formula.Selection;
import formula.SheetModel;
import formula.ShowTooltipRunnable;
import formula.TimerCallback;
import formula.UnderlineType2;
import formula.VerticalAlignment;

/**
 * The worksheet grid. It sits in a FullScrollView at the full size of the sheet's used area and
 * draws only the cells that the scroll view shows, with the row and column headers pinned to the
 * visible edges. Sizes come from the sheet in points and are drawn at zoom pixels per inch. Taps
 * select a cell, a row or a column; a long press selects a range or grabs a header border to
 * resize; a double tap starts editing the selected cell.
 */
public class GridView extends View {
	/** Inches used when the sheet gives a column width or row height of 0. */
	private static final double FALLBACK_COLUMN_WIDTH = 0.89;
	private static final double FALLBACK_ROW_HEIGHT = 0.21;
	/** The sheet's sizes are in points. */
	private static final double POINTS_PER_INCH = 72.0;
	private static final float HEADER_FONT_INCHES = 0.12f;
	private static final float CELL_FONT_INCHES = 0.14f;

	public Selection currentSelection = Selection.of(0, 0, 1, 1, false, false);
	public RangeFormatter rangeFormatter;
	public Selection formulaRange;
	public boolean formulaRangeActive;
	public SpreadsheetView controller;
	public DoubleTapHandler doubleTapHandler;
	public final SheetHost sheetHost = new SheetHost();
	/** Pixels per inch. */
	public float zoom = 1.0f;

	/** The right-to-left flag the gesture glue reads. */
	public static final class LayoutInfo {
		public boolean rightToLeft;
	}

	public static final class SheetHost {
		public final LayoutInfo layoutInfo = new LayoutInfo();
	}

	/** Hands a double tap to the spreadsheet view. */
	public static final class DoubleTapHandler {
		public final SpreadsheetView controller;

		DoubleTapHandler(SpreadsheetView controller) {
			this.controller = controller;
		}
	}

	private float scale = 1.0f;
	private int[] columnOffsets = new int[1];
	private int[] rowOffsets = new int[1];
	private int viewWidth, viewHeight;
	private int scrollX, scrollY;

	private final Paint gridPaint = new Paint();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** The palette a number format's colour ([Red]) indexes. */
	private final CellStyleRecord palette = new CellStyleRecord(null, null);
	private final Paint headerPaint = new Paint();
	private final Paint selectionPaint = new Paint();
	private final Paint formulaPaint = new Paint();

	private GestureDetector gestureDetector;
	private final PointF touchDown = new PointF();
	private boolean longPressActive;
	private boolean cellRangeSelecting;
	private int resizeColumn = -1;
	private int resizeRow = -1;
	private boolean resizing;

	private CellPopup popup;
	private final Handler popupHandler = new Handler();
	private final Runnable dismissPopupRunnable = new HideEditorRunnable(this);

	private boolean autoScrolling;
	private int autoScrollDx, autoScrollDy;
	private final Handler autoScrollHandler = new Handler();
	private final Runnable autoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollParentBy(autoScrollDx, autoScrollDy);
			new RepeatScrollRunnable(GridView.this).run();
		}
	};

	public GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ------------------------------------------------------------------ set-up

	public final void setScale(float scale) {
		this.scale = scale;
		this.zoom = scale;
	}

	public final void initialize() {
		gridPaint.setColor(0xFFD0D0D0);
		gridPaint.setStrokeWidth(1f);
		headerPaint.setColor(0xFFF0F0F0);
		selectionPaint.setColor(0xFF1E64C8);
		selectionPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
		formulaPaint.setColor(0xFF2E8B57);
		formulaPaint.setStyle(Paint.Style.STROKE);
		formulaPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
		formulaPaint.setPathEffect(new DashPathEffect(new float[] { 8f, 6f }, 0f));
		textPaint.setColor(Color.BLACK);
		sheetHost.layoutInfo.rightToLeft = ImageUtils.isRtlLayout(getContext());
		gestureDetector = new GestureDetector(getContext(), new GridGestureListener(this));
		popup = new CellPopup(getContext());
	}

	/** Follows the scroll view that holds the grid, so the cells it uncovers are drawn. */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getParent() instanceof FullScrollView) {
			final FullScrollView sv = (FullScrollView) getParent();
			sv.addScrollListener(new TimerCallback() {
				@Override
				public void onTick() {
					syncScroll(sv);
				}

				@Override
				public void onFinish() {
					syncScroll(sv);
				}
			});
		}
	}

	public final void setSheetState(RangeFormatter formatter) {
		this.rangeFormatter = formatter;
		refreshLayout();
	}

	public final void setDelegate(SpreadsheetView view) {
		this.controller = view;
		this.doubleTapHandler = new DoubleTapHandler(view);
	}

	public final void setViewSize(int width, int height) {
		viewWidth = width;
		viewHeight = height;
		invalidate();
	}

	/** Sets the pixels per inch; the final step of a pinch also lays the grid out again. */
	public final void setZoom(float zoom, boolean done) {
		this.zoom = zoom;
		refreshLayout();
		if (done) {
			requestLayout();
		}
		invalidate();
	}

	/** Drops the cached layout, for a new sheet. */
	public final void resetGrid() {
		scrollX = 0;
		scrollY = 0;
		refreshLayout();
		requestLayout();
	}

	public final void redraw() {
		refreshLayout();
		invalidate();
	}

	/** Recomputes the column and row offsets from the sheet. */
	public final void refreshLayout() {
		int cols = rangeFormatter != null ? rangeFormatter.getPreferredWidth() : RangeFormatter.defaultWidth;
		int rows = rangeFormatter != null ? rangeFormatter.getPreferredHeight() : RangeFormatter.defaultHeight;
		SheetModel sheet = sheet();
		columnOffsets = new int[cols + 1];
		for (int c = 0; c < cols; c++) {
			columnOffsets[c + 1] = columnOffsets[c] + columnWidthPx(sheet, c);
		}
		rowOffsets = new int[rows + 1];
		for (int r = 0; r < rows; r++) {
			rowOffsets[r + 1] = rowOffsets[r] + rowHeightPx(sheet, r);
		}
		textPaint.setTextSize(CELL_FONT_INCHES * zoom);
	}

	private SheetModel sheet() {
		return rangeFormatter != null ? rangeFormatter.sheet : null;
	}

	private int columnWidthPx(SheetModel sheet, int col) {
		if (sheet != null && !sheet.isColumnVisible(col)) {
			return 0;
		}
		double inches = sheet != null ? sheet.getColumnWidth(col) / POINTS_PER_INCH : 0.0;
		return (int) Math.round((inches > 0.0 ? inches : FALLBACK_COLUMN_WIDTH) * zoom);
	}

	private int rowHeightPx(SheetModel sheet, int row) {
		if (sheet != null && sheet.isRowHidden(row)) {
			return 0;
		}
		double inches = sheet != null ? sheet.getRowHeight(row) / POINTS_PER_INCH : 0.0;
		return (int) Math.round((inches > 0.0 ? inches : FALLBACK_ROW_HEIGHT) * zoom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getRowHeaderWidth() + columnOffsets[columnOffsets.length - 1],
				getColumnHeaderHeight() + rowOffsets[rowOffsets.length - 1]);
	}

	// ------------------------------------------------------------------ geometry

	public final int getRowHeaderWidth() {
		return (int) (0.45f * zoom);
	}

	public final int getColumnHeaderHeight() {
		return (int) (0.25f * zoom);
	}

	public final int getHorizontalInset() {
		return getRowHeaderWidth();
	}

	/** The frozen rows: from the sheet's top row (viewRight) up to its pane row (viewLeft). */
	public final int getFrozenRowCount() {
		SheetModel sheet = sheet();
		return sheet != null ? Math.max(0, sheet.viewLeft - sheet.viewRight) : 0;
	}

	/** The frozen columns: from the sheet's left column (viewBottom) up to its pane column (viewTop). */
	public final int getFrozenColumnCount() {
		SheetModel sheet = sheet();
		return sheet != null ? Math.max(0, sheet.viewTop - sheet.viewBottom) : 0;
	}

	public final int columnLeft(int col) {
		return columnOffsets[Math.max(0, Math.min(col, columnOffsets.length - 1))];
	}

	public final int rowTop(int row) {
		return rowOffsets[Math.max(0, Math.min(row, rowOffsets.length - 1))];
	}

	public final int columnX(int col) {
		return getRowHeaderWidth() + columnLeft(col);
	}

	public final int rowY(int row) {
		return getColumnHeaderHeight() + rowTop(row);
	}

	/** The column under x in grid pixels; the header area counts as column 0. */
	public final int columnAt(float x) {
		return indexAt(columnOffsets, (int) x - getRowHeaderWidth());
	}

	public final int rowAt(float y) {
		return indexAt(rowOffsets, (int) y - getColumnHeaderHeight());
	}

	private static int indexAt(int[] offsets, int pos) {
		if (pos <= 0) {
			return 0;
		}
		int lo = 0, hi = offsets.length - 2;
		while (lo < hi) {
			int mid = (lo + hi + 1) >>> 1;
			if (offsets[mid] <= pos) {
				lo = mid;
			} else {
				hi = mid - 1;
			}
		}
		return lo;
	}

	public final int getScrollOffsetX() {
		return scrollX;
	}

	public final int getScrollOffsetY() {
		return scrollY;
	}

	/** The part of the grid that the scroll view shows, in grid pixels. */
	public final Rect getVisibleRect() {
		int w = viewWidth > 0 ? viewWidth : getWidth();
		int h = viewHeight > 0 ? viewHeight : getHeight();
		return new Rect(scrollX, scrollY, scrollX + w, scrollY + h);
	}

	/** The visible part without the pinned headers. */
	public final Rect getVisibleCellRect() {
		Rect r = getVisibleRect();
		r.left += getRowHeaderWidth();
		r.top += getColumnHeaderHeight();
		return r;
	}

	/** Takes the scroll position of the scroll view that holds the grid. */
	public final void syncScroll(FullScrollView view) {
		scrollX = view.getScrollX();
		scrollY = view.getScrollY();
		invalidate();
	}

	// ------------------------------------------------------------------ selection

	public final void setSelection(Selection selection) {
		currentSelection = selection;
		invalidate();
	}

	public final void applySelection(Selection selection) {
		setSelection(selection);
		ensureVisible();
	}

	public final void selectRange(Selection selection) {
		applySelection(selection);
	}

	public final void moveTo(int row, int col) {
		applySelection(Selection.of(row, col, 1, 1, false, false));
	}

	public final boolean isCellSelected(int row, int col) {
		Selection s = currentSelection;
		boolean inRows = s.colSelected || (row >= s.row && row <= s.getLastRow());
		boolean inCols = s.rowSelected || (col >= s.col && col <= s.getLastCol());
		return inRows && inCols;
	}

	/** Scrolls the holding scroll view so that the selected cell shows. */
	public final void ensureVisible() {
		ViewParent parent = getParent();
		if (!(parent instanceof FullScrollView)) {
			return;
		}
		FullScrollView sv = (FullScrollView) parent;
		Rect cells = getVisibleCellRect();
		int left = columnX(currentSelection.col);
		int right = columnX(currentSelection.col + 1);
		int top = rowY(currentSelection.row);
		int bottom = rowY(currentSelection.row + 1);
		int x = sv.getScrollX();
		int y = sv.getScrollY();
		if (!currentSelection.rowSelected) {
			if (left < cells.left) {
				x -= cells.left - left;
			} else if (right > cells.right) {
				x += right - cells.right;
			}
		}
		if (!currentSelection.colSelected) {
			if (top < cells.top) {
				y -= cells.top - top;
			} else if (bottom > cells.bottom) {
				y += bottom - cells.bottom;
			}
		}
		sv.scrollTo(x, y);
		syncScroll(sv);
	}

	// ------------------------------------------------------------------ editing of the sheet

	/** Fits the selected columns to their widest text. */
	public final void autofitColumns() {
		if (rangeFormatter == null) {
			return;
		}
		Selection s = currentSelection;
		int lastRow = rowOffsets.length - 2;
		float widest = 0f;
		for (int c = s.col; c <= s.getLastCol(); c++) {
			int fromRow = s.colSelected ? 0 : s.row;
			int toRow = s.colSelected ? lastRow : s.getLastRow();
			for (int r = fromRow; r <= toRow; r++) {
				widest = Math.max(widest, textPaint.measureText(rangeFormatter.getText(c, r)));
			}
		}
		if (widest > 0f) {
			rangeFormatter.setColumnWidth(s, (widest + 0.1f * zoom) / zoom * POINTS_PER_INCH);
			redraw();
			requestLayout();
		}
	}

	/** Fits the selected rows to the height of one line of their tallest cell's text. */
	public final void autofitRows() {
		if (rangeFormatter == null) {
			return;
		}
		Selection s = currentSelection;
		float tallest = 0f;
		for (int r = s.row; r <= s.getLastRow(); r++) {
			for (int c = 0; c < columnOffsets.length - 1; c++) {
				tallest = Math.max(tallest, cellTextSize(c, r));
			}
		}
		textPaint.setTextSize(tallest > 0f ? tallest : CELL_FONT_INCHES * zoom);
		double inches = (textPaint.descent() - textPaint.ascent() + 0.04f * zoom) / zoom;
		textPaint.setTextSize(CELL_FONT_INCHES * zoom);
		rangeFormatter.setRowHeight(currentSelection, inches * POINTS_PER_INCH);
		redraw();
		requestLayout();
	}

	/** Inserts rows where whole rows are selected, or columns where whole columns are. */
	public final void insertSelectedAxis() {
		SheetModel sheet = sheet();
		if (sheet != null && (currentSelection.rowSelected || currentSelection.colSelected)) {
			if (currentSelection.rowSelected) {
				sheet.insertRowAt(currentSelection.row, currentSelection.rowExtent);
			} else {
				sheet.removeRows(currentSelection.col, currentSelection.colExtent);
			}
			redraw();
			requestLayout();
		}
	}

	/** Deletes the selected whole rows or whole columns. */
	public final void deleteSelectedAxis() {
		SheetModel sheet = sheet();
		if (sheet == null) {
			return;
		}
		if (currentSelection.rowSelected) {
			sheet.deleteColumns(currentSelection.row, currentSelection.rowExtent);
		} else if (currentSelection.colSelected) {
			sheet.removeCellRange(currentSelection.col, currentSelection.colExtent);
		} else {
			return;
		}
		redraw();
		requestLayout();
	}

	/** Shows that the edit could not be made, above the selected cell, for five seconds. */
	public final void showEditError(int code) {
		if (popup == null) {
			return;
		}
		popup.setText(getResources().getString(R.string.o2__error_title) + " (" + code + ")");
		popupHandler.removeCallbacks(dismissPopupRunnable);
		post(new ShowTooltipRunnable(this));
	}

	// ------------------------------------------------------------------ drawing

	/** The text size of the cell's font in pixels, at zoom pixels per inch. */
	private float cellTextSize(int col, int row) {
		SheetModel sheet = sheet();
		return sheet != null ? (float) (sheet.getFontSize(col, row) / POINTS_PER_INCH * zoom) : CELL_FONT_INCHES * zoom;
	}

	/**
	 * Draws the visible grid; frozen rows and columns stay at the top and left as it scrolls: once
	 * scrolled past, they and their corner are drawn again over the cells, at the visible edges.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		Rect visible = getVisibleRect();
		drawPane(canvas, visible, 0, 0);
		int rows = getFrozenRowCount(), cols = getFrozenColumnCount();
		if (rows > 0 || cols > 0) {
			SheetModel sheet = sheet();
			Rect top = new Rect(visible.left, rowTop(sheet.viewRight), visible.right, rowY(sheet.viewRight + rows));
			Rect left = new Rect(columnLeft(sheet.viewBottom), visible.top, columnX(sheet.viewBottom + cols), visible.bottom);
			int dy = rows > 0 ? Math.max(0, visible.top - top.top) : 0;
			int dx = cols > 0 ? Math.max(0, visible.left - left.left) : 0;
			if (dy > 0) {
				drawPane(canvas, top, 0, dy);
			}
			if (dx > 0) {
				drawPane(canvas, left, dx, 0);
			}
			if (dx > 0 && dy > 0) {
				drawPane(canvas, new Rect(left.left, top.top, left.right, top.bottom), dx, dy);
			}
		}
	}

	/** Draws the part of the grid that visible (grid pixels) holds, with its headers, moved by dx, dy. */
	private void drawPane(Canvas canvas, Rect visible, int dx, int dy) {
		canvas.save();
		canvas.translate(dx, dy);
		canvas.clipRect(visible);
		canvas.drawColor(Color.WHITE);
		int rh = getRowHeaderWidth();
		int ch = getColumnHeaderHeight();
		int firstCol = columnAt(visible.left + rh);
		int lastCol = columnAt(visible.right);
		int firstRow = rowAt(visible.top + ch);
		int lastRow = rowAt(visible.bottom);
		Paint.FontMetrics fm = textPaint.getFontMetrics();

		// grid lines, then each cell as the sheet holds it over them
		for (int r = firstRow; r <= lastRow; r++) {
			int top = rowY(r), bottom = rowY(r + 1);
			if (bottom == top) {
				continue;
			}
			for (int c = firstCol; c <= lastCol; c++) {
				int right = columnX(c + 1);
				canvas.drawLine(right, top, right, bottom, gridPaint);
			}
			canvas.drawLine(visible.left, bottom, visible.right, bottom, gridPaint);
		}
		for (int r = firstRow; r <= lastRow; r++) {
			for (int c = firstCol; c <= lastCol; c++) {
				drawCell(canvas, c, r, firstCol, firstRow);
			}
		}

		drawSelection(canvas);

		// headers, pinned to the visible edges
		textPaint.setTextSize(HEADER_FONT_INCHES * zoom);
		canvas.drawRect(visible.left, visible.top, visible.right, visible.top + ch, headerPaint);
		for (int c = firstCol; c <= lastCol; c++) {
			int left = columnX(c), right = columnX(c + 1);
			String name = columnName(c);
			canvas.drawText(name, (left + right - textPaint.measureText(name)) / 2f, visible.top + ch - fm.descent, textPaint);
			canvas.drawLine(right, visible.top, right, visible.top + ch, gridPaint);
		}
		canvas.drawRect(visible.left, visible.top, visible.left + rh, visible.bottom, headerPaint);
		for (int r = firstRow; r <= lastRow; r++) {
			int top = rowY(r), bottom = rowY(r + 1);
			if (bottom == top) {
				continue;
			}
			String number = Integer.toString(r + 1);
			canvas.drawText(number, visible.left + (rh - textPaint.measureText(number)) / 2f, bottom - fm.descent, textPaint);
			canvas.drawLine(visible.left, bottom, visible.left + rh, bottom, gridPaint);
		}
		canvas.drawLine(visible.left + rh, visible.top, visible.left + rh, visible.bottom, gridPaint);
		canvas.drawLine(visible.left, visible.top + ch, visible.right, visible.top + ch, gridPaint);
		textPaint.setTextSize(CELL_FONT_INCHES * zoom);
		canvas.restore();
	}

	/**
	 * Draws the cell as the sheet holds it: its fill, its text in its font's colour (or its number
	 * format's), weight, slant and underline, aligned and wrapped as set, and its borders. A merged
	 * range is drawn once, as one cell, by the first of its cells that the pane shows.
	 */
	private void drawCell(Canvas canvas, int c, int r, int firstCol, int firstRow) {
		SheetModel sheet = sheet();
		if (sheet == null) {
			return;
		}
		FlagHolder covered = new FlagHolder(false);
		IntHolder2 colSpan = new IntHolder2(0), rowSpan = new IntHolder2(0), anchorCol = new IntHolder2(0), anchorRow = new IntHolder2(0);
		sheet.getMergeInfo(c, r, true, covered, colSpan, rowSpan, anchorCol, anchorRow);
		if (covered.enabled) {
			if (c != Math.max(anchorCol.value, firstCol) || r != Math.max(anchorRow.value, firstRow)) {
				return;
			}
			c = anchorCol.value;
			r = anchorRow.value;
			sheet.getMergeInfo(c, r, true, covered, colSpan, rowSpan, anchorCol, anchorRow);
		}
		int lastC = c + colSpan.value, lastR = r + rowSpan.value;
		float left = columnX(c), right = columnX(lastC + 1), top = rowY(r), bottom = rowY(lastR + 1);
		if (right == left || bottom == top) {
			return;
		}
		CellFormat6 format = sheet.getCellFormatAt(c, r);
		int fill = ColorUtil.toExternalColor(format.getBackgroundColor());
		if (Color.alpha(fill) != 0) {
			cellPaint.setStyle(Paint.Style.FILL);
			cellPaint.setColor(fill);
			canvas.drawRect(left, top, right, bottom, cellPaint);
		}
		String text = rangeFormatter.getText(c, r);
		if (text.length() > 0) {
			CellData2 data = sheet.peekCell(c, r);
			int index = data != null ? format.getOffset(data) : -256;
			cellPaint.setColor(ColorUtil.toExternalColor(index != -256 ? palette.getColor((char) index) : format.getForegroundColor()));
			cellPaint.setTypeface(Typeface.defaultFromStyle((format.isBold() ? Typeface.BOLD : 0) | (format.isItalic() ? Typeface.ITALIC : 0)));
			cellPaint.setUnderlineText(format.getUnderlineKind() != UnderlineType2._ut_none);
			cellPaint.setTextSize(cellTextSize(c, r));
			float pad = 0.03f * zoom;
			java.util.List<String> lines = format.isWrapped() ? wrap(text, right - left - 2 * pad) : java.util.Collections.singletonList(text);
			float lineHeight = cellPaint.descent() - cellPaint.ascent();
			VerticalAlignment vertical = format.getVerticalAlignment();
			float y = vertical == VerticalAlignment._cf_va_top ? top + 0.02f * zoom - cellPaint.ascent()
					: vertical == VerticalAlignment._cf_va_center ? (top + bottom - lines.size() * lineHeight) / 2f - cellPaint.ascent()
					: bottom - cellPaint.descent() - 0.02f * zoom - (lines.size() - 1) * lineHeight;
			HorizontalAlignment horizontal = format.getHorizontalAlignment();
			if (horizontal == HorizontalAlignment._cf_ha_general && data != null && data.getValueType() == CellType._ct_number) {
				horizontal = HorizontalAlignment._cf_ha_right;
			}
			canvas.save();
			canvas.clipRect(left, top, right, bottom);
			for (String line : lines) {
				float width = cellPaint.measureText(line);
				float x = horizontal == HorizontalAlignment._cf_ha_center ? (left + right - width) / 2f
						: horizontal == HorizontalAlignment._cf_ha_right ? right - pad - width : left + pad;
				canvas.drawText(line, x, y, cellPaint);
				y += lineHeight;
			}
			canvas.restore();
		}
		drawBorder(canvas, sheet.getTopEdge(c, r), left, top, right, top);
		drawBorder(canvas, sheet.getBottomEdge(c, lastR), left, bottom, right, bottom);
		drawBorder(canvas, sheet.getLeftEdge(c, r), left, top, left, bottom);
		drawBorder(canvas, sheet.getRightEdge(lastC, r), right, top, right, bottom);
	}

	/** The text in lines that fit the width, broken between words. */
	private java.util.List<String> wrap(String text, float width) {
		java.util.List<String> lines = new java.util.ArrayList<>();
		for (String paragraph : text.split("\n", -1)) {
			String line = "";
			for (String word : paragraph.split(" ")) {
				String longer = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && cellPaint.measureText(longer) > width) {
					lines.add(line);
					longer = word;
				}
				line = longer;
			}
			lines.add(line);
		}
		return lines;
	}

	/** A border's line in its colour, one, two or three pixels wide as its style is thin, medium or thick. */
	private void drawBorder(Canvas canvas, Color2 border, float x1, float y1, float x2, float y2) {
		int style = border != null ? border.getColorType() : 0;
		if (style == 0) {
			return;
		}
		cellPaint.setColor(border.getHexValue());
		cellPaint.setStrokeWidth(style == 5 || style == 6 ? 3f : style == 2 || style == 8 || style == 10 || style == 12 ? 2f : 1f);
		canvas.drawLine(x1, y1, x2, y2, cellPaint);
	}

	private void drawSelection(Canvas canvas) {
		Rect r = selectionBounds(currentSelection);
		selectionPaint.setStyle(Paint.Style.FILL);
		selectionPaint.setAlpha(40);
		canvas.drawRect(r, selectionPaint);
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setAlpha(255);
		canvas.drawRect(r, selectionPaint);
		if (formulaRangeActive && formulaRange != null) {
			canvas.drawRect(selectionBounds(formulaRange), formulaPaint);
		}
	}

	private Rect selectionBounds(Selection s) {
		int left = s.rowSelected ? getRowHeaderWidth() : columnX(s.col);
		int right = s.rowSelected ? getMeasuredWidth() : columnX(s.col + Math.max(1, s.colExtent));
		int top = s.colSelected ? getColumnHeaderHeight() : rowY(s.row);
		int bottom = s.colSelected ? getMeasuredHeight() : rowY(s.row + Math.max(1, s.rowExtent));
		return new Rect(left, top, right, bottom);
	}

	/** A, B, ..., Z, AA, AB, ... */
	static String columnName(int col) {
		StringBuilder sb = new StringBuilder();
		for (int n = col + 1; n > 0; n = (n - 1) / 26) {
			sb.insert(0, (char) ('A' + (n - 1) % 26));
		}
		return sb.toString();
	}

	// ------------------------------------------------------------------ touch

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		if (sheetHost.layoutInfo.rightToLeft) {
			x = getWidth() - getHorizontalInset() - x;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchDown.set(x, y);
			return true;
		case MotionEvent.ACTION_MOVE:
			if (resizing) {
				resizeTo(x, y);
				return true;
			}
			if (longPressActive) {
				extendSelectionTo(x, y);
				updateAutoScroll(event);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
			boolean wasDragging = resizing || longPressActive;
			endDrag();
			if (!wasDragging) {
				tapAt(x, y);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			return true;
		default:
			return false;
		}
	}

	private void tapAt(float x, float y) {
		int row = rowAt(y);
		int col = columnAt(x);
		Selection s;
		if (isInRowHeader(this, new PointF(x, y))) {
			s = Selection.of(row, 0, 1, 0, true, false);
		} else if (isInColumnHeader(this, new PointF(x, y))) {
			s = Selection.of(0, col, 0, 1, false, true);
		} else {
			s = Selection.of(row, col, 1, 1, false, false);
		}
		if (controller != null) {
			controller.selectRange(s);
		} else {
			setSelection(s);
		}
		invalidate();
	}

	private void extendSelectionTo(float x, float y) {
		int anchorRow = rowAt(touchDown.y), anchorCol = columnAt(touchDown.x);
		int row = rowAt(y), col = columnAt(x);
		Selection s = currentSelection;
		Selection next;
		if (s.rowSelected) {
			next = Selection.of(Math.min(anchorRow, row), 0, Math.abs(anchorRow - row) + 1, 0, true, false);
		} else if (s.colSelected) {
			next = Selection.of(0, Math.min(anchorCol, col), 0, Math.abs(anchorCol - col) + 1, false, true);
		} else {
			next = Selection.of(Math.min(anchorRow, row), Math.min(anchorCol, col), Math.abs(anchorRow - row) + 1,
					Math.abs(anchorCol - col) + 1, false, false);
		}
		if (next.differsFrom(s)) {
			if (controller != null) {
				controller.selectRange(next);
			} else {
				setSelection(next);
			}
		}
	}

	private void resizeTo(float x, float y) {
		if (rangeFormatter == null) {
			return;
		}
		if (resizeColumn >= 0) {
			int width = Math.max(1, (int) x - columnX(resizeColumn));
			rangeFormatter.setColumnWidth(Selection.of(0, resizeColumn, 0, 1, false, true), width / (double) zoom * POINTS_PER_INCH);
		} else if (resizeRow >= 0) {
			int height = Math.max(1, (int) y - rowY(resizeRow));
			rangeFormatter.setRowHeight(Selection.of(resizeRow, 0, 1, 0, true, false), height / (double) zoom * POINTS_PER_INCH);
		}
		redraw();
		requestLayout();
	}

	private void endDrag() {
		if (resizing) {
			resizing = false;
			resizeColumn = -1;
			resizeRow = -1;
			if (getParent() instanceof FullScrollView) {
				((FullScrollView) getParent()).scrollEnabled = true;
			}
		}
		longPressActive = false;
		cellRangeSelecting = false;
		setAutoScrolling(this, false);
	}

	/** Scrolls while a range is dragged near an edge of the visible cells. */
	private void updateAutoScroll(MotionEvent event) {
		Rect cells = getVisibleCellRect();
		int edge = (int) (0.2f * zoom);
		autoScrollDx = event.getX() < cells.left + edge ? -edge : event.getX() > cells.right - edge ? edge : 0;
		autoScrollDy = event.getY() < cells.top + edge ? -edge : event.getY() > cells.bottom - edge ? edge : 0;
		boolean needed = autoScrollDx != 0 || autoScrollDy != 0;
		if (needed && !autoScrolling) {
			autoScrolling = true;
			autoScrollHandler.postDelayed(autoScrollRunnable, 250L);
		} else if (!needed) {
			setAutoScrolling(this, false);
		}
	}

	private void scrollParentBy(int dx, int dy) {
		if (getParent() instanceof FullScrollView) {
			FullScrollView sv = (FullScrollView) getParent();
			sv.scrollTo(sv.getScrollX() + dx, sv.getScrollY() + dy);
			syncScroll(sv);
		}
	}

	// ------------------------------------------------------------------ access for the gesture glue

	public static Selection getSelection(GridView grid) {
		return grid.currentSelection;
	}

	public static PointF getTouchDownPoint(GridView grid) {
		return grid.touchDown;
	}

	public static void setLongPressActive(GridView grid, boolean active) {
		grid.longPressActive = active;
	}

	public static void setCellRangeSelecting(GridView grid, boolean selecting) {
		grid.cellRangeSelecting = selecting;
	}

	public static boolean isInRowHeader(GridView grid, PointF p) {
		return p.x - grid.scrollX < grid.getRowHeaderWidth();
	}

	public static boolean isInColumnHeader(GridView grid, PointF p) {
		return p.y - grid.scrollY < grid.getColumnHeaderHeight();
	}

	/** True when p lies within a quarter inch of the selection's bottom-right corner. */
	public static boolean isOnSelectionHandle(GridView grid, PointF p) {
		Rect r = grid.selectionBounds(grid.currentSelection);
		float reach = 0.125f * grid.zoom;
		return Math.abs(p.x - r.right) <= reach && Math.abs(p.y - r.bottom) <= reach;
	}

	/**
	 * Finds a header border near p: in the column header, the right border of a column (isColumn
	 * set); in the row header, the bottom border of a row. index gets the column or row.
	 */
	public static boolean findResizeBorder(GridView grid, PointF p, FlagHolder isColumn, IntHolder2 index) {
		float reach = 0.08f * grid.zoom;
		if (isInColumnHeader(grid, p) && !isInRowHeader(grid, p)) {
			int col = grid.columnAt(p.x);
			for (int c = Math.max(0, col - 1); c <= col; c++) {
				if (Math.abs(p.x - grid.columnX(c + 1)) <= reach) {
					isColumn.enabled = true;
					index.value = c;
					return true;
				}
			}
		} else if (isInRowHeader(grid, p) && !isInColumnHeader(grid, p)) {
			int row = grid.rowAt(p.y);
			for (int r = Math.max(0, row - 1); r <= row; r++) {
				if (Math.abs(p.y - grid.rowY(r + 1)) <= reach) {
					isColumn.enabled = false;
					index.value = r;
					return true;
				}
			}
		}
		return false;
	}

	public static void setResizeColumn(GridView grid, int col) {
		grid.resizeColumn = col;
	}

	public static void setResizeRow(GridView grid, int row) {
		grid.resizeRow = row;
	}

	public static void beginResize(GridView grid) {
		grid.resizing = true;
	}

	public static CellPopup getPopup(GridView grid) {
		return grid.popup;
	}

	public static Handler getPopupHandler(GridView grid) {
		return grid.popupHandler;
	}

	public static Runnable getDismissPopupRunnable(GridView grid) {
		return grid.dismissPopupRunnable;
	}

	public static boolean isAutoScrolling(GridView grid) {
		return grid.autoScrolling;
	}

	public static void setAutoScrolling(GridView grid, boolean on) {
		grid.autoScrolling = on;
		if (!on) {
			grid.autoScrollHandler.removeCallbacks(grid.autoScrollRunnable);
		}
	}

	public static Handler getAutoScrollHandler(GridView grid) {
		return grid.autoScrollHandler;
	}

	public static Runnable getAutoScrollRunnable(GridView grid) {
		return grid.autoScrollRunnable;
	}

	/** A small text bubble shown over the grid. */
	public final class CellPopup extends PopupWindow {
		private final TextView text;

		CellPopup(Context context) {
			super(context);
			text = new TextView(context);
			text.setBackgroundColor(0xF0303030);
			text.setTextColor(Color.WHITE);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			text.setPadding(pad, pad / 2, pad, pad / 2);
			setContentView(text);
			setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		void setText(String value) {
			text.setText(value);
		}

		/** Shows the bubble with its bottom centre at p, in grid pixels. */
		public void showAt(Point p) {
			int[] origin = new int[2];
			getLocationInWindow(origin);
			text.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int x = origin[0] + p.x - text.getMeasuredWidth() / 2;
			int y = origin[1] + p.y - text.getMeasuredHeight();
			if (isShowing()) {
				update(x, y, -1, -1);
			} else {
				showAtLocation(GridView.this, Gravity.NO_GRAVITY, x, y);
			}
		}
	}
}
