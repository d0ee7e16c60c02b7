/*
 * Holds the layout state of one page of a paged text document: its section containers, the text
 * frames laid out on it, wrapped floating shapes, text boxes, annotation and outline holders,
 * marked ranges, inline note entries and a cache of revision marks. Page size is read lazily from
 * the primary container and cached until a full reset. Margins, available height and usable height
 * are derived from that container, the header and footer frames and the reserved space. Position
 * and point lookups walk the frames list in order and recurse through table frames, rows and cells
 * to reach text blocks or fields. The get-or-create methods keep one entry per source object in
 * each list, and reset empties what a layout pass rebuilds.
 */
package formula;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Layout state of a single page: containers, text frames, wrapped shapes,
 * text boxes, inline objects and the caches that belong to the page.
 */
public final class PageLayout {

    /**
     * Cleared by reset together with dirty and measured, so a reset page reads as not laid out.
     */
    public boolean valid;
    public boolean dirty;

    /**
     * Owning editor; supplies the mode settings, the pages list that sectionIndex indexes, the
     * story used for cursors, and the current page consulted by getPageNumber.
     */
    public final DocumentEditor2 document;

    /** Index into {@code DocumentEditor2.pages}. */
    public final int sectionIndex;

    /**
     * getPageNumber reports this only when the document has no current page.
     */
    public int pageNumber;

    /**
     * The first container added becomes the primary container; later ones are only appended, and
     * duplicates are not checked.
     */
    public ArrayList containers;
    /**
     * Frames in the order addFrame appended them; offset and point lookups return the first
     * matching frame in this order, while the remaining-height and end-position methods use the
     * last one.
     */
    public ArrayList frames;
    /**
     * Kept sorted with ORDER_COMPARATOR each time getOrCreateWrapObject adds a shape.
     */
    public ArrayList wrapObjects;
    public ArrayList textBoxes;
    /**
     * hasPreviousContent checks this list on the page before.
     */
    public ArrayList annotations;
    public ArrayList outlines;
    public ArrayList markedRanges;
    public ArrayList inlineObjects;
    /**
     * Unlike the other lists, reset leaves this one untouched when the page is persistent.
     */
    public ArrayList floatingInlines;

    /**
     * The document's mode object itself, taken once at construction.
     */
    public SelectionFlags settings;

    /**
     * Primary container, the source of page size and all four margins; while it is null the margin
     * getters return 0 and the cached size is never fetched.
     */
    public LayoutAdapter container;
    public boolean measured;
    public boolean flagged;
    /**
     * Zero means the height has not been read yet; getCachedHeight fetches from the container
     * while it stays zero.
     */
    private float cachedHeight;
    protected float cachedWidth;
    public boolean changed;
    public boolean persistent;
    /**
     * At most one RevisionMark per revision object is added here, by entryFor, and reset empties
     * it.
     */
    public ArrayList cachedEntries;
    public RevisionMark activeEntry;

    /**
     * Subtracted from the available height by getUsableHeight; reset sets it back to zero.
     */
    private float reservedSpace;
    /**
     * Extra gap subtracted by getUsableHeight only while reservedSpace is positive.
     */
    public float spacing;

    /**
     * Used by getAvailableHeight for the top area and searched by findBlockAtPosition for
     * positions inside a NestedSlideNode.
     */
    public TextSection headerFrame;
    public TextSection footerFrame;

    /**
     * getLastBaseline uses this cursor's primary position to pick the block whose last line it
     * measures.
     */
    public TextSelection cursor;
    // Layout pass state that DocumentLayoutHelper.layoutPage/ensurePage/layoutFootnotes keep per page.
    public boolean laidOut;
    public boolean discarded;
    public boolean pending;
    public boolean endsSection;
    public boolean sectionEnded;
    public boolean continuedFromPrevious;

    /**
     * One comparator instance is shared by every page for ordering wrapObjects.
     */
    private static final Comparator ORDER_COMPARATOR = new ShapeOrderComparator();

    /**
     * Every list starts empty and both cached sizes start at zero, so the first size read goes to
     * the container; settings is taken from the document here and is not refreshed later.
     */
    public PageLayout(DocumentEditor2 document, int sectionIndex) {
        this.spacing = 0.1f;
        this.valid = false;
        this.measured = false;
        this.flagged = false;
        this.changed = false;
        this.persistent = false;
        this.document = document;
        this.sectionIndex = sectionIndex;
        this.settings = document.mode;
        this.containers = new ArrayList();
        this.frames = new ArrayList();
        this.wrapObjects = new ArrayList();
        this.textBoxes = new ArrayList();
        this.annotations = new ArrayList();
        this.outlines = new ArrayList();
        this.markedRanges = new ArrayList();
        this.inlineObjects = new ArrayList();
        this.floatingInlines = new ArrayList();
        this.cachedEntries = new ArrayList();
        this.cachedHeight = 0.0f;
        this.cachedWidth = 0.0f;
        this.measured = false;
        this.changed = false;
        this.reservedSpace = 0.0f;
        this.persistent = false;
        this.flagged = false;
        this.activeEntry = null;
        this.cursor = new TextSelection();
    }

    /**
     * The first page, with index 0 or less, always answers false; otherwise the page before is
     * fetched through getPage and only its annotations list is tested.
     */
    public final boolean hasPreviousContent() {
        if (this.sectionIndex <= 0) {
            return false;
        }
        return !document.getPage(sectionIndex - 1, true).annotations.isEmpty();
    }

    /**
     * Finds the mark by reference identity; the scan does not stop early, so with duplicates the
     * last match wins. A missing mark is built from the revision's text, date, run and the
     * editor's font index for that text, then appended to the cache so later calls return the same
     * object.
     */
    public final RevisionMark entryFor(ShapeTextBase anno, DocumentEditor2 editor) {
        RevisionMark entry = null;
        int count = this.cachedEntries.size();
        for (int i = 0; i < count; i++) {
            RevisionMark item = (RevisionMark) this.cachedEntries.get(i);
            if (item.revision == anno) {
                entry = item;
            }
        }
        if (entry == null) {
            entry = new RevisionMark();
            entry.revision = anno;
            entry.text = anno.getText();
            entry.format = anno.getDate();
            entry.displayText = anno.getRun(Integer.MAX_VALUE);
            entry.offset = editor.getFontIndex(entry.text);
            // Change type by kind: a backward AnimationEditCommand gets LEFT, a forward one RIGHT,
            // a ShapeRecord4 MIDDLE; any other revision keeps the default value of a new
            // RevisionMark.
            if ((entry.revision instanceof AnimationEditCommand)
                    && !((AnimationEditCommand) entry.revision).forward) {
                entry.changeType = HandleKind.LEFT;
            } else if ((entry.revision instanceof AnimationEditCommand)
                    && ((AnimationEditCommand) entry.revision).forward) {
                entry.changeType = HandleKind.RIGHT;
            } else if (entry.revision instanceof ShapeRecord4) {
                entry.changeType = HandleKind.MIDDLE;
            }
            this.cachedEntries.add(entry);
        }
        return entry;
    }

    /**
     * Both ends are inclusive: for a range at offsets 10 to 20, revisions at 10 and 20 are dropped
     * and one at 21 stays.
     */
    public final void removeEntriesInRange(TextRange range) {
        long rangeStart = range.start.absoluteOffset();
        long rangeEnd = range.end.absoluteOffset();
        ArrayList list = new ArrayList();
        int count = this.cachedEntries.size();
        for (int i = 0; i < count; i++) {
            RevisionMark item = (RevisionMark) this.cachedEntries.get(i);
            long offset = item.revision.getOffset();
            if (offset >= rangeStart && offset <= rangeEnd) {
                list.add(item);
            }
        }
        // Matches are collected first and removed after the scan, so the loop never changes the
        // list it is indexing.
        ImageUtils.removeAll(this.cachedEntries, list);
        list.clear();
    }

    /**
     * Returns the first cached mark whose area qualifies: start.distanceTo(pos) is zero or more
     * and end.distanceTo(pos) is negative. With distanceTo measured from the receiver to its
     * argument, the area is half-open, so a position exactly at the area's end matches nothing.
     * Returns null when no mark qualifies.
     */
    public final RevisionMark findEntryAt(TextCursor pos, boolean caseInsensitive) {
        int count = this.cachedEntries.size();
        for (int i = 0; i < count; i++) {
            RevisionMark item = (RevisionMark) this.cachedEntries.get(i);
            TextRange area = item.revision.getArea();
            if (area.start.distanceTo(pos) >= 0 && area.end.distanceTo(pos) < 0) {
                return item;
            }
        }
        return null;
    }

    /**
     * Reads the field without triggering the lazy fetch, so it stays false until getCachedHeight
     * has fetched a nonzero value or setCachedHeight stored one.
     */
    public final boolean hasCachedHeight() {
        return this.cachedHeight != 0.0f;
    }

    public final boolean hasCachedWidth() {
        return this.cachedWidth != 0.0f;
    }

    /**
     * Scales part as a fraction of the page width: width 8.5, part 4.25 and scale 100 give 50.
     * With a width still at zero, float division yields infinity or NaN instead of throwing.
     */
    public final float fractionOfWidth(float part, float scale) {
        return (part / getCachedWidth()) * scale;
    }

    /**
     * Lazy read: a container reporting 0 leaves the cache at 0, so it is asked again on the next
     * call.
     */
    public final float getCachedHeight() {
        if (this.cachedHeight == 0.0f && this.container != null) {
            this.cachedHeight = this.container.getPageHeight();
        }
        return this.cachedHeight;
    }

    public final float getCachedWidth() {
        if (this.cachedWidth == 0.0f && this.container != null) {
            this.cachedWidth = this.container.getPageWidth();
        }
        return this.cachedWidth;
    }

    /**
     * The width minus the left and right margins. The right margin is container.getRight(), the same
     * value getRightMargin returns. Example: width 8.5, left 1 and right 1.25 give 6.25.
     */
    public final float getContentWidth() {
        // Without a container the cached width comes back unreduced.
        if (this.container == null) {
            return getCachedWidth();
        }
        return (getCachedWidth() - this.container.getLeft()) - this.container.getRight();
    }

    /**
     * The header offset comes from layout.currentY and the footer offset from layout.lineRects;
     * each is zero without a container or a layout. Each end value is then combined with the
     * matching margin through ImageUtils.max. The return expression reads the container's margins
     * directly, so a container has to be set.
     */
    public final float getAvailableHeight() {
        float headerHeight = 0.0f;
        float footerHeight = 0.0f;
        // The header offset is the layout's leftMargin and the footer offset its rightMargin,
        // narrowed from double to float.
        if (this.headerFrame != null) {
            headerHeight = (float) (this.container == null
                    || !ImageUtils.isNotNull(this.container.layout)
                    ? 0.0d : this.container.layout.leftMargin);
        }
        if (this.footerFrame != null) {
            footerHeight = (float) (this.container == null
                    || !ImageUtils.isNotNull(this.container.layout)
                    ? 0.0d : this.container.layout.rightMargin);
        }
        // Each end is its offset plus the frame's line-rect height converted from points to
        // inches; a missing frame gives 0.
        float headerEnd = this.headerFrame != null
                ? headerHeight + ImageUtils.pointsToInches(this.headerFrame.lineRect.height())
                : 0.0f;
        float footerEnd = this.footerFrame != null
                ? ImageUtils.pointsToInches(this.footerFrame.lineRect.height()) + footerHeight
                : 0.0f;
        // Page height in inches less the top combination (top margin with header end) less the
        // bottom combination (bottom margin with footer end).
        return (getCachedHeight()
                - ImageUtils.max(this.container.getTop(), headerEnd))
                - ImageUtils.max(this.container.getBottom(), footerEnd);
    }

    /**
     * Needs the cursor's primary position to fall in a block on this page and that block to have
     * at least one line; the last line's width is returned in inches.
     */
    public final float getLastBaseline() {
        TextSelection sel = this.cursor;
        TextRunState block = findBlockAtPosition(sel.getPrimary(), false);
        ArrayList lines = TextLayout2.getLines(block.layout, true);
        TextLine2 lastLine = (TextLine2) lines.get(lines.size() - 1);
        return ImageUtils.pointsToInches(lastLine.getWidth());
    }

    /**
     * Example: available 9, reserved 1.5 and spacing 0.1 give 9 - 1.5 - 0.1 = 7.4; with nothing
     * reserved the spacing is not taken off and 9 comes back.
     */
    public final float getUsableHeight() {
        float h = getAvailableHeight() - this.reservedSpace;
        return h - (this.reservedSpace > 0.0f ? this.spacing : 0.0f);
    }

    /**
     * Works in points: the available height less the height of the last frame's line rect,
     * converted back to inches, so it relies on the page already holding a frame.
     */
    public final float getRemainingHeight() {
        float base = ImageUtils.inchesToPoints(getAvailableHeight());
        TextLine last = (TextLine) ImageUtils.peekLast(this.frames);
        return ImageUtils.pointsToInches(base - last.lineRect.height());
    }

    /**
     * Starts at the layout's start Y in points and folds in each frame's bottom through
     * ImageUtils.max. Returns 0 without a container or a layout.
     */
    public final float getFrameBottom() {
        // Although the guard looks at the layout, the starting value is the container's top
        // margin, converted to points.
        float bottom = 0.0f;
        if (this.container == null || this.container.layout == null) {
            return 0.0f;
        }
        bottom = ImageUtils.inchesToPoints(this.container.getTop());
        int count = this.frames.size();
        for (int i = 0; i < count; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            bottom = ImageUtils.max(bottom, f.lineRect.bottom);
        }
        return bottom;
    }

    /**
     * Room left under the text in points: the usable height less the text's bottom, never
     * negative.
     */
    public final float getSlack() {
        // Mixes units carefully: the usable height is converted to points before the frame bottom,
        // already in points, is taken off, and Math.max clamps any overflow to 0.
        return Math.max(0.0f, ImageUtils.inchesToPoints(getUsableHeight()) - getFrameBottom());
    }

    public final float getReservedSpace() {
        return this.reservedSpace;
    }

    public final void setReservedSpace(float v) {
        this.reservedSpace = v;
    }

    /**
     * Only non-endnote entries count; each measured span is padded by 5 percent, so spans of 100
     * and 40 points add up to 147 points before conversion to inches. The bounds are as wide as
     * the page spacing and as tall as the available height.
     */
    public final float getInlineObjectsHeight() {
        float sum = 0.0f;
        TEXT_RECT bounds = TEXT_RECT.create4(0.0f, 0.0f,
                DocumentLayoutHelper.getPageSpacing(this),
                ImageUtils.inchesToPoints(getAvailableHeight()));
        int count = this.inlineObjects.size();
        for (int i = 0; i < count; i++) {
            PageEntry entry = (PageEntry) this.inlineObjects.get(i);
            if (!entry.noteRef.isEndnote()) {
                double span = DocumentLayoutHelper.measureFrameWidth(entry,
                        this.document, bounds, this);
                sum += (float) (1.05d * span);
            }
        }
        return ImageUtils.pointsToInches(sum);
    }

    /**
     * Stacks the non-endnote entries from the bottom of the text area upward as a block, then lays
     * them out top to bottom.
     */
    public final void layoutInlineObjects() {
        TEXT_RECT rect = DocumentLayoutHelper.getPageTextRect(this);
        float totalH = ImageUtils.inchesToPoints(getInlineObjectsHeight());
        float startY = rect.top;
        // The first entry starts where the padded total would end at the rect's bottom, but never
        // above the text already on the page: top 72, height 648 and total 147 give 573 unless
        // getFrameBottom is larger.
        float y = Math.max(rect.height() - totalH + startY, getFrameBottom());
        int count = this.inlineObjects.size();
        for (int i = 0; i < count; i++) {
            PageEntry entry = (PageEntry) this.inlineObjects.get(i);
            if (!entry.noteRef.isEndnote()) {
                // Each entry advances y by its plain measured height, while the starting point
                // used the 5 percent padded total, so the stack stops short of the rect's bottom.
                float h = (float) DocumentLayoutHelper.measureFrameWidth(entry,
                        this.document, rect, this);
                // rect.top is moved to the entry's y before layoutFrameLines so the lines are laid
                // out at that height.
                rect.top = y;
                entry.noteLayout = DocumentLayoutHelper.layoutFrameLines(entry,
                        this.document, rect, this);
                entry.bounds = TEXT_RECT.create4(rect.left, y, rect.width(), h);
                y += h;
            }
        }
    }

    /**
     * Storing 0 makes the next getCachedHeight fetch from the container again.
     */
    public final void setCachedHeight(float h) {
        this.cachedHeight = h;
    }

    /**
     * The four margins are the container's (the section's): top, left, right and bottom, as
     * getAvailableHeight and getContentWidth take them.
     */
    public final float getTopMargin() {
        if (this.container == null) {
            return 0.0f;
        }
        return this.container.getTop();
    }

    public final float getLeftMargin() {
        if (this.container == null) {
            return 0.0f;
        }
        return this.container.getLeft();
    }

    public final float getRightMargin() {
        if (this.container == null) {
            return 0.0f;
        }
        return this.container.getRight();
    }

    public final float getBottomMargin() {
        if (this.container == null) {
            return 0.0f;
        }
        return this.container.getBottom();
    }

    /**
     * The most recently added container, unlike the container field, which keeps the first; null
     * when none were added.
     */
    public final LayoutAdapter getLastContainer() {
        if (this.containers.size() > 0) {
            return (LayoutAdapter) this.containers.get(this.containers.size() - 1);
        }
        return null;
    }

    /**
     * Only the first container ever added to an empty list becomes primary, so call order decides
     * which section supplies size and margins.
     */
    public final void addContainer(LayoutAdapter container) {
        if (this.containers.isEmpty()) {
            this.container = container;
        }
        this.containers.add(container);
    }

    /**
     * While the document has a current page, every page reports that page's number instead of its
     * own.
     */
    public final int getPageNumber() {
        PageLayout p = this.document.currentPage != null
                ? this.document.currentPage : this;
        return p.pageNumber;
    }

    /**
     * Builds exclusion bands from the wrapped shapes that overlap pageRect. Each band spans the
     * page width at the shape's vertical extent and is then narrowed by wrap side. The layout's
     * exclusions are replaced only when at least one band was built, so with no overlapping shapes
     * any exclusions it already held stay.
     */
    public final void applyWrapExclusions(TextLayout2 layout, CGRect pageRect) {
        ArrayList exclusions = new ArrayList();
        int wrapCount = this.wrapObjects.size();
        for (int i = 0; i < wrapCount; i++) {
            ShapeLayout sl = (ShapeLayout) this.wrapObjects.get(i);
            FloatingShapeAnchor shape = sl.shape;
            // Inflating by -10 on each axis shrinks the shape's bounds, so a shape that only
            // grazes the page rect adds no band.
            TEXT_RECT flowRect = TEXT_RECT.inflate(sl.getBounds(this, false), -10.0f, -10.0f);
            if (CGRect.intersects(pageRect, flowRect)) {
                TextWrapType wt = shape.wrapType;
                switch (wt) {
                    case _wt_wrap_through:
                    case _wt_wrap_tight:
                    case _wt_wrap_square:
                        TEXT_RECT r = TEXT_RECT.create4(pageRect.left, flowRect.top,
                                pageRect.width(), flowRect.height());
                        TableWrapType side = shape.wrapSide;
                        switch (side) {
                            // Keeps the wider gap free for text. Page 0 to 600 with the shape at
                            // 100 to 250 has a left gap of 100 and a right gap of 350, so the band
                            // becomes 0 to 250 and text flows on the right.
                            case _dwtt_largest:
                                if (flowRect.left - r.left > r.right - flowRect.right) {
                                    r.left = flowRect.left;
                                } else {
                                    r.right = flowRect.right;
                                }
                                break;
                            // Band runs from the shape's left edge to the page's right edge,
                            // leaving text only on the left.
                            case _dwtt_left:
                                r.left = flowRect.left;
                                break;
                            // Band runs from the page's left edge to the shape's right edge,
                            // leaving text only on the right.
                            case _dwtt_right:
                                r.right = flowRect.right;
                                break;
                            // Any other side excludes just the shape's own horizontal extent, so
                            // text can flow on both sides.
                            default:
                                r.right = flowRect.right;
                                r.left = flowRect.left;
                                break;
                        }
                        exclusions.add(r);
                        break;
                    // Above-and-below wrapping excludes the full page width over the shape's
                    // height; other wrap types add no band.
                    case _wt_above_below:
                        TEXT_RECT side2 = TEXT_RECT.create4(pageRect.left, flowRect.top,
                                pageRect.width(), flowRect.height());
                        exclusions.add(side2);
                        break;
                }
            }
        }
        if (exclusions.size() > 0) {
            layout.setExclusions(exclusions);
        }
    }

    /**
     * Falls back to the story's offset 0 when there is no frame or the first frame has no start
     * point, so the result is the story cursor rather than null.
     */
    public final TextCursor getStartPosition(DocumentEditor2 editor) {
        TextCursor pos = null;
        TextLine first = this.frames.size() > 0
                ? (TextLine) this.frames.get(0) : null;
        if (first != null) {
            pos = first.startPoint;
        }
        if (pos == null) {
            pos = editor.story.getCursor(0);
        }
        return pos;
    }

    /**
     * This descends through the first row's first cell. The line needs at least one item, and the
     * table needs at least one row and one cell.
     */
    // The page starts right after a page break.
    public final boolean hasPageBreakBefore() {
        // There is no break before a page with no frames, a first frame without a start point, or
        // a first frame starting at story offset 0.
        TextLine first = this.frames.size() > 0 ? (TextLine) this.frames.get(0) : null;
        if (first == null || first.startPoint == null || first.startPoint.absoluteOffset() == 0) {
            return false;
        }
        // Stepping back one position is done on a copy so the frame's own start point does not
        // move.
        TextCursor before = first.startPoint.copy();
        before.moveBy(-1);
        return before.isAtPageBreak();
    }

    /**
     * Any first item that is neither a text block nor a table frame gives null.
     */
    public final TextRunState findFirstBlock(TextLine lf) {
        LayoutElement item = (LayoutElement) lf.items.get(0);
        if (item instanceof TextRunState) {
            return (TextRunState) item;
        }
        if (item instanceof TableFrame) {
            TableRow4 fr = (TableRow4) ((TableFrame) item).rows.get(0);
            FrameBinding cr = (FrameBinding) fr.cells.get(0);
            return findFirstBlock(cr.frame);
        }
        return null;
    }

    /**
     * Descends through the last item, the last row and the last cell instead of the first ones; a
     * null line, an unrecognised last item or a table without rows gives null.
     */
    public final TextRunState findFirstBlockSafe(TextLine lf) {
        if (lf != null) {
            LayoutElement last = (LayoutElement) ImageUtils.peekLast(lf.items);
            if (last instanceof TextRunState) {
                return (TextRunState) last;
            }
            if (last instanceof TableFrame) {
                TableRow4 fr = (TableRow4) ImageUtils.peekLast(((TableFrame) last).rows);
                if (fr != null) {
                    FrameBinding cr = (FrameBinding) ImageUtils.peekLast(fr.cells);
                    return findFirstBlockSafe(cr.frame);
                }
            }
        }
        return null;
    }

    /**
     * The tail of the last block in the last frame, that is the end of this page's text, or null
     * when it cannot be found.
     */
    public final TextCursor getFirstBlockPosition() {
        TextLine first = (TextLine) ImageUtils.peekLast(this.frames);
        TextRunState block = findFirstBlockSafe(first);
        return block != null ? block.getTail() : null;
    }

    /**
     * With distanceTo measured from the receiver to its argument, the range misses the page when
     * it ends before the page start or starts at or after the page's end position. A missing end
     * position leaves that side unchecked.
     */
    public final boolean overlapsRange(TextRange range, DocumentEditor2 editor) {
        boolean before = false;
        boolean after = false;
        TextCursor pageStart = getStartPosition(editor);
        TextCursor blockStart = getFirstBlockPosition();
        TextCursor rangeStart = range.start;
        TextCursor rangeEnd = range.end;
        if (pageStart != null && rangeEnd.distanceTo(pageStart) > 0) {
            before = true;
        }
        if (blockStart != null && rangeStart.distanceTo(blockStart) <= 0) {
            after = true;
        }
        return !before && !after;
    }

    /**
     * Tests the editor's current selection against this page.
     */
    public final boolean startsWithin(DocumentEditor2 editor) {
        return overlapsRange(editor.selection, editor);
    }

    /**
     * True when findBlockAtPosition finds a block covering pos, with the same strict rule.
     */
    public final boolean containsPosition(TextCursor pos, boolean strict) {
        return findBlockAtPosition(pos, strict) != null;
    }

    /**
     * Content bounds of the primary container, given to the header frame by updateFramePositions;
     * an all-zero rect without a container.
     */
    public final LOGICAL_RECT getOuterRect() {
        return this.container != null
                ? this.container.getContentBounds()
                : new LOGICAL_RECT(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Visible bounds of the primary container, given to the footer frame; an all-zero rect without
     * a container.
     */
    public final LOGICAL_RECT getInnerRect() {
        return this.container != null
                ? this.container.getVisibleBounds()
                : new LOGICAL_RECT(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /**
     * Starts from 0 and folds in, through ImageUtils.max, the heights of frames whose decoration
     * is c.
     */
    public final float getContainerHeight(LayoutAdapter container) {
        float h = 0.0f;
        int count = this.frames.size();
        for (int i = 0; i < count; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            h = f.decoration == container ? ImageUtils.max(h, f.lineRect.height()) : h;
        }
        return h;
    }

    /**
     * Zero-based index among the frames whose decoration is that container: with decorations A, B
     * and A, index 1 for A returns the third frame. Null when there are fewer matches.
     */
    public final TextLine getFrameAt(int index, LayoutAdapter container) {
        TextLine found = null;
        int count = this.frames.size();
        int counter = 0;
        for (int i = 0; i < count; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            if (f.decoration == container) {
                if (counter == index) {
                    return f;
                }
                counter++;
            }
        }
        return found;
    }

    /**
     * Counts frames whose decoration is the given container, compared by reference.
     */
    public final int countFramesIn(LayoutAdapter container) {
        int count = 0;
        int total = this.frames.size();
        for (int i = 0; i < total; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            count = f.decoration == container ? count + 1 : count;
        }
        return count;
    }

    /**
     * An exact hit is the first frame whose line rect contains the point. In fuzzy mode a miss
     * picks the frame whose left or right edge lies nearest; top and bottom edges are not
     * measured, and ties keep the earlier frame because the comparison is strict. No frames give
     * null.
     */
    private TextLine hitTestFrame(CGPoint pt, boolean fuzzy) {
        TextLine pf = null;
        int count = this.frames.size();
        for (int i = 0; i < count; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            if (CGRect.contains(f.lineRect, pt)) {
                pf = f;
                break;
            }
        }
        if (pf == null && fuzzy) {
            int total = this.frames.size();
            float bestDist = Float.MAX_VALUE;
            for (int i = 0; i < total; i++) {
                TextLine f = (TextLine) this.frames.get(i);
                TEXT_RECT rc = f.lineRect;
                float l = CGRect.getLeft(rc);
                float t = CGRect.getTop(rc);
                float r = CGRect.getRight(rc);
                float b = CGRect.getBottom(rc);
                CGPoint tl = CGPoint.create(l, t);
                CGPoint tr = CGPoint.create(r, t);
                CGPoint bl = CGPoint.create(l, b);
                CGPoint br = CGPoint.create(r, b);
                if (ImageUtils.distanceToSegment(pt, tl, bl) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, tl, bl);
                    pf = f;
                }
                if (ImageUtils.distanceToSegment(pt, tr, br) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, tr, br);
                    pf = f;
                }
            }
        }
        return pf;
    }

    /**
     * Two passes, the second with strictness flipped. Strict matches start <= offset < end;
     * non-strict matches start < offset <= end. For frames 0 to 10 and 10 to 20, offset 10 strict
     * gives the second frame and non-strict the first; offset 0 non-strict finds nothing, then the
     * strict pass returns the first frame.
     */
    public final TextLine findFrameAtOffset(int offset, boolean strict) {
        TextLine found = null;
        for (int pass = 0; pass < 2; pass++) {
            int count = this.frames.size();
            for (int i = 0; i < count; i++) {
                TextLine f = (TextLine) this.frames.get(i);
                if ((strict && f.startPoint.absoluteOffset() <= offset
                        && f.endPoint.absoluteOffset() > offset)
                        || (!strict && f.startPoint.absoluteOffset() < offset
                        && f.endPoint.absoluteOffset() >= offset)) {
                    found = f;
                    break;
                }
            }
            if (found != null) {
                return found;
            }
            strict = !strict;
        }
        return found;
    }

    /**
     * A table frame qualifies when pt's offset lies in its span, clipped to the line's end. Table
     * start 40, extent 30 and line end 60 give 40 to 60, so 59 matches and 60 does not. A
     * qualifying candidate carries forward, and while one is held each later table's cells are
     * searched too. A nested match is returned at once; otherwise the latest qualifying table
     * frame is returned.
     */
    private TableFrame findFieldAt(TextCursor pt, TextLine lf, boolean full) {
        TableFrame pf = null;
        ArrayList items = lf.items;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            TableFrame cr;
            LayoutElement item = (LayoutElement) items.get(i);
            if (item instanceof TableFrame && lf.endPoint != null) {
                cr = (TableFrame) item;
                int ptOffset = pt.absoluteOffset();
                int lineOffset = lf.endPoint.absoluteOffset();
                int fieldStart = cr.table.getStart();
                int fieldEnd = Math.min(fieldStart + cr.table.getExtent(), lineOffset);
                if (fieldStart > ptOffset || fieldEnd <= ptOffset) {
                    cr = pf;
                }
            } else {
                cr = pf;
            }
            if (cr != null && item instanceof TableFrame) {
                ArrayList rows = ((TableFrame) item).rows;
                int rowCount = rows.size();
                TableFrame nested = null;
                for (int r = 0; r < rowCount; r++) {
                    TableRow4 row = (TableRow4) rows.get(r);
                    ArrayList frameCells = row.cells;
                    int cellCount = frameCells.size();
                    for (int c = 0; c < cellCount; c++) {
                        FrameBinding cb = (FrameBinding) frameCells.get(c);
                        nested = findFieldAt(pt, cb.frame, full);
                        if (nested != null) {
                            break;
                        }
                    }
                    if (nested != null) {
                        break;
                    }
                }
                if (nested != null) {
                    return nested;
                }
            }
            pf = cr;
        }
        return pf;
    }

    /**
     * Same walk as findFieldAt, but a table frame qualifies by referring to the given table object
     * rather than by offset.
     */
    private TableFrame findFieldOfTypeIn(DayProfile s, TextLine lf) {
        TableFrame pf = null;
        ArrayList items = lf.items;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            LayoutElement item = (LayoutElement) items.get(i);
            TableFrame cr = item instanceof TableFrame && ((TableFrame) item).table == s
                    ? (TableFrame) item : pf;
            if (cr != null && item instanceof TableFrame) {
                TableFrame fa = (TableFrame) item;
                TableFrame nested = null;
                int rowCount = fa.rows.size();
                for (int r = 0; r < rowCount; r++) {
                    TableRow4 fr = (TableRow4) fa.rows.get(r);
                    int cellCount = fr.cells.size();
                    for (int c = 0; c < cellCount; c++) {
                        FrameBinding cb = (FrameBinding) fr.cells.get(c);
                        nested = findFieldOfTypeIn(s, cb.frame);
                        if (nested != null) {
                            break;
                        }
                    }
                    if (nested != null) {
                        break;
                    }
                }
                if (nested != null) {
                    return nested;
                }
            }
            pf = cr;
        }
        return pf;
    }

    /**
     * Boxes flagged as first or second flow are skipped. A box's origin is found by moving a
     * cursor from the story start to the source's start offset and asking the document for that
     * point. Its size comes from offsetX and offsetY in inches converted to points. Returns the
     * first box whose rect contains pt, or null.
     */
    public final ImageLayoutInfo findTextBoxAt(TEXT_POINT pt) {
        ImageLayoutInfo found = null;
        int count = this.textBoxes.size();
        for (int i = 0; i < count; i++) {
            ImageLayoutInfo ti = (ImageLayoutInfo) this.textBoxes.get(i);
            if (!ti.isFirstFlow && !ti.isSecondFlow) {
                int offset = ti.source.getStart();
                TextCursor pos = this.document.story.getCursor(0);
                pos.moveBy(offset);
                TEXT_POINT p = this.document.getPointAt(pos, false, true);
                if (ImageUtils.isValidPoint(p)) {
                    float w = ImageUtils.inchesToPoints((float) ti.source.offsetX);
                    float h = ImageUtils.inchesToPoints((float) ti.source.offsetY);
                    TEXT_RECT rc = TEXT_RECT.create4(p.x, p.y, w, h);
                    if (CGRect.contains(rc, pt)) {
                        return ti;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Returns the first frame's match, searching frames in layout order.
     */
    public final TableFrame findFieldAtPosition(TextCursor pt, boolean full) {
        TableFrame pf = null;
        int count = this.frames.size();
        for (int i = 0; i < count; i++) {
            TextLine f = (TextLine) this.frames.get(i);
            pf = findFieldAt(pt, f, true);
            if (pf != null) {
                return pf;
            }
        }
        return pf;
    }

    /**
     * A text block matches under strict as head <= offset < tail, and otherwise as head < offset
     * <= tail. The last item on the line also accepts the strict rule. For blocks 0 to 10 and 10
     * to 20 on one line, offset 10 strict gives the second block and non-strict the first. Table
     * frames are searched cell by cell and the first hit is returned. A null line gives null.
     */
    private TextRunState findBlockAt(TextCursor pt, TextLine lf, boolean strict) {
        TextRunState pb = null;
        if (lf != null) {
            ArrayList items = lf.items;
            int itemCount = items.size();
            for (int i = 0; i < itemCount; i++) {
                LayoutElement item = (LayoutElement) items.get(i);
                TextRunState cb = null;
                if (item instanceof TextRunState) {
                    cb = (TextRunState) item;
                    int ptOffset = pt.absoluteOffset();
                    boolean lastItem = i == itemCount - 1;
                    pb = ((!strict && !lastItem)
                            || cb.getHead().absoluteOffset() > ptOffset
                            || cb.getTail().absoluteOffset() <= ptOffset)
                            && (strict || cb.getHead().absoluteOffset()
                            >= ptOffset || cb.getTail().absoluteOffset() < ptOffset)
                            ? pb : cb;
                    if (pb != null) {
                        return pb;
                    }
                } else if (item instanceof TableFrame) {
                    ArrayList rows = ((TableFrame) item).rows;
                    int rowCount = rows.size();
                    for (int r = 0; r < rowCount; r++) {
                        TableRow4 row = (TableRow4) rows.get(r);
                        ArrayList cellCollection = row.cells;
                        int cellCount = cellCollection.size();
                        for (int c = 0; c < cellCount; c++) {
                            FrameBinding cb2 = (FrameBinding) cellCollection.get(c);
                            pb = findBlockAt(pt, cb2.frame, strict);
                            if (pb != null) {
                                break;
                            }
                        }
                        if (pb != null) {
                            break;
                        }
                    }
                    if (pb != null) {
                        return pb;
                    }
                }
            }
        }
        return pb;
    }

    /**
     * Returns the first match in frame order, or null.
     */
    public final TableFrame findFieldOfType(DayProfile s) {
        int count = this.frames.size();
        TableFrame pf = null;
        for (int i = 0; i < count; i++) {
            pf = findFieldOfTypeIn(s, (TextLine) this.frames.get(i));
            if (pf != null) {
                break;
            }
        }
        return pf;
    }

    /**
     * A position inside a NestedSlideNode is looked up in the header frame and then the footer
     * frame; any other position is looked up in the body frames in order.
     */
    public final TextRunState findBlockAtPosition(TextCursor pt, boolean strict) {
        TextRunState pb = null;
        if (ImageUtils.isNotNull(pt)
                && (pt.getNode() instanceof NestedSlideNode)) {
            pb = findBlockAt(pt, this.headerFrame, strict);
            if (ImageUtils.isNull(pb)) {
                pb = findBlockAt(pt, this.footerFrame, strict);
            }
        } else {
            int count = this.frames.size();
            for (int i = 0; i < count; i++) {
                TextLine f = (TextLine) this.frames.get(i);
                pb = findBlockAt(pt, f, strict);
                if (pb != null) {
                    return pb;
                }
            }
        }
        return pb;
    }

    /**
     * A direct hit is the first text block whose bounds contain the point and none of whose
     * exclusion rects do. Inside a table the containing cell is searched exactly, then fuzzily.
     * That cell result is only a fallback when no block on the line is hit directly.
     */
    private TextRunState hitTestBlock(CGPoint pt, TextLine lf, boolean fuzzy) {
        TextRunState pb = null;
        ArrayList items = lf.items;
        int itemCount = items.size();
        LayoutElement hit;
        int i = 0;
        while (true) {
            if (i >= itemCount) {
                // no block hit directly: fall back to the result from table cells
                hit = pb;
                break;
            }
            LayoutElement item = (LayoutElement) items.get(i);
            if (item instanceof TextRunState) {
                TextRunState block = (TextRunState) item;
                boolean exclusionHit = false;
                ArrayList excl = block.layout.exclusions;
                int exclCount = excl.size();
                if (exclCount > 0) {
                    for (int e = 0; e < exclCount; e++) {
                        Object exclusion = excl.get(e);
                        if (CGRect.contains((CGRect) exclusion, pt)) {
                            exclusionHit = true;
                            break;
                        }
                    }
                }
                if (!exclusionHit && CGRect.contains(block.computeBounds(), pt)) {
                    hit = block;
                    break;
                }
            } else if (item instanceof TableFrame) {
                TableFrame fa = (TableFrame) item;
                if (CGRect.contains(fa.computeBounds(), pt)) {
                    ArrayList rows = fa.rows;
                    int rowCount = rows.size();
                    for (int r = 0; r < rowCount; r++) {
                        TableRow4 row = (TableRow4) rows.get(r);
                        ArrayList frameCells = row.cells;
                        int cellCount = frameCells.size();
                        for (int c = 0; c < cellCount; c++) {
                            FrameBinding cb = (FrameBinding) frameCells.get(c);
                            if (CGRect.contains(cb.getRect(), pt)) {
                                // Exact search first, so a block that really contains the point
                                // wins over one that is merely nearest in the cell.
                                pb = hitTestBlock(pt, cb.frame, false);
                                if (pb == null) {
                                    pb = hitTestBlock(pt, cb.frame, true);
                                }
                                break;
                            }
                        }
                        if (pb != null) {
                            break;
                        }
                    }
                }
            }
            i++;
        }
        // Fuzzy fallback measures all four edges of every item, including blocks skipped above
        // because the point was in one of their exclusions. A nearest table is then searched cell
        // by cell in fuzzy mode.
        if (hit == null && fuzzy) {
            float bestDist = Float.MAX_VALUE;
            for (int k = 0; k < itemCount; k++) {
                LayoutElement item = (LayoutElement) items.get(k);
                TEXT_RECT rc = item.computeBounds();
                float l = CGRect.getLeft(rc);
                float t = CGRect.getTop(rc);
                float r = CGRect.getRight(rc);
                float b = CGRect.getBottom(rc);
                CGPoint tl = CGPoint.create(l, t);
                CGPoint tr = CGPoint.create(r, t);
                CGPoint bl = CGPoint.create(l, b);
                CGPoint br = CGPoint.create(r, b);
                if (ImageUtils.distanceToSegment(pt, tl, bl) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, tl, bl);
                    hit = item;
                }
                if (ImageUtils.distanceToSegment(pt, tr, br) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, tr, br);
                    hit = item;
                }
                if (ImageUtils.distanceToSegment(pt, tl, tr) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, tl, tr);
                    hit = item;
                }
                if (ImageUtils.distanceToSegment(pt, bl, br) < bestDist) {
                    bestDist = ImageUtils.distanceToSegment(pt, bl, br);
                    hit = item;
                }
            }
            if (hit instanceof TableFrame) {
                ArrayList rows = ((TableFrame) hit).rows;
                int rowCount = rows.size();
                for (int r = 0; r < rowCount; r++) {
                    TableRow4 row = (TableRow4) rows.get(r);
                    ArrayList frameCells = row.cells;
                    int cellCount = frameCells.size();
                    for (int c = 0; c < cellCount; c++) {
                        FrameBinding cb = (FrameBinding) frameCells.get(c);
                        hit = hitTestBlock(pt, cb.frame, true);
                        if (hit != null) {
                            break;
                        }
                    }
                    if (hit != null) {
                        break;
                    }
                }
            }
        }
        return (TextRunState) hit;
    }

    /**
     * Both steps are fuzzy, so a point outside every frame still resolves to the nearest frame's
     * nearest block; only a page without frames gives null.
     */
    public final TextRunState findBlockUnder(CGPoint pt, boolean mimic) {
        TextRunState pb = null;
        TextLine f = hitTestFrame(pt, true);
        if (f != null) {
            pb = hitTestBlock(pt, f, true);
        }
        return pb;
    }

    /**
     * The new frame is bound to this page and appended, so call order sets the order every frame
     * lookup follows.
     */
    public final TextLine addFrame() {
        TextLine lf = new TextLine(this);
        this.frames.add(lf);
        return lf;
    }

    // The header and footer frames are made again for the next layout pass.
    public final void resetHeaderFooter() {
        this.headerFrame = null;
        this.footerFrame = null;
    }

    /**
     * The section is bound to this page but not stored, and neither headerFrame nor footerFrame is
     * set here.
     */
    public final TextSection createFrameRect() {
        return new TextSection(this);
    }

    /**
     * Removing the primary container promotes whichever container is now first, or null when none
     * remain. A container that was not in the list changes nothing.
     */
    public final void removeContainer(LayoutAdapter container) {
        if (this.containers.remove(container)) {
            if (container == this.container) {
                this.container = this.containers.size() > 0
                        ? (LayoutAdapter) this.containers.get(0) : null;
            }
        }
    }

    public final void removeFrame(TextLine line) {
        this.frames.remove(line);
    }

    /**
     * Matches by the note reference's start offset, checking inline entries first and then
     * floating ones.
     */
    public final boolean hasInlineObject(int offset) {
        boolean yep = false;
        int count = this.inlineObjects.size();
        for (int i = 0; i < count; i++) {
            PageEntry pe = (PageEntry) this.inlineObjects.get(i);
            if (pe.noteRef.getStart() == offset) {
                yep = true;
                break;
            }
        }
        if (!yep) {
            int total = this.floatingInlines.size();
            for (int i = 0; i < total; i++) {
                PageEntry pe2 = (PageEntry) this.floatingInlines.get(i);
                if (pe2.noteRef.getStart() == offset) {
                    return true;
                }
            }
        }
        return yep;
    }

    /**
     * Matches by reference identity without stopping early, so with duplicates the last one is
     * returned. A new entry is appended to inlineObjects.
     */
    public final PageEntry getOrCreateInline(NoteReferenceShape ri) {
        PageEntry found = null;
        int count = this.inlineObjects.size();
        for (int i = 0; i < count; i++) {
            PageEntry entry = (PageEntry) this.inlineObjects.get(i);
            found = entry.noteRef == ri ? entry : found;
        }
        if (found == null) {
            found = new PageEntry(ri);
            this.inlineObjects.add(found);
        }
        return found;
    }

    /**
     * Same lookup as getOrCreateInline, over floatingInlines, which persistent pages keep across
     * reset.
     */
    public final PageEntry getOrCreateFloatingInline(NoteReferenceShape floatingNumber) {
        PageEntry found = null;
        int count = this.floatingInlines.size();
        for (int i = 0; i < count; i++) {
            PageEntry entry = (PageEntry) this.floatingInlines.get(i);
            found = entry.noteRef == floatingNumber ? entry : found;
        }
        if (found == null) {
            found = new PageEntry(floatingNumber);
            this.floatingInlines.add(found);
        }
        return found;
    }

    /**
     * Identity match on the picture; a new holder is created with that picture and appended.
     */
    public final ContentHolder2 getOrCreateAnnotation(Picture pic) {
        ContentHolder2 found = null;
        int count = this.annotations.size();
        for (int i = 0; i < count; i++) {
            ContentHolder2 entry = (ContentHolder2) this.annotations.get(i);
            ContentHolder2 candidate = entry.picture == pic ? entry : found;
            found = candidate;
        }
        if (found == null) {
            found = new ContentHolder2();
            found.picture = pic;
            this.annotations.add(found);
        }
        return found;
    }

    /**
     * Identity match on the content object; a new holder is created with it and appended.
     */
    public final ContentHolder getOrCreateOutline(ListenerRecord o) {
        ContentHolder found = null;
        int count = this.outlines.size();
        for (int i = 0; i < count; i++) {
            ContentHolder entry = (ContentHolder) this.outlines.get(i);
            found = entry.content == o ? entry : found;
        }
        if (found == null) {
            found = new ContentHolder();
            found.content = o;
            this.outlines.add(found);
        }
        return found;
    }

    /**
     * Stops at the first match. Adding a shape re-sorts the list, so positions held from earlier
     * can shift.
     */
    public final ShapeLayout getOrCreateWrapObject(FloatingShapeAnchor shape) {
        ShapeLayout found = null;
        int count = this.wrapObjects.size();
        for (int i = 0; i < count; i++) {
            ShapeLayout entry = (ShapeLayout) this.wrapObjects.get(i);
            if (entry.shape == shape) {
                found = entry;
                break;
            }
        }
        if (found == null) {
            found = new ShapeLayout(shape, this.document);
            this.wrapObjects.add(found);
            Collections.sort(this.wrapObjects, ORDER_COMPARATOR);
        }
        return found;
    }

    /**
     * Identity match on the source shape; a new layout info is bound to this page and appended.
     */
    public final ImageLayoutInfo getOrCreateTextBox(ShapeProperties shape) {
        ImageLayoutInfo found = null;
        int count = this.textBoxes.size();
        for (int i = 0; i < count; i++) {
            ImageLayoutInfo entry = (ImageLayoutInfo) this.textBoxes.get(i);
            found = entry.source == shape ? entry : found;
        }
        if (found == null) {
            found = new ImageLayoutInfo(shape, this);
            this.textBoxes.add(found);
        }
        return found;
    }

    /**
     * Rebinds the first layout entry that holds oldShape. A null newShape or an unknown oldShape
     * changes nothing, and the list is not re-sorted afterwards.
     */
    public final void replaceWrapObject(FloatingShapeAnchor oldShape, FloatingShapeAnchor newShape) {
        if (ImageUtils.isNotNull(newShape)) {
            int count = this.wrapObjects.size();
            ShapeLayout sl = null;
            for (int i = 0; i < count; i++) {
                ShapeLayout tsl = (ShapeLayout) this.wrapObjects.get(i);
                if (tsl.shape == oldShape) {
                    sl = tsl;
                    break;
                }
            }
            if (ImageUtils.isNotNull(sl)) {
                sl.shape = newShape;
            }
        }
    }

    /**
     * Removes ranges that contain start, contain end, or lie wholly between them, each range taken
     * as start to end with the end excluded. With start 10 and end 20, ranges 5 to 12, 12 to 15
     * and 20 to 25 go, while 0 to 10 stays.
     */
    public final void removeRangesBetween(TextCursor start, TextCursor end) {
        ArrayList toRemove = new ArrayList();
        int start2 = start.absoluteOffset();
        int end2 = end.absoluteOffset();
        int count = this.markedRanges.size();
        for (int i = 0; i < count; i++) {
            TextRange r = (TextRange) this.markedRanges.get(i);
            int rstart = r.start.absoluteOffset();
            int rend = r.end.absoluteOffset();
            if ((rstart > start2 || rend <= start2)
                    && (rstart > end2 || rend <= end2)
                    && (rstart < start2 || rend > end2)) {
                // no intersection
            } else {
                toRemove.add(r);
            }
        }
        int removeCount = toRemove.size();
        for (int i = 0; i < removeCount; i++) {
            TextRange r = (TextRange) toRemove.get(i);
            // ArrayList.remove(Object) drops the first element equal to r.
            this.markedRanges.remove(r);
        }
    }

    /**
     * Header takes the container's content bounds and footer its visible bounds; without a
     * container both become all-zero rects.
     */
    public final void updateFramePositions() {
        if (ImageUtils.isNotNull(this.headerFrame)) {
            this.headerFrame.lineRect = ImageUtils.toTextRect(getOuterRect());
        }
        if (ImageUtils.isNotNull(this.footerFrame)) {
            this.footerFrame.lineRect = ImageUtils.toTextRect(getInnerRect());
        }
    }

    /**
     * A full reset also clears the cached size so the next read fetches from the container again;
     * a partial one keeps it. The primary container field is not cleared even though the
     * containers list is emptied.
     */
    public final void reset(boolean full) {
        this.valid = false;
        this.dirty = false;
        this.measured = false;
        this.reservedSpace = 0.0f;
        if (full) {
            this.cachedWidth = 0.0f;
            this.cachedHeight = 0.0f;
        }
        this.frames.clear();
        this.containers.clear();
        this.wrapObjects.clear();
        this.textBoxes.clear();
        this.annotations.clear();
        this.outlines.clear();
        this.markedRanges.clear();
        this.inlineObjects.clear();
        if (!this.persistent) {
            this.floatingInlines.clear();
        }
        this.cachedEntries.clear();
    }

    /**
     * Null when the list is missing or empty.
     */
    final TextLine getLastFrame() {
        TextLine last = (this.frames == null || this.frames.size() <= 0)
                ? null
                : (TextLine) this.frames.get(this.frames.size() - 1);
        return last;
    }

    private TextLine getFirstFrame() {
        TextLine f = null;
        if (this.frames != null && this.frames.size() > 0) {
            f = (TextLine) this.frames.get(0);
        }
        return f;
    }

    /**
     * Treats sectionIndex as this page's index in the document's pages; the last page gives null.
     */
    public final PageLayout getNextPage() {
        return this.sectionIndex + 1 < document.pages.size()
                ? (PageLayout) document.pages.get(this.sectionIndex + 1) : null;
    }

    /**
     * First item of the first frame, or null when the page has no frames.
     */
    public final LayoutElement getFirstBlock() {
        LayoutElement ld = null;
        TextLine f = getFirstFrame();
        if (f != null) {
            ld = f.getFirstItem();
        }
        return ld;
    }
}
