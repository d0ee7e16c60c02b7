package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;

import com.valroro.iphone.CGRect;
import com.valroro.iphone.FullScrollView;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.o2.document.Office2DocumentView;

import java.util.ArrayList;

import formula.BulletType;
import formula.CoreTextInputConnection;
import formula.CharStyle;
import formula.Document;
import formula.DocumentEditor2;
import formula.DocumentHost;
import formula.DocumentViewListener;
import formula.LayoutElementType;
import formula.FloatPoint;
import formula.FontManager;
import formula.ImageLayoutInfo;
import formula.KeyboardHost;
import formula.DocumentLayoutHelper;
import formula.PageLayout;
import formula.ShapeLayout;
import formula.Paragraph2;
import formula.RenderSource;
import formula.RevisionMark;
import formula.Section;
import formula.ShapeProperties;
import formula.StringValue;
import formula.TableFrame;
import formula.TextCursor;
import formula.TextRange;
import formula.TimerCallback;
import formula.TriBool;
import formula.TableDocument;
import formula.TextClipboardManager;

/**
 * Scroll view that hosts the pages of a word-processor document (one CoreTextPageView child per
 * visible page inside a content view), with zoom, scrolling to a position and the hand-offs of
 * caret, selection, formatting and input to the document editor. Pan, fling and pinch zoom come
 * from FullScrollView; the host view is told of changes through the DocumentViewListener.
 */
public class CoreTextScrollView extends FullScrollView {

	/** Points per inch of the page layout. */
	private static final float POINTS_PER_INCH = 72.0f;
	/** Page layout mode zooms out to this share of the fitting zoom. */
	private static final float PAGE_LAYOUT_MIN_ZOOM = 0.5f;
	/** Gap between two pages, in pixels. */
	private static final int PAGE_GAP = 16;

	private static boolean printing = false;
	private static boolean snapshotMode = false;
	/** Copied fragment, pasted by {@link #paste()} while the device clipboard still holds its text. */
	private static TableDocument clipboard;
	private TextClipboardManager deviceClipboard;

	public DocumentEditor2 editor;
	public DocumentHost host;
	public DocumentHost pageRenderer;
	public RenderSource renderSource;
	public DocumentViewListener layoutListener;
	public KeyboardHost keyboardListener;
	public CGRect screenRect;
	public RectF visibleRect;
	public FloatPoint contentBounds;
	public PageLayout defaultPageInfo;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public ViewGroup contentView;
	public CoreTextPageView[] pageViews = new CoreTextPageView[0];
	public BaseOfficeDocumentFrameView pageFrame;
	public ArrayList<Integer> pageList;
	public RevisionMark activeSession;
	public Object activeMenu;
	public ImageLayoutInfo inlineImage;
	public TableFrame cursorTable;
	public TableFrame pendingTable;
	public float maxZoom = 3.0f;
	public float minZoom = 0.75f;
	public float targetZoom = 1.0f;
	public boolean pageLayoutActive = false;
	public boolean scaledMode = false;
	public boolean popoverPending = false;
	public boolean userActionPending = false;
	/** Set while a go-to-page request is under way; the go-to dialog clears it when it closes. */
	public boolean pendingGoTo = false;
	/** The page views made so far, in page order, as the go-to dialog counts them. */
	public final PageViews wrapToScreen = new PageViews();
	/** How many page views updateUndoRedoState keeps bound: the go-to dialog sets it before a move. */
	public int wordCountView;

	/** The list of page views made so far. */
	public static final class PageViews {
		public final ArrayList<CoreTextPageView> items = new ArrayList<CoreTextPageView>();
	}
	public boolean insertionHighlight = false;
	public boolean searchHighlight = false;
	public boolean wholeBlockSelection = false;
	public boolean showRevisionBalloons = false;

	private WordprocessorView documentListener;
	private Document document;
	private CoreTextPageView activePage;
	/** The point the selection's drag handles are drawn at; null while none show. */
	protected TEXT_POINT dragHandles;
	/** The draw context of the selection overlay while one is shown; hideSelectionOverlay disposes it. */
	protected app.graphics.ScaledDrawContext selectionOverlay;
	private TextRange hoverRange;
	private int currentPage = 0;
	private int batchDepth = 0;
	private int composingStart = -1;
	private int composingEnd = -1;
	private boolean modified = false;
	private boolean shapeEditing = false;
	private boolean showParagraphMarks = false;
	private boolean selectionVisible = true;
	private boolean editing = false;
	private boolean layoutDirty = true;
	private int viewportWidth = 0;
	private int printPage = -1;
	// The formats chosen at the caret for the text typed next: only the attributes chosen are set.
	private CharStyle typingStyle = new CharStyle();
	private boolean typingStyleSet = false;
	private Paragraph2 paragraphFormat;
	private boolean rightToLeft = false;
	/** The lists made in Format so far. */
	private static int lists;

	public CoreTextScrollView(Context context) {
		super(context);
		init(context);
	}

	public CoreTextScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CoreTextScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		deviceClipboard = new TextClipboardManager(context);
		contentView = new FrameLayout(context);
		addView(contentView);
		addScrollListener(new TimerCallback() {
			private boolean moving = false;

			@Override
			public void onTick() {
				if (!moving) {
					moving = true;
					onScrollBegin();
				}
			}

			@Override
			public void onFinish() {
				moving = false;
				onScrollStopped();
			}
		});
	}

	// ---- hooks that subclasses override ----

	protected boolean onInterceptTouch(MotionEvent event) {
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isMultiTouch(event) && !supportsPinchZoom()) {
			return false;
		}
		return onInterceptTouch(event) || super.onInterceptTouchEvent(event);
	}

	protected boolean supportsPinchZoom() {
		return true;
	}

	public boolean onScrollBegin() {
		dismissContextMenu();
		return true;
	}

	public boolean endSession() {
		endTextEditing();
		return true;
	}

	protected double getContentHeightDouble() {
		return getContentHeight();
	}

	protected void commitEdit() {
		commitPendingEdits();
	}

	public void onFontChanged(Boolean preserveSelection) {
		refreshAfterEdit(true);
	}

	public void onSizeChanged(Boolean preserveSelection) {
		refreshAfterEdit(true);
	}

	public void onColorChanged(Boolean preserveSelection) {
		refreshAfterEdit(false);
	}

	public void onAlignChanged(Boolean preserveSelection) {
		refreshAfterEdit(true);
	}

	public boolean hasSelectionUi() {
		return true;
	}

	public boolean isDirty() {
		return modified;
	}

	protected float getZoom() {
		return zoomScale;
	}

	public void hideSelectionOverlay() {
		setSelectionVisible(false);
	}

	public void hideDragHandles() {
		dragHandles = null;
		redraw();
	}

	/** Top and bottom screen edges of this view. */
	public int[] getScreenOffset() {
		int[] offsets = new int[2];
		getLocationOnScreen(offsets);
		offsets[0] = offsets[1];
		offsets[1] += getHeight();
		return offsets;
	}

	protected boolean isEditableMode() {
		return isEditable();
	}

	public Document getDocument() {
		return document;
	}

	public formula.TextAlignment getAlignment() {
		Paragraph2 paragraph = getCurrentParagraph();
		return paragraph != null ? paragraph.alignment : formula.TextAlignment._ta_left;
	}

	// ---- statics read by the renderers ----

	public static float getFitScale() {
		return 1.0f;
	}

	public static float getPageLayoutMinZoom() {
		return PAGE_LAYOUT_MIN_ZOOM;
	}

	public static boolean isPrinting() {
		return printing;
	}

	public static boolean isSnapshotMode() {
		return snapshotMode;
	}

	public static float getLeftIndent(Paragraph2 paragraph, float defaultValue) {
		if (paragraph == null || paragraph.getIndent() == null) {
			return defaultValue;
		}
		return (float) paragraph.getIndent().getLeftMargin();
	}

	public static float getTabIndent(Paragraph2 paragraph, float defaultValue) {
		if (paragraph == null || paragraph.getIndent() == null) {
			return defaultValue;
		}
		return (float) paragraph.getIndent().getIndent();
	}

	/** Reads back what setSpaceBefore stores. */
	public static float getSpaceBefore(Paragraph2 paragraph, float defaultValue) {
		if (paragraph == null || paragraph.getIndent() == null) {
			return defaultValue;
		}
		return (float) paragraph.getIndent().getSpacing();
	}

	/** Reads back what setSpaceAfter stores. */
	public static float getSpaceAfter(Paragraph2 paragraph, float defaultValue) {
		if (paragraph == null || paragraph.getIndent() == null) {
			return defaultValue;
		}
		return (float) paragraph.getIndent().getSpaceAfter();
	}

	// ---- document and listeners ----

	/** The listener that the document editor reports to. */
	public void setDocumentListener(WordprocessorView listener) {
		this.documentListener = listener;
		if (editor != null) {
			editor.listener = listener;
		}
	}

	public void setDocument(Document document) {
		this.document = document;
		this.editor = new DocumentEditor2(document, getResources().getDisplayMetrics().density, documentListener);
		// The caret stands at the start until the host moves it to the first page's start.
		this.editor.cursor = document.getCursor(0);
		// What the text allows (copy, edit, select, drag) comes from the document view that shows it.
		if (documentListener != null) {
			this.editor.mode = documentListener.getSelectionFlags();
		} else if (renderSource instanceof Office2DocumentView) {
			this.editor.mode = ((Office2DocumentView) renderSource).getSelectionFlags();
		}
		this.currentPage = 0;
		this.layoutDirty = true;
		this.modified = false;
		refreshAll();
	}

	public void detachListeners() {
		documentListener = null;
		if (editor != null) {
			editor.listener = null;
		}
		layoutListener = null;
		keyboardListener = null;
		zoomCallback = null;
		host = null;
	}

	private void notifyLayout() {
		if (layoutListener != null) {
			layoutListener.onLayoutChanged();
		}
	}

	private void notifySelection() {
		if (layoutListener != null) {
			layoutListener.onSelectionChanged();
		}
	}

	private void notifyText() {
		modified = true;
		// The text's own document is marked changed too, so its shape takes the text back.
		document.markDirty();
		if (layoutListener != null) {
			layoutListener.onTextChanged();
		}
	}

	// ---- units and zoom ----

	/** The zoom is in pixels per inch (the host's fit is the screen width over the page width in inches). */
	private float pixelsPerPoint() {
		return getZoom() / POINTS_PER_INCH;
	}

	/** A length in text points to view pixels at the current zoom (the selection popover's caret box). */
	public float toPoints(float textPoints) {
		return textPoints * pixelsPerPoint();
	}

	public double toPoints(double pixels) {
		return pixels / pixelsPerPoint();
	}

	public double toPoints(int pixels) {
		return pixels / (double) pixelsPerPoint();
	}

	/** Inches to pixels at the current zoom. */
	public double toPixels(double inches) {
		return inches * POINTS_PER_INCH * pixelsPerPoint();
	}

	public PIXEL_POINT toPixelPoint(TEXT_POINT point) {
		float scale = pixelsPerPoint();
		return new PIXEL_POINT(point.x * scale - getScrollX(), point.y * scale - getScrollY());
	}

	public double toLayoutWidth(double pixels) {
		return pixels / pixelsPerPoint();
	}

	public float scaleOf(float value) {
		return value * zoomScale;
	}

	public float getZoomScale() {
		return zoomScale;
	}

	public void setZoom(float zoom) {
		float clamped = Math.max(minZoom, Math.min(maxZoom, zoom));
		zoomScale = clamped;
		targetZoom = clamped;
		minZoomScale = minZoom;
		maxZoomScale = maxZoom;
		updateScaleCache();
		relayout(false);
	}

	public void onZoomFinished() {
		setZoom(zoomScale);
		updateVisiblePages();
	}

	public void updateScaleCache() {
		for (CoreTextPageView page : pageViews) {
			if (page != null) {
				page.setScale(getZoom());
				page.invalidate();
			}
		}
	}

	public void onViewportChanged(boolean isLandscape, int width) {
		this.viewportWidth = width;
		relayout(true);
	}

	public float getViewportWidth() {
		return viewportWidth > 0 ? viewportWidth : getWidth();
	}

	public void setVisibleRect(CGRect frame) {
		this.visibleRect = new RectF(frame);
		updateVisiblePages();
	}

	public void beforeScreenChange() {
		cancelTimers();
	}

	public void afterScreenChange() {
		relayout(true);
	}

	// ---- pages ----

	protected int getPageSlots() {
		return editor != null ? Math.max(1, editor.pages.size()) : 0;
	}

	ViewGroup getContentView() {
		return contentView;
	}

	protected void addContentView(CoreTextPageView page) {
		contentView.addView(page);
	}

	/** Sizes a page view to its page at the current zoom and puts it below the pages before it. */
	void applyViewportBounds(CoreTextPageView page) {
		int index = java.util.Arrays.asList(pageViews).indexOf(page);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pageWidth(page.page), pageHeight(index));
		params.topMargin = getPageOffset(index);
		page.setLayoutParams(params);
	}

	private int pageWidth(PageLayout page) {
		return page != null && page.getCachedWidth() > 0 ? (int) toPixels(page.getCachedWidth()) : getWidth();
	}

	public CoreTextPageView bindPageView(int index) {
		if (index >= pageViews.length) {
			CoreTextPageView[] grown = new CoreTextPageView[index + 1];
			System.arraycopy(pageViews, 0, grown, 0, pageViews.length);
			pageViews = grown;
		}
		CoreTextPageView view = pageViews[index];
		if (view == null) {
			view = new CoreTextPageView(getContext(), this);
			view.setScale(getZoom());
			pageViews[index] = view;
			wrapToScreen.items.add(view);
			addContentView(view);
		}
		if (editor != null) {
			view.setPage(editor.getPage(index, false));
			// The page's floating shapes get their frame views.
			view.syncFloatingViews();
		}
		view.controller = documentListener;
		applyViewportBounds(view);
		return view;
	}

	public CoreTextPageView findPageViewFor(PageLayout page) {
		for (CoreTextPageView view : pageViews) {
			if (view != null && view.page == page) {
				return view;
			}
		}
		return null;
	}

	public void activatePage(CoreTextPageView page) {
		activePage = page;
		for (int i = 0; i < pageViews.length; i++) {
			if (pageViews[i] == page) {
				currentPage = i;
			}
		}
	}

	public CoreTextPageView getActivePage() {
		if (activePage == null && pageViews.length > 0) {
			activePage = pageViews[Math.min(currentPage, pageViews.length - 1)];
		}
		return activePage;
	}

	public void setCurrentPage(int index) {
		selectPreviousResult(index);
		setVerticalOffset(getPageOffset(index));
	}

	/** Binds the first wordCountView pages' views again and brings the visible pages up to date (a go-to move). */
	public void updateUndoRedoState() {
		for (int i = 0; i < wordCountView && i < laidOutPages(); i++) {
			bindPageView(i);
		}
		updateVisiblePages();
	}

	/** Makes page {@code index} the current page (the go-to dialog's target) without scrolling. */
	public void selectPreviousResult(int index) {
		currentPage = index;
		activePage = index < pageViews.length ? pageViews[index] : null;
		if (layoutListener != null) {
			layoutListener.setPageIndex(index);
		}
	}

	/** The top of page {@code index} in content pixels, where the go-to dialog scrolls. */
	public double showWordCount(int index) {
		return getPageOffset(index);
	}

	/** The document's pages, laid out to its end first, as the go-to dialog does (printing counts on it). */
	public int countPages() {
		int laidOut = laidOutPages();
		while (editor != null && editor.getLastPage() != null) {
		}
		if (laidOutPages() != laidOut) {
			layoutContent();
		}
		return laidOutPages();
	}

	/** The pages laid out so far: those near the view, while scrolling lays them out lazily. */
	int laidOutPages() {
		return editor != null ? editor.pages.size() : 0;
	}

	private int pageHeight(int index) {
		PageLayout page = editor != null ? editor.getPage(index, false) : null;
		return page != null && page.getCachedHeight() > 0 ? (int) toPixels(page.getCachedHeight()) : getHeight();
	}

	/** Top of page {@code index} in content pixels. */
	public int getPageOffset(int index) {
		int offset = 0;
		for (int i = 0; i < index; i++) {
			offset += pageHeight(i) + PAGE_GAP;
		}
		return offset;
	}

	public int getPageIndexAt(int y) {
		return pageIndexAt(y);
	}

	public int pageIndexAt(double y) {
		int count = Math.max(1, laidOutPages());
		int top = 0;
		for (int i = 0; i < count; i++) {
			top += pageHeight(i) + PAGE_GAP;
			if (y < top) {
				return i;
			}
		}
		return count - 1;
	}

	public float getContentWidth() {
		return Math.max(getWidth(), pageWidth(editor != null ? editor.getPage(0, false) : null));
	}

	public double getContentHeight() {
		return getPageOffset(laidOutPages());
	}

	public void layoutContent() {
		contentBounds = FloatPoint.of(getContentWidth(), (float) getContentHeightDouble());
		contentView.setLayoutParams(new FrameLayout.LayoutParams((int) contentBounds.x, (int) contentBounds.y));
	}

	public void updatePageMetrics() {
		layoutContent();
	}

	public void updateVisiblePages() {
		// The page after the one at the view's bottom is laid out as it comes near.
		int bottom = pageIndexAt(getScrollY() + getHeight());
		int laidOut = laidOutPages();
		for (int i = laidOut; editor != null && i <= bottom + 1 && editor.getPage(i, true) != null; i++) {
		}
		int count = laidOutPages();
		if (count != laidOut) {
			layoutContent();
		}
		for (int i = 0; i < count; i++) {
			bindPageView(i);
		}
		if (count > 0) {
			int page = pageIndexAt(getScrollY() + getHeight() / 2.0);
			if (page != currentPage) {
				currentPage = page;
				if (layoutListener != null) {
					layoutListener.onPageChanged();
				}
			}
		}
	}

	public void updateLayoutFrames() {
		for (CoreTextPageView view : pageViews) {
			if (view != null) {
				applyViewportBounds(view);
			}
		}
	}

	protected void refreshLayout2() {
		layoutContent();
		updateLayoutFrames();
	}

	public void resetZoom() {
		setZoom(1.0f);
	}

	public void relayout(boolean force) {
		if (force) {
			layoutDirty = true;
		}
		// The pages of a changed document are laid out again as they come into view.
		if (layoutDirty && editor != null) {
			editor.pages.clear();
		}
		updateVisiblePages();
		refreshLayout2();
		layoutDirty = false;
		notifyLayout();
		redraw();
	}

	public void invalidateLayout() {
		invalidateLayout(true);
	}

	public void invalidateLayout(boolean force) {
		layoutDirty |= force;
		requestLayoutRefresh();
	}

	public void requestLayoutRefresh() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (layoutDirty) {
					relayout(false);
				}
			}
		});
	}

	public void syncLayout() {
		if (layoutDirty) {
			relayout(false);
		}
	}

	public void reflow() {
		relayout(true);
	}

	public void refreshParagraphLayout() {
		invalidateLayout();
	}

	public void refreshScrollBounds() {
		layoutContent();
		refreshScroll();
	}

	public void refreshAll() {
		relayout(true);
	}

	// After a break or a dialog the pages are laid out again, then drawn.
	public void refreshDisplay() {
		invalidateLayout();
		redraw();
	}

	public void refreshAfterEdit(boolean relayout) {
		if (relayout) {
			invalidateLayout();
		}
		redraw();
		if (layoutListener != null) {
			layoutListener.refreshToolbarState();
		}
	}

	public void redraw() {
		for (CoreTextPageView view : pageViews) {
			if (view != null) {
				view.invalidate();
			}
		}
		invalidate();
	}

	public void redrawFrames() {
		redraw();
	}

	public void requestRedraw() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				redraw();
			}
		});
	}

	public void onChildMoved() {
		layoutContent();
	}

	public void releaseBitmaps() {
		for (CoreTextPageView view : pageViews) {
			if (view != null) {
				view.setBackground(null);
			}
		}
	}

	public void releaseBuffers() {
		releaseBitmaps();
	}

	public CGRect getPageMargins() {
		return new CGRect();
	}

	/** The column count of the caret's section (a slide's text has one). */
	public int getColumnCount() {
		TextRange range = paragraphRange();
		Section section = range != null && document instanceof formula.ShapeGroup ? range.start.getSectionProps() : null;
		return section != null ? section.columns : 1;
	}

	// ---- layout modes ----

	/** Page layout shows the pages as printed and is read-only; leaving it allows editing again. */
	public void setPageLayoutMode(boolean forceReadOnly) {
		pageLayoutActive = forceReadOnly;
		scaledMode = forceReadOnly;
		updateEditMode();
	}

	public void applyPageLayout() {
		pageLayoutActive = true;
		relayout(true);
	}

	public void applyReflowLayout() {
		pageLayoutActive = false;
		relayout(true);
	}

	public void enterReflowView() {
		applyReflowLayout();
	}

	public void exitReflowView() {
		applyPageLayout();
	}

	public void setShowParagraphMarks(boolean visible) {
		showParagraphMarks = visible;
		redraw();
	}

	public boolean showFormattingMarks() {
		return showParagraphMarks;
	}

	public boolean isMarkupHidden() {
		return !showRevisionBalloons;
	}

	public void updateEditMode() {
		if (editor == null) {
			return;
		}
		boolean enabled = host != null && host.isEditable() && !host.isReadOnly();
		editor.setEditingEnabled(enabled);
		if (layoutListener != null) {
			layoutListener.setReadOnly2(!enabled);
		}
	}

	public boolean isEditable() {
		return editor != null && editor.editingEnabled;
	}

	public boolean isEditable2() {
		return isEditable() && !shapeEditing;
	}

	// ---- scrolling ----

	public void setHorizontalOffset(int x) {
		scrollTo(x, getScrollY());
	}

	public void setVerticalOffset(int y) {
		scrollTo(getScrollX(), y);
	}

	public void autoScrollTo(PIXEL_POINT point) {
		int x = getScrollX();
		int y = getScrollY();
		if (point.x < 0) {
			x += (int) point.x;
		} else if (point.x > getWidth()) {
			x += (int) (point.x - getWidth());
		}
		if (point.y < 0) {
			y += (int) point.y;
		} else if (point.y > getHeight()) {
			y += (int) (point.y - getHeight());
		}
		if (x != getScrollX() || y != getScrollY()) {
			animateScrollTo(Math.max(0, x), Math.max(0, y));
		}
	}

	private void scrollToPoint(TEXT_POINT point, boolean animated, float margin) {
		if (point == null) {
			return;
		}
		PIXEL_POINT p = toPixelPoint(point);
		int x = getScrollX();
		int y = getScrollY();
		if (p.y < margin) {
			y += (int) (p.y - margin);
		} else if (p.y > getHeight() - margin) {
			y += (int) (p.y - getHeight() + margin);
		}
		if (p.x < margin) {
			x += (int) (p.x - margin);
		} else if (p.x > getWidth() - margin) {
			x += (int) (p.x - getWidth() + margin);
		}
		if (animated) {
			animateScrollTo(Math.max(0, x), Math.max(0, y));
		} else {
			scrollTo(Math.max(0, x), Math.max(0, y));
		}
	}

	/** The position's point in the scrolling content: its point on its page below that page's top (gaps and zoom included). */
	private TEXT_POINT pointOf(TextCursor cursor) {
		PageLayout page = editor != null && cursor != null ? editor.findPageForPosition(cursor, false) : null;
		TEXT_POINT point = page != null ? editor.getPointAt(cursor, true, false) : null;
		return point != null ? TEXT_POINT.create(point.x, point.y + (float) toPoints(getPageOffset(page.sectionIndex))) : null;
	}

	protected void scrollToCursor(boolean animated, boolean zoom, float margin) {
		ensureCaretVisible(animated, zoom, margin);
	}

	public void ensureCaretVisible(boolean animated, boolean zoom, float margin) {
		if (editor != null) {
			scrollToPoint(pointOf(editor.cursor), animated, margin);
		}
	}

	public void ensureSelectionVisible(boolean start, boolean end, boolean animated, boolean zoom, float margin) {
		if (editor == null || editor.selection == null) {
			ensureCaretVisible(animated, zoom, margin);
			return;
		}
		TextCursor target = end && editor.selection.end != null ? editor.selection.end : editor.selection.start;
		if (start && editor.selection.start != null) {
			target = editor.selection.start;
		}
		scrollToPoint(pointOf(target), animated, margin);
	}

	public void scrollToRange(TextRange range, boolean animated, boolean select) {
		if (select) {
			setSelection(range, false);
		}
		if (range != null) {
			scrollToPoint(pointOf(range.start), animated, 20.0f);
		}
	}

	public void navigateTo(TextCursor cursor) {
		if (editor != null) {
			editor.cursor = cursor;
			editor.selection = new TextRange(cursor, cursor);
		}
		ensureCaretVisible(true, false, 20.0f);
		notifySelection();
	}

	public boolean onScrollStopped() {
		updateVisiblePages();
		return true;
	}

	public void updateAfterScroll() {
		updateVisiblePages();
		if (layoutListener != null) {
			layoutListener.setPageIndex(currentPage);
		}
	}

	public void onScrollHold() {
		dismissContextMenu();
	}

	public void onScrollPaused() {
		updateVisiblePages();
	}

	public void onScrollSettled() {
		onScrollStopped();
	}

	public void settleScroll() {
		updateAfterScroll();
	}

	public void onScrollTimer() {
		pollScroll();
	}

	public void pollScroll() {
		if (!isScrolling()) {
			settleScroll();
		}
	}

	public void cancelTimers() {
		handler.removeCallbacksAndMessages(null);
	}

	public int[] getVisibleRange() {
		int first = pageIndexAt(getScrollY());
		int last = pageIndexAt(getScrollY() + getHeight());
		return new int[] { first, last };
	}

	public float getRotationDegrees() {
		return getRotation();
	}

	// ---- caret, selection and menus ----

	/** State 1 (an empty first paragraph) puts the caret on the leading side. */
	public void setInitialCaretState(int state) {
		if (editor != null) {
			editor.caretAffinity = state != 0;
		}
	}

	public void showCaret() {
		redraw();
	}

	public void refreshCaret() {
		redraw();
	}

	public void adjustCursorAfterBreak() {
		ensureCaretVisible(false, false, 20.0f);
	}

	public void startEditing() {
		editing = true;
		if (layoutListener != null) {
			layoutListener.onStartEditing();
			layoutListener.showKeyboard();
		}
	}

	public boolean isEditing() {
		return editing;
	}

	public void endTextEditing() {
		editing = false;
		commitEdit();
		if (keyboardListener != null) {
			keyboardListener.hideKeyboard();
		}
		if (layoutListener != null) {
			layoutListener.onStopEditing();
			layoutListener.hideKeyboard2();
		}
	}

	public void resetEditState(boolean clearSelection) {
		composingStart = composingEnd = -1;
		batchDepth = 0;
		// An undo or redo may take the selected inline picture out of the text, so its selection ends too.
		if (clearSelection) {
			inlineImage = null;
		}
		if (clearSelection && editor != null && editor.cursor != null) {
			editor.selection = new TextRange(editor.cursor, editor.cursor);
		}
	}

	public void commitPendingEdits() {
		composingStart = composingEnd = -1;
	}

	public void onKeyboardShown() {
		ensureCaretVisible(true, false, 20.0f);
	}

	public void onMenuVisibilityChanged(boolean visible) {
		if (!visible) {
			popoverPending = false;
		}
	}

	public void dismissMenu() {
		activeMenu = null;
	}

	public void dismissContextMenu() {
		dismissMenu();
		popoverPending = false;
	}

	public void dialogClosed() {
		userActionPending = false;
	}

	public void setSelection(TextRange range, boolean scroll) {
		if (editor == null || range == null) {
			return;
		}
		editor.selection = range;
		editor.cursor = (range.end != null ? range.end : range.start).copy();
		if (scroll) {
			ensureSelectionVisible(false, true, true, false, 20.0f);
		}
		redraw();
		notifySelection();
	}

	public void applySelectionRange(TextRange range, boolean scroll) {
		setSelection(range, scroll);
	}

	public void restoreSelection() {
		if (editor != null && editor.selection != null) {
			setSelection(editor.selection, false);
		}
	}

	public void setSelectionVisible(boolean visible) {
		selectionVisible = visible;
		redraw();
	}

	/** Whether the text has a caret or a selection (the Format popover then shows the text's format). */
	public boolean hasSelection() {
		return editor != null && (editor.cursor != null || editor.selection != null);
	}

	/** Whether a range of text (not just a caret) is selected. */
	private boolean hasRange() {
		return editor != null && editor.selection != null && !editor.selection.isCollapsed();
	}

	public boolean isSelectionActive() {
		return hasRange() && selectionVisible;
	}

	public boolean isSelectionHandleActive() {
		return isSelectionActive() && editing;
	}

	public boolean isCellSelected() {
		return cursorTable != null && hasRange();
	}

	public TextRange getHoverRange() {
		return hoverRange;
	}

	public TEXT_POINT getDragPoint() {
		return dragHandles;
	}

	public boolean isDragBelow() {
		return dragHandles != null && toPixelPoint(dragHandles).y > getHeight();
	}

	public float getSelectionOffset() {
		return getScrollY();
	}

	public void focusTable(TableFrame frame, TextCursor cell) {
		pendingTable = frame;
		cursorTable = frame;
		navigateTo(cell);
	}

	/** The frame view, on any page view, of the floating shape whose anchor has serial id; null when none. */
	public BaseOfficeDocumentFrameView findFrameView(int id) {
		for (CoreTextPageView view : pageViews) {
			if (view == null) {
				continue;
			}
			for (int i = 0; i < view.getChildCount(); i++) {
				View child = view.getChildAt(i);
				if (child instanceof BaseOfficeDocumentFrameView) {
					BaseOfficeDocumentFrameView frame = (BaseOfficeDocumentFrameView) child;
					ShapeLayout info = view.findFloatingItemInfo(frame.getShape());
					if (info != null && info.shape.sequence == id) {
						return frame;
					}
				}
			}
		}
		return null;
	}

	/** Puts the caret in the table cell at cell, with the cell's table frame on page focused. */
	public void moveToCell(TextCursor cell, PageLayout page) {
		focusTable(page != null ? page.findFieldAtPosition(cell, true) : null, cell);
	}

	public void requestTableState() {
		notifySelection();
	}

	public void tapAt(float x, float y) {
		dragHandles = new TEXT_POINT((float) toPoints((double) (x + getScrollX())), (float) toPoints((double) (y + getScrollY())));
		currentPage = pageIndexAt(y + getScrollY());
		PageLayout page = editor != null ? editor.getPage(currentPage, true) : null;
		if (page != null && isEditable2()) {
			// The caret goes to the text under the tapped point, taken on its page; an inline picture there is selected,
			// and a selected frame no longer is.
			getActivePage().clearSelectedView();
			TEXT_POINT at = new TEXT_POINT(dragHandles.x, dragHandles.y - (float) toPoints(getPageOffset(currentPage)));
			inlineImage = page.findTextBoxAt(at);
			typingStyle = new CharStyle();
			typingStyleSet = false;
			editor.typingStyle = null;
			moveCursorTo(DocumentLayoutHelper.hitTest(at, page, null));
			redraw();
		}
		notifySelection();
	}

	// ---- images and shapes ----

	public void setImageLayoutInfo(ImageLayoutInfo info) {
		inlineImage = info;
		redraw();
	}

	public ImageLayoutInfo getImageLayoutInfo() {
		return inlineImage;
	}

	public ImageLayoutInfo getSelectedImage() {
		return inlineImage;
	}

	/** The selected frame's anchor properties become the image layout info of the active page. */
	public void setShapeProperties(ShapeProperties properties) {
		CoreTextPageView page = getActivePage();
		inlineImage = properties != null ? new ImageLayoutInfo(properties, page != null ? page.page : null) : null;
		redraw();
	}

	public boolean isShapeEditing() {
		return shapeEditing;
	}

	public void setShapeEditing(boolean editing) {
		shapeEditing = editing;
	}

	public void cancelFrameEdit() {
		shapeEditing = false;
		pageFrame = null;
		redraw();
	}

	// ---- document state ----

	public void setModified(boolean value) {
		modified = value;
	}

	public void setDocumentChanged(boolean value) {
		modified = value;
		if (value) {
			notifyText();
		}
	}

	public void setNotesChanged(boolean value) {
		if (value) {
			modified = true;
		}
	}

	public void acceptRevision() {
		activeSession = null;
		setDocumentChanged(true);
		refreshAll();
	}

	public void rejectRevision() {
		activeSession = null;
		setDocumentChanged(true);
		refreshAll();
	}

	// ---- printing ----

	public void beginPrint() {
		printing = true;
		printPage = -1;
	}

	public void endPrint() {
		printing = false;
		printPage = -1;
		relayout(true);
	}

	public boolean preparePrintPage(int pageNumber, float widthInches, float heightInches, boolean portrait, int maxDpi) {
		if (pageNumber < 0 || pageNumber >= laidOutPages()) {
			return false;
		}
		printPage = pageNumber;
		CoreTextPageView view = bindPageView(pageNumber);
		// A page laid out only now for printing has had no layout pass: it is sized to its page here.
		if (view.getWidth() == 0) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
			view.measure(MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY));
			view.layout(0, params.topMargin, params.width, params.topMargin + params.height);
		}
		return true;
	}

	public void drawPrintPage(Canvas canvas, int pageNumber) {
		if (pageNumber != printPage || pageNumber >= pageViews.length || pageViews[pageNumber] == null) {
			return;
		}
		int save = canvas.save();
		float scale = canvas.getWidth() / Math.max(1.0f, (float) pageViews[pageNumber].getWidth());
		canvas.scale(scale, scale);
		pageViews[pageNumber].draw(canvas);
		canvas.restoreToCount(save);
	}

	// ---- text input (CoreTextInputConnection) ----

	@Override
	public boolean onCheckIsTextEditor() {
		return editor != null && editor.editingEnabled;
	}

	/** The soft keyboard types through a CoreTextInputConnection into this view's document. */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		return new CoreTextInputConnection(this, true);
	}

	private int cursorOffset() {
		return editor != null && editor.cursor != null ? editor.cursor.absoluteOffset() : 0;
	}

	private int documentEnd(int pos) {
		Section section = document.getFirstSection(pos);
		return section != null ? section.getStart() + section.getExtent() : pos;
	}

	private String textBetween(int start, int end) {
		StringBuilder text = new StringBuilder();
		for (int i = start; i < end; i++) {
			text.append(document.charAt(i));
		}
		return text.toString();
	}

	private void moveCursorTo(int pos) {
		editor.cursor = document.getCursor(pos);
		editor.selection = document.createRange(pos, pos);
	}

	private void deleteSelection() {
		if (hasRange()) {
			int start = editor.selection.start.absoluteOffset();
			document.deleteRange(editor.selection);
			moveCursorTo(start);
		}
	}

	private void textEdited() {
		notifyText();
		if (batchDepth == 0) {
			refreshAfterEdit(true);
			ensureCaretVisible(false, false, 20.0f);
		}
	}

	public void insertText(String text) {
		if (document == null || editor == null || editor.cursor == null || !editor.editingEnabled) {
			return;
		}
		deleteSelection();
		int start = cursorOffset();
		document.insertText(editor.cursor, new StringValue(text));
		int end = start + text.length();
		if (typingStyleSet) {
			document.applyStyle(document.getCursor(start), document.getCursor(end), typingStyle);
		}
		moveCursorTo(end);
		textEdited();
	}

	public boolean commitText(CharSequence text, int newCursorPosition) {
		if (composingStart >= 0 && document != null) {
			document.deleteRange(document.createRange(composingStart, composingEnd));
			moveCursorTo(composingStart);
		}
		composingStart = composingEnd = -1;
		insertText(text.toString());
		return true;
	}

	public boolean commitText(String text, int newCursorPosition) {
		return commitText((CharSequence) text, newCursorPosition);
	}

	public boolean setComposingText(CharSequence text, int newCursorPosition) {
		int start = composingStart >= 0 ? composingStart : cursorOffset();
		commitText(text, newCursorPosition);
		composingStart = start;
		composingEnd = start + text.length();
		return true;
	}

	public boolean setComposingRegion(int start, int end) {
		composingStart = Math.min(start, end);
		composingEnd = Math.max(start, end);
		return true;
	}

	public boolean clearComposing() {
		composingStart = composingEnd = -1;
		return true;
	}

	public boolean deleteSurroundingText(int before, int after) {
		if (document == null || editor == null || !editor.editingEnabled) {
			return false;
		}
		int pos = cursorOffset();
		int start = Math.max(0, pos - before);
		int end = Math.min(documentEnd(pos), pos + after);
		if (end > start) {
			document.deleteRange(document.createRange(start, end));
			moveCursorTo(start);
			textEdited();
		}
		return true;
	}

	public boolean beginBatchEdit() {
		batchDepth++;
		return true;
	}

	public boolean endBatchEdit() {
		if (batchDepth > 0 && --batchDepth == 0) {
			refreshAfterEdit(true);
			ensureCaretVisible(false, false, 20.0f);
		}
		return batchDepth > 0;
	}

	public CharSequence textBeforeCursor(int n) {
		if (document == null) {
			return "";
		}
		int pos = cursorOffset();
		return textBetween(Math.max(0, pos - n), pos);
	}

	public CharSequence textAfterCursor(int n) {
		if (document == null) {
			return "";
		}
		int pos = cursorOffset();
		return textBetween(pos, Math.min(documentEnd(pos), pos + n));
	}

	public CharSequence getSelectedText() {
		if (!hasRange()) {
			return null;
		}
		return textBetween(editor.selection.start.absoluteOffset(), editor.selection.end.absoluteOffset());
	}

	public boolean setSelection(int start, int end) {
		if (document == null) {
			return false;
		}
		setSelection(document.createRange(start, end), false);
		return true;
	}

	public void updateInputSelection(boolean scroll) {
		restoreSelection();
		if (scroll) {
			ensureCaretVisible(false, false, 20.0f);
		}
	}

	// ---- clipboard ----

	public void copy() {
		if (hasRange()) {
			clipboard = document.copyRange(editor.selection);
			// The device clipboard takes the selected text, paragraph marks as line ends.
			deviceClipboard.setClipText(clipboard, "text", getSelectedText().toString().replace('\r', '\n'));
		}
	}

	public void cut() {
		if (hasRange() && isEditable()) {
			copy();
			deleteSelection();
			textEdited();
		}
	}

	public void paste() {
		if (editor == null || editor.cursor == null || !isEditable()) {
			return;
		}
		// A copy made here pastes whole; text copied in another app since goes in as typed text.
		if (clipboard == null || !TextClipboardManager.isCacheValid("text")) {
			CharSequence text = deviceClipboard.getClipText(getContext());
			if (text != null) {
				insertText(text.toString());
			}
			return;
		}
		deleteSelection();
		int start = cursorOffset();
		int length = document.pasteFragment(editor.cursor, clipboard);
		moveCursorTo(start + length);
		textEdited();
	}

	// ---- inserts ----

	public void insertTab() {
		insertBreak(LayoutElementType.TAB);
	}

	public void insertTabStop() {
		insertBreak(LayoutElementType.TAB_STOP);
	}

	public void insertPageBreak() {
		insertBreak(LayoutElementType.PAGE);
	}

	public void insertColumnBreak() {
		insertBreak(LayoutElementType.COLUMN);
	}

	public void insertSectionBreakContinuous() {
		insertBreak(LayoutElementType.SECTION_CONTINUOUS);
	}

	public void insertSectionBreakNextPage() {
		insertBreak(LayoutElementType.SECTION_NEXT_PAGE);
	}

	// The host inserts breaks by 1-based LayoutElementType number.
	private void insertBreak(LayoutElementType kind) {
		if (layoutListener != null && isEditable()) {
			layoutListener.insertBreak(kind.ordinal() + 1);
		}
	}

	public void insertNote() {
		// The host asks for the note's kind and text (onStateChanged), and its dialog adds the note.
		if (layoutListener != null && editor != null && editor.cursor != null && isEditable()) {
			layoutListener.onStateChanged(editor);
		}
	}

	// ---- character format ----

	/**
	 * Applies the change (a format that holds only the attributes to change) to the selection, or
	 * at a caret to the text typed next; keeps the selection only when asked. Format's changes, as
	 * typing, go by the editor's own flag: a slide's text view (a DocumentScrollView) is never
	 * isEditable(), and its isEditableMode() is its slide's read-only (link-following) mode.
	 */
	private void applyCharStyle(CharStyle change, Boolean keepSelection) {
		typingStyleSet = true;
		if (editor != null) {
			editor.typingStyle = typingStyle;
		}
		if (hasRange() && editor.editingEnabled) {
			document.applyStyleToRange(editor.selection, change);
			if (!Boolean.TRUE.equals(keepSelection)) {
				moveCursorTo(editor.selection.end.absoluteOffset());
			}
			setDocumentChanged(true);
			refreshAfterEdit(true);
		} else {
			typingStyle.copyFrom(change, false);
		}
		notifySelection();
	}

	public void applyBold(Boolean bold, Boolean keepSelection) {
		setBold(bold, keepSelection);
	}

	public void setBold(Boolean bold, Boolean keepSelection) {
		if (bold != null) {
			CharStyle change = new CharStyle();
			change.setBold(bold);
			applyCharStyle(change, keepSelection);
		}
	}

	public void applyItalic(Boolean italic, Boolean keepSelection) {
		setItalic(italic, keepSelection);
	}

	public void setItalic(Boolean italic, Boolean keepSelection) {
		if (italic != null) {
			CharStyle change = new CharStyle();
			change.setItalic(italic);
			applyCharStyle(change, keepSelection);
		}
	}

	public void applyUnderline(Boolean underline, Boolean keepSelection) {
		setUnderline(underline, keepSelection);
	}

	public void setUnderline(Boolean underline, Boolean keepSelection) {
		if (underline != null) {
			CharStyle change = new CharStyle();
			change.setUnderlined(underline);
			applyCharStyle(change, keepSelection);
		}
	}

	public void applyFontName(String name, Boolean keepSelection) {
		setFontFace(name, keepSelection);
	}

	public void setFontFace(String name, Boolean keepSelection) {
		if (name != null && editor != null) {
			CharStyle change = new CharStyle();
			change.setFontIndex(FontManager.getFontId(new StringValue(name)));
			applyCharStyle(change, keepSelection);
			onFontChanged(keepSelection);
		}
	}

	public void applyFontSize(float size, Boolean keepSelection) {
		setFontSize(size, keepSelection);
	}

	public void setFontSize(float size, Boolean keepSelection) {
		CharStyle change = new CharStyle();
		change.setFontScale(size);
		applyCharStyle(change, keepSelection);
		onSizeChanged(keepSelection);
	}

	public void setTextColour(int colour, Boolean keepSelection) {
		CharStyle change = new CharStyle();
		change.setTextColor(colour);
		applyCharStyle(change, keepSelection);
		onColorChanged(keepSelection);
	}

	public void applyTextColour(int colour, Boolean keepSelection) {
		setTextColour(colour, keepSelection);
	}

	public void setHighlightColour(int colour, Boolean keepSelection) {
		CharStyle change = new CharStyle();
		change.setHighlight(colour);
		applyCharStyle(change, keepSelection);
		onColorChanged(keepSelection);
	}

	public void applyHighlight(int colour, Boolean keepSelection) {
		setHighlightColour(colour, keepSelection);
	}

	/**
	 * The format of the selected text (at a caret, of the text before it), as the toolbar and the
	 * popover read it; at a caret, with the formats chosen there for the text typed next.
	 */
	public CharStyle getCurrentStyle() {
		TextRange range = paragraphRange();
		CharStyle own = range != null ? range.end.findPrecedingText() : null;
		if (own == null || hasRange()) {
			return own != null ? own : typingStyle;
		}
		CharStyle style = (CharStyle) own.getOwner();
		style.copyFrom(typingStyle, false);
		return style;
	}

	public CharStyle getCharacterStyle() {
		return getCurrentStyle();
	}

	public CharStyle getSelectionStyle() {
		return hasRange() ? getCurrentStyle() : null;
	}

	public TriBool getBoldState() {
		return getCurrentStyle().isBold() ? TriBool._true : TriBool._false;
	}

	public TriBool getItalicState() {
		return getCurrentStyle().isItalic() ? TriBool._true : TriBool._false;
	}

	public TriBool getUnderlineState() {
		return getCurrentStyle().getUnderlineType() != formula.UnderlineType._dus_none ? TriBool._true : TriBool._false;
	}

	// ---- paragraph format ----

	private TextRange paragraphRange() {
		if (editor == null) {
			return null;
		}
		if (editor.selection != null) {
			return editor.selection;
		}
		return editor.cursor != null ? new TextRange(editor.cursor, editor.cursor) : null;
	}

	/** The format of the paragraph at the caret (or the selection's start), as the toolbar, ruler and popover read it. */
	public Paragraph2 getCurrentParagraph() {
		TextRange range = paragraphRange();
		formula.Paragraph paragraph = range != null ? range.start.findSpanHere() : null;
		return paragraph != null ? paragraph.getStyle() : null;
	}

	/** A new paragraph format that holds only the change to make; applyParagraph applies it to the selected paragraphs. */
	private Paragraph2 newParagraphFormat() {
		paragraphFormat = document.getDefaultParagraphFormat();
		return paragraphFormat;
	}

	private void applyParagraph(Boolean keepSelection) {
		TextRange range = paragraphRange();
		if (range != null && editor.editingEnabled) {
			document.applyFrameToRange(range, paragraphFormat);
			if (!Boolean.TRUE.equals(keepSelection) && range.end != null) {
				moveCursorTo(range.end.absoluteOffset());
			}
			setDocumentChanged(true);
			invalidateLayout();
		}
		notifySelection();
	}

	private void align(formula.TextAlignment alignment, Boolean keepSelection) {
		newParagraphFormat().setAlignment(alignment);
		applyParagraph(keepSelection);
		onAlignChanged(keepSelection);
	}

	public void alignLeft(Boolean keepSelection) {
		align(formula.TextAlignment._ta_left, keepSelection);
	}

	public void alignRight(Boolean keepSelection) {
		align(formula.TextAlignment._ta_right, keepSelection);
	}

	public void alignCenter(Boolean keepSelection) {
		align(formula.TextAlignment._ta_center, keepSelection);
	}

	public void alignJustified(Boolean keepSelection) {
		align(formula.TextAlignment._ta_justified, keepSelection);
	}

	public void justify(Boolean keepSelection) {
		alignJustified(keepSelection);
	}

	public boolean isRightToLeft() {
		return rightToLeft;
	}

	public boolean isRtl() {
		return rightToLeft;
	}

	/** The paragraph takes the direction (a word processor's paragraph, FlaggedNode.setRightToLeft) and its alignment. */
	public void setRightToLeft(Boolean rtl, Boolean keepSelection) {
		if (rtl != null) {
			rightToLeft = rtl;
			newParagraphFormat().setAlignment(rtl ? formula.TextAlignment._ta_right : formula.TextAlignment._ta_left);
			if (paragraphFormat instanceof formula.FlaggedNode) {
				((formula.FlaggedNode) paragraphFormat).setRightToLeft(rtl);
			}
			applyParagraph(keepSelection);
			onAlignChanged(keepSelection);
		}
	}

	public void setRtl(Boolean rtl, Boolean keepSelection) {
		setRightToLeft(rtl, keepSelection);
	}

	/**
	 * The word processor's list items name their list (ListParagraphProperties.setList): with restart false a
	 * paragraph given the kind of the list item just before it joins that list, else it starts one of its own
	 * (keyed below the .docx numIds).
	 */
	private void setListKind(BulletType kind, boolean restart, Boolean keepSelection) {
		newParagraphFormat().applyListKind(kind);
		TextRange range = paragraphRange();
		formula.Paragraph previous = range != null && range.start.findSpanHere() != null ? range.start.findSpanHere().previousSibling() : null;
		Paragraph2 before = previous != null ? previous.getStyle() : null;
		if (kind != BulletType._pls_none && paragraphFormat.getNumbering() instanceof formula.ListParagraphProperties) {
			boolean joins = !restart && before != null && before.getListKind() == kind
					&& ((formula.ListParagraphProperties) before.getNumbering()).listOverride != null;
			((formula.ListParagraphProperties) paragraphFormat.getNumbering()).setList(joins
					? ((formula.ListParagraphProperties) before.getNumbering()).listOverride.bulletHolder : new formula.BulletHolder(--lists));
		}
		applyParagraph(keepSelection);
	}

	public void setBulleted(boolean restart, Boolean keepSelection) {
		setListKind(BulletType._pls_bulleted, restart, keepSelection);
	}

	public void setNumbered(boolean restart, Boolean keepSelection) {
		setListKind(BulletType._pls_numbered, restart, keepSelection);
	}

	public void removeList(Boolean keepSelection) {
		setListKind(BulletType._pls_none, true, keepSelection);
	}

	public void clearList(Boolean keepSelection) {
		removeList(keepSelection);
	}

	public void increaseIndent(Boolean keepSelection) {
		TextRange range = paragraphRange();
		if (range != null && editor.editingEnabled) {
			document.adjustIndentRange(range, 0.5);
			setDocumentChanged(true);
			invalidateLayout();
		}
	}

	public void decreaseIndent(Boolean keepSelection) {
		TextRange range = paragraphRange();
		if (range != null && editor.editingEnabled) {
			document.unindentRange(range, 0.5);
			setDocumentChanged(true);
			invalidateLayout();
		}
	}

	public void applyLeftIndent(Boolean keepSelection) {
		decreaseIndent(keepSelection);
	}

	public void applyRightIndent(Boolean keepSelection) {
		increaseIndent(keepSelection);
	}

	public void setLeftIndent(Float value, Boolean keepSelection) {
		if (value != null) {
			newParagraphFormat().ensureIndent().setLeftMargin(value);
			applyParagraph(keepSelection);
		}
	}

	public void setTabIndent(Float value, Boolean keepSelection) {
		if (value != null) {
			newParagraphFormat().ensureIndent().setIndent(value);
			applyParagraph(keepSelection);
		}
	}

	public void setSpaceBefore(float value, Boolean keepSelection) {
		newParagraphFormat().ensureIndent().setSpacing(value, false);
		applyParagraph(keepSelection);
	}

	public void setSpaceAfter(float value, Boolean keepSelection) {
		newParagraphFormat().ensureIndent().setSpaceAfter(value, false);
		applyParagraph(keepSelection);
	}

	public void setLineSpacingMultiple(Float value, Boolean keepSelection) {
		if (value != null) {
			setMultipleLineSpacing(value, keepSelection);
		}
	}

	public void setMultipleLineSpacing(float value, Boolean keepSelection) {
		newParagraphFormat().ensureSpacing().setLineSpacing(value, 0.0);
		applyParagraph(keepSelection);
	}

	public void setLineSpacingExact(Float value, Boolean keepSelection) {
		if (value != null) {
			setLineSpacingExact(value.floatValue(), keepSelection);
		}
	}

	public void setLineSpacingExact(float value, Boolean keepSelection) {
		newParagraphFormat().ensureSpacing().setSpacingRule(value, true);
		applyParagraph(keepSelection);
	}

	/** The sections of the caret or selection take the column count (Document.setSpacing, with its undo). */
	public void setColumns(Integer count) {
		TextRange range = paragraphRange();
		if (count != null && count > 0 && range != null && isEditableMode()) {
			document.setSpacing(range.start, range.end, count);
			setDocumentChanged(true);
			relayout(true);
		}
	}
}
