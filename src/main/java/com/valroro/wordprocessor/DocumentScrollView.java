/*
 * Shows one page of a text model in a scroll view that takes no edits: isReadOnly and isEditable
 * both report false, and bold, italic and caret scroll requests do nothing. initDocument clears
 * the first section's side margins and footer spacing, lays out page 0, binds its page view and
 * makes the backgrounds transparent. ensureContextMenu takes the vertical extent of that page's
 * frames in inches, and getContentHeight turns it into pixels for the content bounds and the page
 * view's bounds. documentContext is null until initDocument binds the page, and the measuring code
 * treats null as an empty page.
 */
package com.valroro.wordprocessor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.ViewGroup;

import com.valroro.iphone.PIXEL_RECT;

import java.util.ArrayList;

import formula.Document;
import formula.DocumentHost;
import formula.FloatPoint;
import formula.ListParagraph;
import formula.ParagraphSpacing;
import formula.PageLayout;
import formula.RenderSource;
import formula.Section;
import formula.TextLine;

public class DocumentScrollView extends CoreTextScrollView implements DocumentHost {

	/**
	 * Page view of page 0, replaced on each initDocument call; refreshLayout2 and
	 * ensureContextMenu check it for null.
	 */
	private CoreTextPageView documentContext;
	private boolean layoutPending = false;
	public boolean interactive = false;

	/**
	 * Content bounds are refreshed first, then the measured height in inches goes into the
	 * header's end value, and the page view is resized last, from the current content height.
	 */
	@Override
	protected void refreshLayout2() {
		this.layoutContent();
		double additionalSpacing = ensureContextMenu();
		this.setPageZoom(additionalSpacing);
		if (documentContext != null) {
			this.applyViewportBounds(documentContext);
		}
	}

	@Override
	public void resetZoom() {
		// Writes 60.0 into the same header end value that refreshLayout2 and initDocument fill
		// with a measured height.
		this.setPageZoom(60.0);
	}

	@Override
	public final void layoutContent() {
		// getContentHeight remeasures the frames on each call, so the bounds follow the current
		// layout.
		this.contentBounds = FloatPoint.of(this.getContentWidth(), (float) this.getContentHeight());
	}

	@Override
	public final void setBold(boolean value) {
	}

	@Override
	public final void setItalic(boolean italic) {
	}

	@Override
	public final boolean isReadOnly() {
		return false;
	}

	@Override
	public final boolean isEditable() {
		return false;
	}

	/**
	 * Both setters write the first section's header, reached through ensureHeader: this one its
	 * endValue, setPageSpacing its startValue.
	 */
	public final void setPageZoom(double zoom) {
		ListParagraph document = getModel();
		Section section = document.getFirstSection(0);
		section.ensureHeader().endValue = zoom;
	}

	public final void setPageSpacing(double space) {
		ListParagraph document = getModel();
		Section section = document.getFirstSection(0);
		section.ensureHeader().startValue = space;
	}

	@Override
	public boolean onScrollStopped() {
		// updateAfterScroll runs only when the superclass reports the scroll as stopped; the
		// result is passed on unchanged.
		boolean result = super.onScrollStopped();

		if (result) {
			this.updateAfterScroll();
		}

		return result;
	}

	/**
	 * Left empty, so caret scroll requests never move this view.
	 */
	@Override
	protected void scrollToCursor(boolean animated, boolean zoom, float delay) {
	}

	@Override
	protected final int getPageSlots() {
		// One slot, matching the single page view that initDocument binds.
		return 1;
	}

	@Override
	final ViewGroup getContentView() {
		return contentView;
	}

	@Override
	protected final void addContentView(CoreTextPageView documentContext) {
		// Index 0 makes the page view the first child of contentView, so later children draw above
		// it.
		citrix.android.view.ViewGroup.addView(contentView, documentContext, 0);
	}

	@Override
	final void applyViewportBounds(CoreTextPageView pageContext) {
		// Skipped until the page is laid out; then the page view spans the full width from the
		// origin, with a freshly measured content height.
		if (pageContext.page != null) {
			pageContext.setPixelBounds(PIXEL_RECT.create3(0.0f, 0.0f, this.getWidth(), (float) this.getContentHeight()));
		}
	}

	@Override
	public final Context getContext2() {
		return this.getContext();
	}

	@Override
	public final String getTitle() {
		return pageRenderer.getTitle();
	}

	@Override
	public final void setTitle(String filePath) {
		pageRenderer.setTitle(filePath);
	}

	public DocumentScrollView(Context context, ListParagraph blocks, PageLayout pageInfo, RenderSource renderSource) {
		super(context);
		this.pageRenderer = this;
		this.renderSource = renderSource;
		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);
		defaultPageInfo = pageInfo;

		// Runs last, after the render source and page info are stored and the scroll bars are
		// hidden.
		this.initDocument(blocks);
	}

	/** Shows another text model in this view, laid out as the constructor lays out the first. */
	public final void setModel(ListParagraph model) {
		this.initDocument(model);
	}

	public final void setInteractive(boolean value) {
		this.interactive = value;
	}

	public final void setLayoutPending(boolean value) {
		this.layoutPending = value;
	}

	/** The scale of a text box's content follows its frame's scale, through the zoom. */
	public final void setScale(float scale) {
		this.setZoom(scale);
	}

	/**
	 * Zeroes the footer's indent, left margin and both spacings, then stores the footer back on
	 * the first section.
	 */
	private static void clearPageMargins(Document document) {
		Section section = document.getFirstSection(0);

		ParagraphSpacing footer = section.ensureFooter();
		footer.setIndent(0.0);
		footer.setLeftMargin(0.0);
		footer.setSpacing(0.0, false);
		footer.setSpaceAfter(0.0, false);
		section.setFooterBlock(footer);
	}

	private void initDocument(ListParagraph blocks) {
		// The model is refreshed before its first section is read and changed.
		blocks.refresh();

		Section section = blocks.getFirstSection(0);
		clearPageMargins(blocks);
		// With both side margins at zero the text spans the full column width.
		section.leftMargin = 0;
		section.rightMargin = 0;

		// A starting value only: once page 0 is bound, the measured height replaces it below.
		section.ensureHeader().endValue = 200.0;

		super.setDocument(blocks);
		layoutPending = false;
		// The caret starts at the text's start, as in the word processor.
		editor.moveCursor(blocks.getCursor(0));

		// The view's pixel width, converted to points, becomes the column width.
		editor.columnWidth = (float) toPoints(this.getWidth());
		editor.autoBalanced = false;
		this.visibleRect = new RectF(this.getLeft(), this.getTop(), this.getRight(), this.getBottom());
		// The first page is laid out before its view is bound, so its frames can be measured below.
		editor.getPage(0, true);
		this.documentContext = this.bindPageView(0);

		// Transparent backgrounds and unclipped children on this view and on contentView let the
		// page draw past its bounds over whatever lies behind.
		this.documentContext.setBackgroundColor(Color.TRANSPARENT);
		this.setClipChildren(false);
		contentView.setBackgroundColor(Color.TRANSPARENT);
		contentView.setClipChildren(false);

		// Measured only here, because documentContext now holds the new page; layoutContent then
		// takes its bounds from the same frames.
		double additionalSpacing = ensureContextMenu();

		this.setPageZoom(additionalSpacing);
		this.layoutContent();
	}

	public final ListParagraph getModel() {
		// Requires the story set through initDocument to be a ListParagraph; any other type fails
		// the cast.
		return (ListParagraph) editor.story;
	}

	// Height of all text frames on the page, in inches (72 points per inch).
	private double ensureContextMenu() {
		double height = 0.0;

		if (documentContext != null) {
			// The first frame seeds both extremes, so the starting zeros never enter the min or
			// the max.
			boolean isFirst = true;
			double minTextHeight = 0.0;
			double lineHeight = 0.0;

			for (TextLine line : (ArrayList<TextLine>) documentContext.page.frames) {
				if (isFirst) {
					minTextHeight = line.lineRect.top;
				} else {
					minTextHeight = Math.min(line.lineRect.top, minTextHeight);
				}

				if (isFirst) {
					lineHeight = line.lineRect.bottom;
				} else {
					lineHeight = Math.max(line.lineRect.bottom, lineHeight);
				}

				isFirst = false;
			}

			height = lineHeight - minTextHeight;
		}

		height += 0.5;
		double inches = height / 72.0;
		return inches;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// contentView fills this view at its own origin, whatever l and t are.
		contentView.layout(0, 0, r - l, b - t);
	}

	@Override
	public final double getContentHeight() {
		return toPixels(this.ensureContextMenu());
	}
}
