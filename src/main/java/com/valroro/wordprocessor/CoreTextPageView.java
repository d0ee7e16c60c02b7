package com.valroro.wordprocessor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import com.valroro.iphone.CGPoint;
import com.valroro.iphone.CGRect;
import com.valroro.iphone.LOGICAL_POINT;
import com.valroro.iphone.LOGICAL_RECT;
import com.valroro.iphone.PIXEL_POINT;
import com.valroro.iphone.PIXEL_RECT;
import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;
import com.valroro.notes.BaseOfficeDocumentFrameView;
import com.valroro.notes.FloatingItemContainerView;
import com.valroro.notes.ItemOverlayView;
import com.valroro.notes.SelectionHandlerView;
import com.valroro.o2.api.O2Log;
import com.valroro.o2.api.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import formula.Alignment;
import formula.BaseDocument;
import formula.BitmapPool;
import formula.FlagHolder;
import formula.BorderDisplaySwitch;
import formula.BorderProps;
import formula.BulletType;
import formula.ByteBlock2;
import formula.ByteBuffer2;
import formula.CharStyle;
import formula.Column;
import formula.DayProfile;
import formula.Constants;
import formula.Constants2;
import formula.ContainerNode;
import formula.ContentHolder;
import formula.ContentHolder2;
import formula.Document;
import formula.DocumentLayoutHelper;
import formula.Drawable2;
import formula.Fill;
import formula.FillType;
import formula.FloatingShapeAnchor;
import formula.FontManager;
import formula.FrameBinding;
import formula.FrameViewListener;
import formula.GradientFill;
import formula.GradientShape;
import formula.HandleKind;
import formula.ImageLayoutInfo;
import formula.ImageUtils;
import formula.IndexedFlag;
import formula.IntHolder2;
import formula.IntPair3;
import formula.LayoutAdapter;
import formula.LayoutElement;
import formula.ShapeRecord4;
import formula.Metrics;
import formula.ObjectHolder2;
import formula.PageEntry;
import formula.PageFlags;
import formula.PageLayout;
import formula.PageOverlayView;
import formula.PageView;
import formula.ParaTextSeparator;
import formula.Paragraph;
import formula.Paragraph2;
import formula.ParagraphAlignment;
import formula.PictureShape;
import formula.PresentationDocument;
import formula.RelativeTo;
import formula.RevisionMark;
import formula.Section;
import formula.SectionBreakType;
import formula.ShadowStyle;
import formula.Shape2;
import formula.ShapeBase2;
import formula.ShapeBorderRenderer;
import formula.ShapeProperties;
import formula.ShapeType3;
import formula.ShapeGroup3;
import formula.ShapeLayout;
import formula.ShapeNode;
import formula.StringValue;
import formula.TableCell;
import formula.TableFrame;
import formula.TableProperties;
import formula.TableRow4;
import formula.TextBorderRenderer;
import formula.TextCursor;
import formula.TextLayout2;
import formula.TextLine;
import formula.TextLine2;
import formula.TextRange;
import formula.TextRenderer;
import formula.TextRunState;
import formula.TextShape;
import formula.TextSpan2;
import formula.TextWrapType;
import formula.VerticalAnchor;
import formula.VerticalRelativeTo;

/** Viewport for surfacing a single page of content */
public class CoreTextPageView extends FloatingItemContainerView implements FrameViewListener
{
    /**
     * Owning scroll view; nearly every method reaches the editor, document, page offsets and
     * display flags through it, so it is fixed at construction.
     */
    public final CoreTextScrollView scrollView;

    /**
     * Layout of the page shown here; null after reset until setPage stores a new one, and most
     * drawing and hit-testing code dereferences it without a check.
     */
    public PageLayout page;
    /**
     * Offscreen bitmap that onDraw renders the content view into; it comes from BitmapPool and
     * goes back there on reset, setDrawingEnabled(false), releaseBuffer and any size change seen
     * by onLayout.
     */
    Bitmap buffer;

    /**
     * Marker texts loaded once in the constructor from resources; drawPageBreaks, drawColumnBreaks
     * and drawSectionBreak pass them to drawSeparatorLabel.
     */
    private String pageBreakLabel;
    private String columnBreakLabel;
    private String sectionContinuousLabel;
    private String sectionNextPageLabel;
    /**
     * Name of the undo group that applyStyle opens around an image insertion, so the insertion and
     * its anchor settings undo as one step.
     */
    private StringValue insertImageUndoLabel;
    /**
     * Pixel dimension from resources, used by drawFloatingItems both as the stroke width and as
     * the dash and gap length of the selected inline picture's outline.
     */
    private final float inlineBorderThickness;

    /**
     * Created lazily by setPage on the first page with a non-empty header or footer and kept
     * afterwards; getGroupAnchor also returns it for inline floating items.
     */
    private PageView headerFooterView;
    /**
     * Created in the constructor; onDraw draws it into buffer, and its child index marks where
     * onChildAdded inserts locked frames.
     */
    private final PageOverlayView contentView;
    /**
     * Present only after setCommentsVisible(true); every use checks it for null.
     */
    private TrackChangesContainer commentsPane;
    /**
     * Set by onLayout and invalidate; onDraw clears it and invalidates the owner frame, so that
     * happens once per layout or invalidation.
     */
    private boolean layoutDirty2;
    /**
     * False until setDrawingEnabled(true); onDraw returns at once while it is false.
     */
    private boolean drawingEnabled;
    /**
     * True only while onDraw draws contentView into the buffer; drawAll reads it to leave out the
     * transform and the interactive layers.
     */
    private boolean drawingToBuffer;

    /**
     * Scratch rectangles reused on every draw: clipRect holds the canvas clip in pixels,
     * clipTextRect the same divided by zoom, which isClipped tests against.
     */
    private Rect clipRect = new Rect();
    private TEXT_RECT clipTextRect = new TEXT_RECT();
    /**
     * Decoded picture bullets keyed by their Drawable2, filled by drawBullet and emptied by reset.
     */
    private HashMap bitmapCache = new HashMap<>();

    public CoreTextPageView(Context context, CoreTextScrollView scrollView)
    {
        // Sets up labels, background, initial state and the content overlay; the content view is
        // added last so it starts on top of the child list.
        super(context);
        this.scrollView = scrollView;
        Resources resources = getResources();
        pageBreakLabel = resources.getString(R.string.o2__page_break);
        columnBreakLabel = resources.getString(R.string.o2__column_break);
        sectionContinuousLabel = resources.getString(R.string.o2__section_break_continuous);
        sectionNextPageLabel = resources.getString(R.string.o2__section_break_next_page);
        insertImageUndoLabel = new StringValue(resources.getString(R.string.o2__insert_image_undo_label));
        inlineBorderThickness = resources.getDimension(R.dimen.o2__default_inline_border_thickness);
        setBackgroundColor(Color.WHITE);
        // Runs before contentView exists; reset touches only the buffer, page, flags and bullet
        // cache, so that order holds.
        reset();
        // With child clipping off, Android lets children draw outside their bounds; drawChild then
        // clips each child itself, which lets it leave the comments pane unclipped.
        setClipChildren(false);
        selectable = false;
        contentView = new PageOverlayView(context, this);
        addView(contentView);
    }

    @Override
    public final void reset()
    {
        // Returns the buffer to the pool, clears page and the bullet cache, and raises the
        // inherited layoutDirty and redrawPending flags so the next pass lays out and draws from
        // scratch.
        super.reset();
        if (buffer != null) {
            BitmapPool.release(buffer);
            buffer = null;
        }
        page = null;
        topLevel = true;
        layoutDirty = true;
        redrawPending = true;
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    @Override
    public final int detachAll()
    {
        // Does no detaching of its own and only reports Constants2.first.
        return Constants2.first;
    }

    final void setPage(PageLayout newPage)
    {
        // newPage must be non-null: its header and footer frames are read in the test below before
        // any null test on it.
        page = newPage;
        if (
            ((page.headerFrame != null && !page.headerFrame.isEmpty()) ||
                (page.footerFrame != null && !page.footerFrame.isEmpty())) &&
                headerFooterView == null) {
            // Index 0 puts the header/footer layer beneath the content view and every frame view
            // in drawing order; it is never removed, so it remains for later pages without
            // headers.
            headerFooterView = new PageView(getContext(), this);
            addView(headerFooterView, 0);
        }
        // In scaled mode an existing comments pane is replaced by a fresh one through
        // setCommentsVisible, so its bubbles match the new page.
        if (scrollView.scaledMode && newPage != null && commentsPane != null) {
            setCommentsVisible(true);
        }
    }

    @Override
    public final void setPixelBounds(PIXEL_RECT bounds)
    {
        super.setPixelBounds(bounds);
    }

    final void refreshCommentBubbles()
    {
        if (commentsPane != null) {
            commentsPane.refreshBubbles();
        }
    }

    /**
     * Returns the comments pane's pixel rectangle (x, y, width, height), or null without a pane or
     * a page. The pane starts 10 px inside the page's right-margin share of the view and reaches
     * past the right edge by 0.17647052 of the view width: for a page 8.5 wide with a right margin
     * of 1 in an 850 px view, ratio is about 0.1176, w is 100, so x is 760 and width is 100 + 150
     * - 10 = 240, ending at 1000. A page width of zero makes ratio 0.
     */
    public final PIXEL_RECT getCommentsPaneRect()
    {
        PIXEL_RECT paneRect = null;
        if (commentsPane != null) {
            PageLayout local2 = page;
            if (ImageUtils.isNotNull(local2)) {
                float width = local2.getCachedWidth();
                float ratio = width != 0.0F ? local2.getRightMargin() / width : 0.0F;
                CoreTextScrollView.getFitScale();
                float w = ratio * getWidth();
                paneRect = PIXEL_RECT.create3(getWidth() - w + 10.0F, 0.0F,
                    w + getWidth() * 0.17647052F - 10.0F, getHeight());
            }
        }
        return paneRect;
    }

    final void layoutCommentsPane()
    {
        // Lays the pane out to the current rectangle first, so the bubbles it then refreshes are
        // placed in the new geometry.
        if (commentsPane != null) {
            PIXEL_RECT paneRect = getCommentsPaneRect();
            if (paneRect != null) {
                commentsPane.layoutToRect(paneRect);
                commentsPane.refreshBubbles();
            }
        }
    }

    final void setCommentsVisible(boolean visible)
    {
        // Any existing pane is removed first, so calling with true always installs a new pane and
        // calling with false leaves none.
        if (commentsPane != null) {
            removeView(commentsPane);
            commentsPane = null;
        }
        if (visible) {
            commentsPane = new TrackChangesContainer(getContext(), this);
            commentsPane.setId(R.id.o2__comments_pane);
            addView(commentsPane);
        }
    }

    final void setCommentsSelection(RevisionMark change)
    {
        // Ignored when the scroll view is not editable; otherwise the change becomes the scroll
        // view's activeSession and is passed to the pane when one exists.
        if (scrollView.isEditable2()) {
            scrollView.activeSession = change;
            if (commentsPane != null) {
                commentsPane.setActiveChange(change);
            }
        }
    }

    @Override
    public final boolean isDirty()
    {
        // The frames' top level: they take touches while the page takes edits (with no controller, it does).
        return controller == null || controller.isValid();
    }

    /**
     * Inserts a table at the editor cursor and returns its first cell, or null when editing is off
     * or the cursor is not inside a paragraph. Rows are the data, header and footer rows added up,
     * columns extraCount plus splitColumns: 3 data rows, 1 header and 0 footer rows with 2 + 1
     * columns make a 4 by 3 table.
     */
    final Column insertFloatingFrame(TableProperties settings)
    {
        Column result = null;
        if (scrollView.editor.editingEnabled) {
            Document doc = scrollView.editor.story;
            TextCursor cursor = scrollView.editor.cursor;
            Paragraph span = cursor.findSpanHere();
            if (span != null) {
                // The cursor's column is set to the paragraph's depth before insertNode reads the
                // cursor.
                cursor.setColumn(span.getDepth());
                int rows = settings.dataRows + settings.headerRows + settings.footerRows;
                DayProfile table = doc.insertNode(cursor, settings.extraCount + settings.splitColumns, rows);
                scrollView.editor.applyTableProperties(table, settings);
                // Each cell's sides take the settings' lines: borderWidth points (in eighths) of their colour.
                BorderProps line = new BorderProps(null);
                // A borderWidth of 2 gives a space value of 16.
                line.setSpace(settings.borderWidth * 8);
                IndexedFlag colour = new IndexedFlag();
                colour.setValue(settings.color);
                line.setColor(colour);
                for (int r = 0; r < rows; r++) {
                    // The inner bound is each row's own child count, so rows holding different
                    // numbers of cells are all given borders.
                    for (int c = 0; c < table.getRow(r).getChildCount(); c++) {
                        DocumentLayoutHelper.applyBorders(table.getCellAt(r, c, false), line, line, line, line);
                    }
                }
                // The refresh and invalidate after the borders redraw the page with the new table
                // in place.
                result = table.getCellAt(0, 0, false);
                scrollView.refreshAfterEdit(true);
                invalidate();
            }
        }
        return result;
    }

    /**
     * Linear search over the child views, which are cast to frame views, for the one whose
     * floating item on this page is anchored by owner; null when none matches or page is null.
     */
    private BaseOfficeDocumentFrameView findViewFor(ShapeNode owner)
    {
        int size = children.size();
        for (int i = 0; i < size; i++) {
            BaseOfficeDocumentFrameView test = (BaseOfficeDocumentFrameView) children.get(i);
            ShapeLayout info = findFloatingItemInfo(test.getShape());
            if (info != null && info.shape.anchor == owner) {
                return test;
            }
        }
        return null;
    }

    public final void addViewFor(ShapeNode owner)
    {
        // Selects, rather than creates, the frame view for owner; setSelectedView receives null
        // when no such view exists.
        setSelectedView(findViewFor(owner));
    }

    /**
     * Places a copy of shape as a new floating object near the top centre of the page text and
     * returns its selected frame view, or null when editing is off or placeObject returns null.
     * The longer side is 2 inches: a 4 by 2 shape gives a 2 by 1 frame, a 1 by 3 shape a 0.667 by
     * 2 frame, and a square shape 2 by 2.
     */
    @Override
    public final BaseOfficeDocumentFrameView addShapeView(ShapeBase2 shape)
    {
        BaseOfficeDocumentFrameView newFrame;
        if (!scrollView.editor.editingEnabled) {
            newFrame = null;
        } else {
            // the new frame is two inches on its longer side, keeping the shape's aspect ratio
            float height = 2.0F;
            float shapeHeight = (float) shape.getCachedHeight();
            float shapeWidth = (float) shape.getCachedWidth();
            float width;
            if (shapeWidth != shapeHeight) {
                float imageRatio = shapeHeight / shapeWidth;
                if (imageRatio > 1.0F) {
                    width = 2.0F / imageRatio;
                } else {
                    height = 2.0F * imageRatio;
                    width = 2.0F;
                }
            } else {
                width = 2.0F;
            }
            // centerPointIn centres the frame horizontally on the text area with its top at the
            // top margin; dividing by dpi brings the point back to inches before half the size is
            // subtracted.
            CGPoint centered = centerPointIn(PIXEL_RECT.create3(0.0F, 0.0F, toPixels((double) width),
                toPixels((double) height)));
            float left = centered.x / dpi - width / 2.0F;
            // The top is kept at least half the frame height from the page top.
            float top = Math.max(centered.y / dpi - height / 2.0F, height / 2.0F);
            TEXT_POINT point = ImageUtils.toTextPoint(LOGICAL_POINT.create(left, top));
            // The text block under the frame's top-left corner supplies both the anchor cursor and
            // the origin that the frame position is made relative to.
            TextRunState ln = page.findBlockUnder(point, true);
            LOGICAL_RECT bounds2 = ImageUtils.toLogicalRect(ln.computeBounds());
            TextCursor start = ln.getHead();
            // position relative to the paragraph
            float x = left - bounds2.left;
            float y = top - bounds2.top;
            // The source shape takes the relative corners before placeObject receives the same
            // values.
            shape.setCorners(x, y, x + width, y + height);
            Document doc = scrollView.editor.story;
            ShapeType3 descriptor = ShapeBase2.getShapeType(shape);
            // Layout is synced before the document changes and again after the new frame is
            // selected, so both the placement and the selection see current layout.
            scrollView.syncLayout();
            ShapeNode frame = doc.placeObject(descriptor, start, x, y, width, height);
            if (frame != null) {
                FloatingShapeAnchor anchor = frame.shapeAnchor;
                // The new anchor's index is ensured before attributes are copied onto its shape
                // from the source shape.
                anchor.ensureAnchorIndex();
                Shape2 source = (Shape2) shape;
                ((Shape2) anchor.getShape()).copyAttributes(source, -4);
                scrollView.refreshAfterEdit(true);
                // The frame view is looked up only after the refresh and page activation, then
                // selected.
                scrollView.activatePage(this);
                newFrame = findViewFor(frame);
                setSelectedView(newFrame);
                scrollView.syncLayout();
            } else {
                newFrame = null;
            }
        }
        return newFrame;
    }

    /**
     * Inserts the encoded image bytes in buffer2 as a square-wrapped floating picture near the top
     * of the page text; does nothing when editing is off.
     */
    @Override
    public final void applyStyle(ByteBuffer2 buffer2)
    {
        if (scrollView.editor.editingEnabled) {
            // With inJustDecodeBounds Android reads only the size and mime type, not the pixels.
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(buffer2.getData2(), 0, buffer2.length(), opts);
            float maxWidth = 0.4F * getWidth();
            float width = opts.outWidth;
            float height = opts.outHeight;
            // Width is capped at 40% of the view width with height scaled to match: a 1000 by 500
            // image in a 1000 px view becomes 400 by 200.
            if (width > maxWidth) {
                height = height / width * maxWidth;
                width = maxWidth;
            }
            // The box is centred horizontally on the text area; since centerPointIn adds half the
            // height, subtracting it again puts the top at the top margin.
            CGPoint touchPoint = centerPointIn(PIXEL_RECT.create3(0.0F, 0.0F, width, height));
            float left = (touchPoint.x - width / 2.0F) / dpi;
            float top = (touchPoint.y - height / 2.0F) / dpi;
            Document doc = scrollView.editor.story;
            Drawable2 drawable = new Drawable2();
            drawable.setImage(buffer2);
            drawable.kind = BitmapPool.kindForMimeType(opts.outMimeType);
            // Stored size is the on-screen size converted from pixels to inches and then to twips.
            drawable.rawWidth = (short) (int) ImageUtils.inchesToTwips(width / dpi);
            drawable.rawHeight = (short) (int) ImageUtils.inchesToTwips(height / dpi);
            TEXT_POINT point = ImageUtils.toTextPoint(LOGICAL_POINT.create(left, top));
            TextCursor cursor = page.findBlockUnder(point, true).getHead();
            // The insertion and the anchor settings form one undo group labelled
            // insertImageUndoLabel.
            doc.undoLog.beginGroup();
            // Inserted at offset 0, 0; with absolute positioning relative to the column
            // horizontally and the paragraph vertically, the picture starts at the column's left
            // edge and the top of the anchor paragraph.
            ShapeNode span = doc.insertShape(cursor, 0.0, 0.0, drawable);
            FloatingShapeAnchor anchor = span.shapeAnchor;
            anchor.ensureAnchorIndex();
            anchor.setWrapType(TextWrapType._wt_wrap_square);
            anchor.hRelation = Alignment._dha_absolute;
            anchor.vRelation = VerticalAnchor._dva_absolute;
            anchor.hRelativeFrame = RelativeTo._dhrt_column;
            anchor.vRelativeFrame = VerticalRelativeTo._dvrt_paragraph;
            doc.undoLog.endGroup(insertImageUndoLabel);
            scrollView.refreshAfterEdit(true);
            setSelectedView(findViewFor(span));
            invalidate();
            scrollView.activatePage(this);
        }
    }

    /**
     * Returns, in pixels, the horizontal centre of the text area and a vertical point half of
     * bounds' height below the top margin; only the height of bounds is used. Margins of 1 and 1.5
     * on an 8.5 page give a centre of 1 + (8.5 - 1 - 1.5) / 2 = 4 inches.
     */
    private PIXEL_POINT centerPointIn(PIXEL_RECT bounds)
    {
        float left = page.getLeftMargin();
        float pageCenter = left + (page.getCachedWidth() - left - page.getRightMargin()) / 2.0F;
        return PIXEL_POINT.create(toPixels((double) pageCenter),
            toPixels((double) page.getTopMargin()) + bounds.height() / 2.0F);
    }

    @Override
    public final void onSelect(BaseOfficeDocumentFrameView frame)
    {
        // Empties the selection set, then, when the frame's shape has a floating item on this
        // page, calls prepareForConversion on its anchor between two layout syncs; the refresh and
        // invalidate run in either case.
        selected.clear();
        ShapeLayout fi = findFloatingItemInfo(frame.getShape());
        if (fi == null) {
            O2Log.e("CoreTextPageView", "Unable to delete shape, null floating item info");
        } else {
            scrollView.syncLayout();
            fi.shape.prepareForConversion();
            scrollView.syncLayout();
        }
        scrollView.refreshAfterEdit(true);
        invalidate();
    }

    /**
     * Walks up from child2's parent while the nodes are shapes and returns the first
     * FloatingShapeAnchor; child2 itself is never returned, the walk stops at the first ancestor
     * that is not a ShapeBase2, and null input gives null.
     */
    private static FloatingShapeAnchor findFrameOwner(ShapeBase2 child2)
    {
        if (child2 != null) {
            // The cast in the step is reached only after the loop body has checked that t is a
            // ShapeBase2.
            for (DocumentLayoutHelper t = child2.parent; t != null; t = ((ShapeBase2) t).parent) {
                if (t instanceof FloatingShapeAnchor) {
                    return (FloatingShapeAnchor) t;
                }
                if (!(t instanceof ShapeBase2)) {
                    break;
                }
            }
        }
        return null;
    }

    @Override
    public final PIXEL_RECT getBounds(BaseOfficeDocumentFrameView frame)
    {
        // Shifts the frame's pixel bounds by the floating item's page origin, keeping width and
        // height; frames without a floating item on this page keep their bounds.
        PIXEL_RECT bounds = frame.getPixelBounds();
        ShapeBase2 shape = frame.getShape();
        if (shape != null) {
            ShapeLayout fi = findFloatingItemInfo(shape);
            if (fi != null) {
                TEXT_RECT shoveBy = fi.getBounds(page, false);
                // Origins are in points: 72 pt becomes 1 inch, then toPixels gives pixels.
                float x = toPixels((double) ImageUtils.pointsToInches(shoveBy.left));
                float y = toPixels((double) ImageUtils.pointsToInches(shoveBy.top));
                float left = bounds.left;
                float top = bounds.top;
                float width = bounds.width();
                float height = bounds.height();
                bounds.left = x + left;
                bounds.top = y + top;
                bounds.right = bounds.left + width;
                bounds.bottom = bounds.top + height;
            }
        }
        return bounds;
    }

    @Override
    public final void layoutChild(BaseOfficeDocumentFrameView child, CGRect headberg)
    {
        // Pixel values are divided by dpi to get inches and converted to points: at a dpi of 160,
        // a left of 320 px is 2 inches, 144 points.
        float x = ImageUtils.inchesToPoints(headberg.left / dpi);
        float y = ImageUtils.inchesToPoints(headberg.top / dpi);
        float width = ImageUtils.inchesToPoints(headberg.width() / dpi);
        float height = ImageUtils.inchesToPoints(headberg.height() / dpi);
        ShapeBase2 shape = child.getShape();
        if (shape != null) {
            ShapeLayout fi = findFloatingItemInfo(shape);
            if (fi != null) {
                // The floating item is re-placed with the document offset of the block under the
                // new top-left corner as its anchor.
                int charOffset = page.findBlockUnder(CGPoint.create(headberg.left, headberg.top), true)
                    .getHead().absoluteOffset();
                fi.place(TEXT_RECT.create4(x, y, width, height), charOffset, page, false);
            }
        }
        // getBounds runs after the placement so it reflects the item's new origin; the child is
        // then laid out relative to that origin.
        CGRect bounds = getBounds(child);
        super.layoutChild(child, CGRect.create(headberg.left - bounds.left, headberg.top - bounds.top, headberg.width(),
            headberg.height()));
    }

    /**
     * Matches frame views to page.wrapObjects: frames with an item get their translation reset,
     * frames without one are removed unless they hold the scroll view's pageFrame shape, and items
     * lacking a view get one. Does nothing while page is null.
     */
    public final void syncFloatingViews()
    {
        if (page != null) {
            // children without a floating item on this page
            ArrayList keep = new ArrayList<>();
            int size = children.size();
            for (int i = 0; i < size; i++) {
                BaseOfficeDocumentFrameView child = (BaseOfficeDocumentFrameView) children.get(i);
                if (findFloatingItemInfo(child.getShape()) != null) {
                    child.resetTranslation();
                } else {
                    keep.add(child);
                }
            }
            BaseOfficeDocumentFrameView pageFrame = scrollView.pageFrame;
            int size2 = keep.size();
            for (int i = 0; i < size2; i++) {
                BaseOfficeDocumentFrameView candidate = (BaseOfficeDocumentFrameView) keep.get(i);
                // The shape held by scrollView.pageFrame keeps its view even without a floating
                // item on this page.
                if (candidate.getShape() != (pageFrame != null ? pageFrame.getShape() : null)) {
                    removeChildView(candidate);
                }
            }
            // create views for floating items that have none yet
            ArrayList mutable = new ArrayList<>();
            // The creation loop walks a copy of wrapObjects.
            mutable.addAll(page.wrapObjects);
            int woCount = mutable.size();
            for (int wo = 0; wo < woCount; wo++) {
                ShapeBase2 shape = ((ShapeLayout) mutable.get(wo)).shape.getShape();
                BaseOfficeDocumentFrameView current = scrollView.pageFrame;
                // No view is created for the pageFrame shape or for a shape that already has one,
                // so repeated calls create no duplicates.
                if (shape != (current != null ? current.getShape() : null) && findGenericView(shape) == null) {
                    createViewFor(shape);
                    invalidate();
                }
            }
            mutable.clear();
            refreshCommentBubbles();
        }
    }

    /**
     * Orders a newly added frame among the children by its group anchor. Locked frames on
     * contentView move to just below it; unlocked ones stay on top. Frames on headerFooterView are
     * always re-added: locked ones just below headerFooterView, unlocked ones just below
     * contentView.
     */
    @Override
    public final void onChildAdded(BaseOfficeDocumentFrameView frame)
    {
        super.onChildAdded(frame);
        ShapeBase2 shape = frame.getShape();
        View anchor = getGroupAnchor(frame);
        // The index is read before any removal; the new frame is on top at this point, so removing
        // it leaves that index unchanged.
        int z = indexOfChild(contentView);
        if (anchor == contentView) {
            if (shape.isLocked()) {
                removeView(frame);
                addView(frame, z);
            }
        } else if (anchor == headerFooterView) {
            removeView(frame);
            if (shape.isLocked()) {
                z = indexOfChild(headerFooterView);
            }
            addView(frame, z);
        }
        // When the shape's effective parent is an anchor, the item is looked up through the
        // anchor's shape, so shapes inside an anchored object map to the same floating item.
        DocumentLayoutHelper parent = shape.getEffectiveParent();
        ShapeLayout fi = findFloatingItemInfo(parent instanceof FloatingShapeAnchor ?
            ((FloatingShapeAnchor) parent).getShape() : shape);
        // Frames of inline floating items are disabled.
        if (fi != null && fi.inlineFlag) {
            frame.setEnabled(false);
        }
    }

    /**
     * First child frame whose shape is the same object as shape, or null.
     */
    public final BaseOfficeDocumentFrameView findGenericView(ShapeBase2 shape)
    {
        int items = children.size();
        for (int c = 0; c < items; c++) {
            BaseOfficeDocumentFrameView candidate = (BaseOfficeDocumentFrameView) children.get(c);
            if (candidate.getShape() == shape) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Looks up the item by the floating anchor that contains shape, not by shape itself, comparing
     * by identity; null when page is null or no item matches.
     */
    final ShapeLayout findFloatingItemInfo(ShapeBase2 shape)
    {
        if (page != null) {
            FloatingShapeAnchor frameOwner = findFrameOwner(shape);
            int size = page.wrapObjects.size();
            for (int i = 0; i < size; i++) {
                ShapeLayout item = (ShapeLayout) page.wrapObjects.get(i);
                if (item.shape == frameOwner) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Re-anchors a moved frame: finds the page it was dropped on, picks the document offset to
     * anchor to, places the floating item there and moves the editor cursor to it.
     */
    private void alignChildInternal(BaseOfficeDocumentFrameView pv, boolean manipulating)
    {
        ShapeBase2 shape = pv.getShape();
        ShapeLayout fi = findFloatingItemInfo(shape);
        TEXT_RECT bounds = pixelToText(getBounds(pv));
        FlagHolder againstMargin = new FlagHolder(false);
        // The frame's y within this view plus this page's offset and the touch offset gives a y in
        // the scroll view, which pageIndexAt turns into a page index; Integer.MAX_VALUE means no
        // page is there and nothing happens.
        int i = DocumentLayoutHelper.convertY(pv, this);
        int index = scrollView.pageIndexAt(scrollView.getPageOffset(page.sectionIndex) + i + pv.touchOffset.y);
        if (index != Integer.MAX_VALUE) {
            PageLayout pg2 = scrollView.editor.getPage(index, true);
            int charOffset;
            boolean locate;
            // When neither this page nor the target page has an item for the shape, an offset is
            // hit-tested on the shape's own page, but with fi still null the placement step below
            // is skipped.
            if (fi == null && (fi = scrollView.findPageViewFor(pg2).findFloatingItemInfo(shape)) == null) {
                pg2 = scrollView.editor.pageFor(shape);
                charOffset = DocumentLayoutHelper.hitTest(TEXT_POINT.create(bounds.left, bounds.top), pg2,
                    againstMargin);
                locate = true;
            } else {
                charOffset = 0;
                locate = false;
            }
            // otherPage means the frame was dropped on another page. laterPage means that page has a
            // higher sectionIndex than this one.
            boolean otherPage = pg2 != page;
            boolean laterPage = pg2 != null && pg2.sectionIndex > page.sectionIndex;
            TEXT_POINT point = TEXT_POINT.create(bounds.left, bounds.top);
            if (fi != null) {
                // Default anchor: the text under the frame's top-left corner on the target page.
                charOffset = DocumentLayoutHelper.hitTest(point, pg2, againstMargin);
                if (otherPage) {
                    // shift the frame into the coordinates of the target page
                    float headerHeight = (float) (scrollView.getPageOffset(pg2.sectionIndex) -
                        scrollView.getPageOffset(page.sectionIndex)) / zoom;
                    point.y -= headerHeight;
                    int targetOffset;
                    if (laterPage) {
                        // On a later page the anchor goes to that page's first position.
                        targetOffset = pg2.getStartPosition(scrollView.editor).absoluteOffset();
                    } else {
                        targetOffset = DocumentLayoutHelper.hitTest(point, pg2, againstMargin);
                    }
                    // Not manipulating keeps the anchor inside this page's text: with a first
                    // block at 100 and a last block head at 500, a target of 50 becomes 100, 300
                    // stays 300 and 700 becomes 500.
                    if (!manipulating) {
                        // keep the anchor within this page's text
                        TextLine last = (TextLine) ImageUtils.peekLast(page.frames);
                        TextLine first = (TextLine) page.frames.get(0);
                        TextRunState firstRun = page.findFirstBlock(first);
                        TextRunState lastRun = page.findFirstBlockSafe(last);
                        TextCursor firstHead = firstRun.getHead();
                        TextCursor lastHead = lastRun.getHead();
                        int firstOffset = firstHead.absoluteOffset();
                        charOffset = lastHead.absoluteOffset();
                        if (targetOffset <= charOffset) {
                            if (targetOffset < firstOffset) {
                                charOffset = firstOffset;
                            } else {
                                charOffset = targetOffset;
                            }
                        }
                    } else {
                        charOffset = targetOffset;
                    }
                }
                locate = true;
            }
            if (locate && fi != null) {
                // The offset is measured from the start of the anchor's host text.
                TextCursor cursor = fi.shape.anchor.getHost().getCursor(0);
                cursor.moveBy(charOffset);
                TextRunState anchorRun = pg2.findBlockAtPosition(cursor, true);
                // When the target page has no block at the offset, the page found by index is
                // fetched again and searched once more.
                if (anchorRun == null) {
                    pg2 = scrollView.editor.getPage(index, true);
                    if (pg2 != null) {
                        anchorRun = pg2.findBlockAtPosition(cursor, true);
                    }
                }
                if (ImageUtils.isNotNull(anchorRun)) {
                    TextCursor posCursor = anchorRun.getHead();
                    if (otherPage && manipulating) {
                        // In this branch manipulating is true, so top is the shifted point.y.
                        float top = manipulating ? point.y : bounds.top;
                        fi.place(TEXT_RECT.create4(bounds.left, top, bounds.width(), bounds.height()),
                            posCursor.absoluteOffset(), pg2, false);
                    } else {
                        fi.place(TEXT_RECT.create4(bounds.left, bounds.top, bounds.width(), bounds.height()),
                            posCursor.absoluteOffset(), pg2, false);
                    }
                    scrollView.editor.moveCursor(posCursor);
                    // A drag in progress gets a full refresh after the edit; otherwise only a
                    // layout refresh is requested.
                    if (manipulating) {
                        scrollView.refreshAfterEdit(true);
                    } else {
                        scrollView.requestLayoutRefresh();
                    }
                    // After a move to another page, that page's view selects the frame for the
                    // moved item.
                    if (otherPage) {
                        updateOtherPages(fi, pg2);
                    }
                    invalidate();
                }
            }
        }
    }

    private void updateOtherPages(ShapeLayout fi, PageLayout pg2)
    {
        // Finds the first page view whose page has pg2's sectionIndex and selects there the frame
        // view anchored by the item; nothing happens when no such view exists.
        CoreTextPageView owner = null;
        CoreTextPageView[] pages = scrollView.pageViews;
        int sz = pages.length;
        for (int i = 0; i < sz; i++) {
            CoreTextPageView test = pages[i];
            if (test != null && test.page != null && test.page.sectionIndex == pg2.sectionIndex) {
                owner = test;
                break;
            }
        }
        if (owner != null) {
            owner.addViewFor(fi.shape.anchor);
        }
    }

    @Override
    public final void alignChild(BaseOfficeDocumentFrameView panView)
    {
        // After the base alignment, the scroll view auto-scrolls towards the touch point in its
        // own coordinates (touch offset plus frame position plus scroll position), then the frame
        // is re-anchored without manipulation and the scroll view is told that a child moved.
        super.alignChild(panView);
        PIXEL_POINT off = panView.touchOffset;
        scrollView.autoScrollTo(new PIXEL_POINT(off.x + DocumentLayoutHelper.convertX(panView, scrollView) +
            scrollView.getScrollX(), off.y + DocumentLayoutHelper.convertY(panView, scrollView) + scrollView
            .getScrollY()));
        alignChildInternal(panView, false);
        scrollView.onChildMoved();
    }

    @Override
    public final void onTouchDown(BaseOfficeDocumentFrameView view)
    {
        // A touch re-anchors the frame as a finished move, not as a drag in progress.
        alignChildInternal(view, false);
    }

    @Override
    public final void commitEdit()
    {
    }

    /** primary entry point for drawing the header and footer */
    public final void drawContent(Canvas canvas)
    {
        // updateClipRect runs first so isClipped tests against this canvas. Nothing is drawn when
        // the story is null or the editor is auto-balanced; the header is drawn before its
        // floating items, then the footer and its own.
        if (isRenderable()) {
            updateClipRect(canvas);
            if (!scrollView.editor.isAutoBalanced()) {
                boolean pageBreakRuleFlag = scrollView.showFormattingMarks();
                if (page.headerFrame != null) {
                    drawPageContent(page.headerFrame, pageBreakRuleFlag, canvas);
                    drawFloatingItems(canvas, true, false);
                }
                if (page.footerFrame != null) {
                    drawPageContent(page.footerFrame, pageBreakRuleFlag, canvas);
                    drawFloatingItems(canvas, false, true);
                }
            }
        }
    }

    /**
     * Draws the list marker of a numbered paragraph at its first line: a picture, a default round
     * dot or numbering text, positioned by the list indent and the list level's alignment.
     */
    private void drawBullet(TextRunState ln, TextLayout2 lmres, Paragraph span,
        Canvas cv)
    {
        Paragraph2 richParagraphAttr = span.getStyle();
        if (richParagraphAttr.getListKind() != BulletType._pls_none) {
            boolean logicalFlag = span.isRightToLeft();
            boolean operationInProgress = scrollView.editor.isAutoBalanced();
            ArrayList arr = TextLayout2.getLines(lmres, true);
            TextLine2 frontLine;
            if (arr.size() > 0) {
                frontLine = (TextLine2) arr.get(0);
            } else {
                frontLine = null;
            }
            // Indent is the two paragraph width values added; in auto-balanced mode a negative
            // indent becomes 0 and the value is taken as a fraction of the editor's column width.
            double indent = richParagraphAttr.getWidthInfo() + richParagraphAttr.computeWidthValue();
            if (operationInProgress) {
                double original = indent < 0.0 ? 0.0 : indent;
                float viewportWidth = scrollView.editor.columnWidth;
                indent = page.fractionOfWidth((float) original, viewportWidth);
            }
            // The marker starts at the block's start edge (right for right-to-left text) unless a
            // first line exists, whose edge then replaces it.
            float offsetX = logicalFlag ? ln.computeBounds().right : ln.computeBounds().left;
            if (frontLine != null) {
                // The first line's own indent (leftEdge of the paragraph's line info).
                float flow = ln.getFirstPiece().leftEdge;
                offsetX = logicalFlag ? flow + (frontLine.bounds.left + frontLine.lineWidth) :
                    frontLine.bounds.left - flow;
            }
            float offsetY = frontLine != null ? frontLine.leftEdge : 0.0F;
            float scale = zoom;
            // The vertical position is the block top minus the first line's leftEdge, scaled by
            // zoom.
            float mappedY = scale * (ln.computeBounds().top - offsetY);
            float indentWidth = scale * (float) ImageUtils.inchesToPoints(indent);
            boolean presentation = (BaseDocument) span.getHost() instanceof PresentationDocument;
            boolean isHidden = ln.hidden;
            boolean hideMarks = scrollView.isMarkupHidden();
            // Skipped only for hidden text in a presentation document while markup is not hidden.
            if (!presentation || !isHidden || hideMarks) {
                TextShape bp = span.createNumbering();
                CharStyle attr;
                // Style comes from the numbering shape when there is one, else from the character
                // style at the paragraph start; without either, an 11 point black Helvetica is
                // used.
                if (bp != null) {
                    attr = bp.getHolder(true);
                } else {
                    attr = span.cursorAt(0, false).findPrecedingText();
                }
                String fontName = "Helvetica";
                GradientFill gradient = null;
                float fontSize;
                boolean bold;
                boolean italic;
                GradientShape shadow;
                int foreColor;
                if (attr != null) {
                    StringValue fname = attr.getFontName();
                    if (fname != null) {
                        fontName = fname.toString();
                    }
                    fontSize = (float) attr.getFontScale();
                    bold = attr.isBold();
                    italic = attr.isItalic();
                    foreColor = attr.getTextColor();
                    Fill f = attr.getTextFill();
                    if (f != null && f.fillType == FillType._ft_gradient) {
                        gradient = f.gradient;
                    }
                    shadow = attr.getGlow();
                    // Only a flagged outer glow is kept as the marker's shadow.
                    if (shadow == null || !shadow.flagged || shadow.mode != ShadowStyle._ss_outer) {
                        shadow = null;
                    }
                } else {
                    foreColor = Color.BLACK;
                    fontSize = 11.0F;
                    fontName = "Helvetica";
                    bold = false;
                    shadow = null;
                    gradient = null;
                    italic = false;
                }
                // hidden presentation text gets a translucent marker without shadow
                if (isHidden && presentation) {
                    shadow = null;
                    // Keeps the red, green and blue channels and sets alpha to 0x40, about a
                    // quarter opacity.
                    foreColor = (foreColor & 0xffffff) + 0x40000000;
                }
                ParagraphAlignment bulletAlign = richParagraphAttr.getListLevel().alignment();
                if (bp == null) {
                    // picture or default round bullet
                    Drawable2 customDrawable = span.getNumberingImage();
                    // Decoded pictures are cached per drawable at up to 500 by 500; HashMap
                    // accepts a null key, so a paragraph without a picture simply finds nothing.
                    Bitmap customMarker = (Bitmap) bitmapCache.get(customDrawable);
                    if (customMarker == null && customDrawable != null) {
                        customMarker = ImageUtils.decodeImage(customDrawable.image, customDrawable.kind, 500, 500);
                        if (customMarker != null) {
                            bitmapCache.put(customDrawable, customMarker);
                        }
                    }
                    // Marker height is 0.68 of the font size times zoom and the paragraph scale:
                    // 11 points at zoom 1 and scale 1 give 7.48 px. A picture keeps its aspect
                    // ratio, so a 200 by 100 bitmap is 14.96 px wide.
                    float hint = scale * fontSize * 0.68F;
                    float headHeight = (float) span.getScale() * hint;
                    float txtWidth;
                    if (customMarker != null) {
                        txtWidth = customMarker.getWidth() * (headHeight / customMarker.getHeight());
                    } else {
                        txtWidth = headHeight;
                    }
                    float markerWidth;
                    // With a space separator the marker's width includes one space at the run's
                    // font.
                    if (richParagraphAttr.getBorder() == ParaTextSeparator._ns_space) {
                        TextRenderer refCan = ImageUtils.obtainBuffer();
                        refCan.setStyledRun(fontName, bold, italic, fontSize * scale);
                        markerWidth = refCan.measureText(" ") + txtWidth;
                    } else {
                        markerWidth = txtWidth;
                    }
                    // Right or end alignment pulls the marker back by its whole width, centre
                    // alignment by half, and other alignments leave the indent as it is.
                    if (bulletAlign != ParagraphAlignment._na_right && bulletAlign != ParagraphAlignment._na_end) {
                        if (bulletAlign == ParagraphAlignment._na_center) {
                            indentWidth -= markerWidth / 2.0F;
                        }
                    } else {
                        indentWidth -= markerWidth;
                    }
                    float x;
                    // Right-to-left markers are placed left of the start edge by the indent and
                    // their own width; others right of it by the indent.
                    if (logicalFlag) {
                        x = offsetX * scale - indentWidth - txtWidth;
                    } else {
                        x = offsetX * scale + indentWidth;
                    }
                    if (customMarker != null) {
                        // The picture's bottom sits on the marker baseline and it extends upward
                        // by its height.
                        cv.drawBitmap(customMarker, null, new RectF(x, mappedY - headHeight, txtWidth + x, mappedY), null);
                    } else {
                        // The default bullet is a dot of radius 0.3 times half the marker width,
                        // centred in a marker-sized box above the baseline.
                        float marginOffset = txtWidth / 2.0F;
                        cv.drawCircle(x + marginOffset, mappedY - marginOffset, 0.3F * marginOffset,
                            ImageUtils.obtainColorPaint(foreColor));
                    }
                } else {
                    StringValue str = bp.getText();
                    String kS;
                    if (str != null) {
                        kS = str.toString();
                    } else {
                        kS = "";
                    }
                    // The space separator is added to the text before measuring, so the alignment
                    // shift includes it.
                    if (richParagraphAttr.getBorder() == ParaTextSeparator._ns_space) {
                        kS = kS + " ";
                    }
                    TextRenderer refCan = ImageUtils.obtainBuffer();
                    refCan.setStyledRun(fontName, bold, italic, fontSize * scale);
                    float txtWidth = refCan.measureText(kS);
                    if (bulletAlign != ParagraphAlignment._na_right && bulletAlign != ParagraphAlignment._na_end) {
                        if (bulletAlign == ParagraphAlignment._na_center) {
                            indentWidth -= txtWidth / 2.0F;
                        }
                    } else {
                        indentWidth -= txtWidth;
                    }
                    float x;
                    if (logicalFlag) {
                        x = offsetX * scale - indentWidth - txtWidth;
                    } else {
                        x = offsetX * scale + indentWidth;
                    }
                    // The shadow is drawn first so the marker text lands on top of it.
                    if (shadow != null) {
                        drawShadowText(cv, refCan, frontLine, kS, x, mappedY, scale, shadow);
                    }
                    drawTextRun(cv, refCan, frontLine, kS, x, mappedY, scale, foreColor, gradient);
                }
            }
        }
    }

    /** Approximates an outer shadow by drawing the text several times with a translucent color. */
    private void drawShadowText(Canvas canvas, TextRenderer renderer, TextLine2 line,
        String str, float x, float y, float inflation, GradientShape shadow)
    {
        // Shadow offset is scaleY times the font scale divided by 72 along the negated angle,
        // since screen y grows downward: an offset of 2 at 45 degrees gives dx of about 1.414 and
        // dy of about -1.414.
        double f = (float) (shadow.scaleY * renderer.fontScale / 72.0);
        double angle = Math.toRadians(-shadow.angle);
        float dx = (float) (Math.cos(angle) * f);
        float dy = (float) (f * Math.sin(angle));
        // Spread is skewX / 3 times the zoom; alpha is a fifth of the shadow colour's, as five
        // overlapping copies add up.
        float shadowSize = (float) (shadow.skewX / 3.0 * inflation);
        int argb = shadow.getGradient().getValue();
        int alpha = Color.alpha(argb) / 5;
        // With a spread and visible alpha, one copy goes at the offset and four more up, down,
        // left and right by the spread; otherwise a single copy in the full colour is drawn when
        // the colour is not zero.
        if (shadowSize != 0.0F && alpha != 0) {
            int shadowColor = 0xffffff & argb | alpha << 24;
            drawTextRun(canvas, renderer, line, str, x + dx, y + dy, inflation, shadowColor, null);
            drawTextRun(canvas, renderer, line, str, x + dx, y + dy - shadowSize, inflation, shadowColor, null);
            drawTextRun(canvas, renderer, line, str, x + dx, y + dy + shadowSize, inflation, shadowColor, null);
            drawTextRun(canvas, renderer, line, str, x + dx - shadowSize, y + dy, inflation, shadowColor, null);
            drawTextRun(canvas, renderer, line, str, x + dx + shadowSize, y + dy, inflation, shadowColor, null);
        } else if (argb != 0) {
            drawTextRun(canvas, renderer, line, str, x + dx, y + dy, inflation, argb, null);
        }
    }

    /**
     * Draws str with the colour and, when a line is known, the gradient shader; hidden lines go
     * through drawRtl, others through drawTextPath.
     */
    private static void drawTextRun(Canvas canvas, TextRenderer renderer, TextLine2 line,
        String str, float x, float y, float inflation, int foreColor, GradientFill gradient)
    {
        renderer.setTextColor(foreColor);
        if (gradient != null && line != null) {
            renderer.setShader(TextLayout2.createGradientShader(inflation, renderer, line, gradient, y));
        }
        if (line != null && line.hidden) {
            renderer.drawRtl(str, 0, str.length(), x, y, canvas);
        } else {
            renderer.drawTextPath(str, 0, str.length(), x, y, canvas);
        }
        // The shader is cleared afterwards so the renderer does not keep the gradient for the next
        // run.
        if (gradient != null) {
            renderer.setShader((Shader) null);
        }
    }

    /**
     * Draws a marker across localBounds at its vertical centre: a line, the title centred in a
     * gap, then a line, or a single line when the title is not narrower than the bounds. With
     * bounds 300 wide and a title 60 wide, the first line ends 2 x zoom before left + 120, the
     * title starts at left + 120 and the second line starts 2 x zoom after left + 180.
     */
    private void drawSeparatorLabel(String title, PIXEL_RECT localBounds, boolean pageBreakRule,
        float thickness, Canvas canvas)
    {
        Paint paint = ImageUtils.obtainTextPaint();
        FontManager.applyDefaultTypeface(paint);
        paint.setTextSize(11.0F * zoom);
        float textWidth = paint.measureText(title);
        // some padding left/right of the text
        float padding = zoom * 2.0F;
        paint.setColor(Color.argb(255, 111, 180, 219));
        Path only_path = ImageUtils.obtainPath();
        float centerOfRect = localBounds.top + localBounds.height() / 2.0F;
        if (textWidth < localBounds.width()) {
            // line, centered label, line
            ImageUtils.moveTo(only_path, localBounds.left, centerOfRect);
            ImageUtils.lineTo(only_path, localBounds.left + (localBounds.width() -
                textWidth) / 2.0F - padding, centerOfRect);
            // Paint ascent is negative, so subtracting a fraction of it moves the baseline below
            // the centre to roughly centre the glyphs.
            float y = localBounds.top + localBounds.height() / 2.0F - paint.ascent() / 2.5F;
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawText(title, localBounds.left + (localBounds.width() -
                textWidth) / 2.0F, y, paint);
            ImageUtils.moveTo(only_path, textWidth + (localBounds.left + (localBounds.width() -
                textWidth) / 2.0F) + padding, centerOfRect);
            ImageUtils.lineTo(only_path, localBounds.left + localBounds.width(),
                centerOfRect);
        } else {
            // draw line over entire guide
            ImageUtils.moveTo(only_path, localBounds.left, centerOfRect);
            ImageUtils.lineTo(only_path, localBounds.left + localBounds.width(),
                centerOfRect);
        }
        // The text is filled and antialiased; the lines are then stroked with antialiasing off at
        // the given thickness.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setAntiAlias(false);
        canvas.drawPath(only_path, paint);
    }

    /**
     * Draws a labelled line for each page break in page.annotations, from the break to the block's
     * right edge, or from the block's left edge to the break for right-to-left text.
     */
    private void drawPageBreaks(Canvas canvas)
    {
        ArrayList breaks = page.annotations;
        int countA = breaks.size();
        for (int i = 0; i < countA; i++) {
            ContentHolder2 holder = (ContentHolder2) breaks.get(i);
            TextCursor cursor = scrollView.editor.story.getCursor(0);
            cursor.moveBy(holder.picture.getStart());
            // When the caret point for one setting of the last argument is not valid, the other
            // setting is tried.
            TEXT_POINT point = DocumentLayoutHelper.getCaretPoint(cursor, page, true);
            if (!ImageUtils.isValidPoint(point)) {
                point = DocumentLayoutHelper.getCaretPoint(cursor, page, false);
            }
            // The marker's row is the last line of the first block in the page's last frame.
            TextLine line = (TextLine) ImageUtils.peekLast(page.frames);
            TextRunState ln = page.findFirstBlockSafe(line);
            if (ImageUtils.isNotNull(ln)) {
                int lineIndex = TextLayout2.getLines(ln.layout, true).size() - 1;
                TEXT_RECT local0 = DocumentLayoutHelper.getLineRect(ln, lineIndex, true);
                TEXT_RECT position;
                if (cursor.findSpanHere().isRightToLeft()) {
                    // starts at left margin
                    TEXT_RECT lineBounds = ln.computeBounds();
                    position = TEXT_RECT.create4(lineBounds.left, local0.top, point.x - lineBounds.left, local0.height());
                } else {
                    // starts at insertion point
                    position = TEXT_RECT.create4(point.x, local0.top,
                        ln.computeBounds().width() + ln.computeBounds().left - point.x, local0.height());
                }
                drawSeparatorLabel(pageBreakLabel, textToPixels(position), false, zoom * 1.0F, canvas);
            }
        }
    }

    /**
     * Draws a labelled line for each column break in page.outlines, on the last line of the first
     * block in the frame that holds the break's offset, with the same left and right rules as page
     * breaks.
     */
    private void drawColumnBreaks(Canvas canvas)
    {
        ArrayList breaks = page.outlines;
        int countA = breaks.size();
        for (int i = 0; i < countA; i++) {
            ContentHolder holder = (ContentHolder) breaks.get(i);
            TextCursor cursor = scrollView.editor.story.getCursor(0);
            int offset = holder.content.getStart();
            cursor.moveBy(offset);
            TEXT_POINT point = DocumentLayoutHelper.getCaretPoint(cursor, page, true);
            if (!ImageUtils.isValidPoint(point)) {
                point = DocumentLayoutHelper.getCaretPoint(cursor, page, false);
            }
            TextLine line = page.findFrameAtOffset(offset, false);
            TextRunState ln = page.findFirstBlockSafe(line);
            if (ImageUtils.isNotNull(ln)) {
                int lineIndex = TextLayout2.getLines(ln.layout, true).size() - 1;
                TEXT_RECT local0 = DocumentLayoutHelper.getLineRect(ln, lineIndex, true);
                TEXT_RECT position;
                if (cursor.findSpanHere().isRightToLeft()) {
                    // starts at left margin
                    TEXT_RECT lineBounds = ln.computeBounds();
                    position = TEXT_RECT.create4(lineBounds.left, local0.top, point.x - lineBounds.left, local0.height());
                } else {
                    // starts at insertion point
                    position = TEXT_RECT.create4(point.x, local0.top,
                        ln.computeBounds().width() + ln.computeBounds().left - point.x, local0.height());
                }
                drawSeparatorLabel(columnBreakLabel, textToPixels(position), false, zoom * 1.0F, canvas);
            }
        }
    }

    /**
     * Draws the section-break label after the last line of a frame that ends exactly at the end of
     * its section.
     */
    private void drawSectionBreak(TextLine path, Canvas canvas)
    {
        TextCursor cursor = path.endPoint;
        if (cursor != null) {
            ContainerNode fromSection = cursor.getSectionProps();
            if (fromSection != null) {
                int id = fromSection.getEnd();
                int max = scrollView.editor.story.store.getExtent();
                LayoutElement last = (LayoutElement) ImageUtils.peekLast(path.items);
                int offset = cursor.absoluteOffset();
                // only where a section ends inside the document and the frame ends with text
                if (offset != 0 && offset != max && offset == id && last instanceof TextRunState) {
                    TextRunState ln = (TextRunState) last;
                    int lineIndex = TextLayout2.getLines(ln.layout, true).size() - 1;
                    TEXT_RECT local0 = DocumentLayoutHelper.getLineRect(ln, lineIndex, true);
                    TEXT_RECT r2 = ln.computeBounds();
                    float marginLeft = r2.left;
                    float right = r2.width() + marginLeft;
                    // The label runs from 6 units after the last line's text to the block's right
                    // edge: a line at 72 with width 200 in a block from 72 to 540 gives 278 to
                    // 540. Right-to-left text runs from the block's left edge plus 6 to the line's
                    // left.
                    float left = local0.left + local0.width() + 6.0F;
                    if (cursor.findSpanHere().isRightToLeft()) {
                        right = local0.left;
                        left = r2.left + 6.0F;
                    }
                    // Continuous sections use one label, every other break type the next-page
                    // label.
                    String localString = ((Section) fromSection).pageBreak == SectionBreakType._sbt_continuous ?
                        sectionContinuousLabel : sectionNextPageLabel;
                    drawSeparatorLabel(localString,
                        textToPixels(TEXT_RECT.create4(left, local0.top, right - left, local0.height())), false,
                        zoom * 1.0F, canvas);
                }
            }
        }
    }

    private void drawItemAt(List items, boolean paginationEnabled, Canvas canvas, int index)
    {
        // Draws one text block: paragraph borders and shading first, then the text layout, then
        // the list marker, then the paragraph mark when formatting marks are shown.
        TextRunState ln = (TextRunState) items.get(index);
        float scale = zoom;
        Paragraph paragraph = ln.getHead().findSpanHere();
        ShapeBorderRenderer.draw(canvas, ImageUtils.obtainTextPaint(), paragraph, scrollView.editor.mode,
            ln.computeBounds(), scale);
        TextLayout2 lmres = ln.layout;
        lmres.draw(canvas, scale, paginationEnabled);
        if (ln.isSelectable() && paragraph.getStyle().hasNumbering()) {
            drawBullet(ln, lmres, paragraph, canvas);
        }
        // paragraph mark after the last line of the paragraph
        if (paginationEnabled && paragraph != null && ln.getTail().absoluteOffset() == paragraph.getEnd()) {
            ArrayList list = TextLayout2.getLines(lmres, true);
            TextLayout2.drawParagraphMark((TextLine2) list.get(list.size() - 1), scale,
                paragraph.parent instanceof Column && paragraph.isLastChild(), canvas);
        }
    }

    /** draw the runs and tables of a frame, and its section break when formatting marks are shown */
    private void drawPageContent(TextLine page2, boolean paginationEnabled, Canvas canvas)
    {
        // Items outside the clip rectangle are skipped; text blocks are also skipped when they
        // have no layout or their index in this frame's items is listed in scrollView.pageList.
        if (page2 != null) {
            ArrayList items = page2.items;
            int countA = items.size();
            for (int i = 0; i < countA; i++) {
                LayoutElement item = (LayoutElement) items.get(i);
                if (!isClipped(item.getRect())) {
                    if (item instanceof TextRunState) {
                        if (((TextRunState) item).layout != null && !(scrollView.pageList != null &&
                            scrollView.pageList.contains(Integer.valueOf(i)))) {
                            drawItemAt(items, paginationEnabled, canvas, i);
                        }
                    } else if (item instanceof TableFrame) {
                        drawTable((TableFrame) item, canvas);
                    }
                }
            }
            // The section-break label needs formatting marks on and the frame's rectangle visible.
            if (paginationEnabled && !isClipped(page2.lineRect)) {
                drawSectionBreak(page2, canvas);
            }
        }
    }

    /** draw a table's cell borders and contents, then the table border */
    private void drawTable(TableFrame tableItem, Canvas canvas)
    {
        // Nested tables are drawn by recursion, since each cell's frame goes back through
        // drawPageContent.
        int rowCount = tableItem.rows.size();
        Paint drawPaint = ImageUtils.obtainTextPaint();
        float inflation = zoom;
        boolean superPainting = CoreTextScrollView.isSnapshotMode();
        boolean cursorInTable = scrollView.cursorTable == tableItem;
        boolean pendingCursor = scrollView.pendingTable == tableItem;
        for (int i = 0; i < rowCount; i++) {
            TableRow4 row = (TableRow4) tableItem.rows.get(i);
            int cellCount = row.cells.size();
            for (int c = 0; c < cellCount; c++) {
                FrameBinding bindingResults = (FrameBinding) row.cells.get(c);
                // The cell's shape is drawn at the cell bounds before its text, so shading lies
                // beneath the contents.
                TextBorderRenderer.drawShape(canvas, drawPaint,
                    tableItem.table.getCellValue(bindingResults.owner.getPosition(), bindingResults.owner.getIndexInParent()),
                    bindingResults.bounds, inflation);
                PIXEL_RECT cellBounds = textToPixels(bindingResults.bounds);
                // In snapshot mode formatting marks inside cells are left out.
                boolean pageBreakRule = !superPainting && scrollView.showFormattingMarks();
                // The clip keeps cell text from spilling into neighbouring cells; restore undoes
                // it before the next cell.
                canvas.save();
                canvas.clipRect(cellBounds);
                drawPageContent(bindingResults.frame, pageBreakRule, canvas);
                canvas.restore();
            }
        }
        // The table border is drawn last and gets the highlighted form when the cursor's table or
        // the pending table is this one, except in snapshot mode.
        TextBorderRenderer.drawTable(canvas, drawPaint, tableItem, (cursorInTable || pendingCursor) && !superPainting,
            inflation);
    }

    /** draw page contents of all body frames */
    private void drawPageItems(Canvas canvas, boolean paginationEnabled)
    {
        // Each body frame (one per column) is drawn in list order.
        ArrayList frames = page.frames;
        int countA = frames.size();
        for (int i = 0; i < countA; i++) {
            drawPageContent((TextLine) frames.get(i), paginationEnabled, canvas);
        }
    }

    /**
     * Draws the section's page border, one line per side that has a BorderProps, when
     * isEditableLayout allows it.
     */
    private void drawBorders(Canvas canvas)
    {
        if (isEditableLayout()) {
            Section props = page.container.layout;
            BorderProps leftBorder = props.footerLayer;
            BorderProps topBorder = props.headerLayer;
            BorderProps rightBorder = props.overlayLayer;
            BorderProps bottomBorder = props.watermarkLayer;
            // Widths and spacings are divided by 72 to give inches.
            float leftThick = leftBorder != null ? (float) leftBorder.getWidth() / 72.0F : 0.0F;
            float topThick = topBorder != null ? (float) topBorder.getWidth() / 72.0F : 0.0F;
            float rightThick = rightBorder != null ? (float) rightBorder.getWidth() / 72.0F : 0.0F;
            float bottomThick = bottomBorder != null ? (float) bottomBorder.getWidth() / 72.0F : 0.0F;
            float leftPadding = leftBorder != null ? (float) leftBorder.getSpace() / 72.0F : 0.0F;
            float topPadding = topBorder != null ? (float) topBorder.getSpace() / 72.0F : 0.0F;
            float rightPadding = rightBorder != null ? (float) rightBorder.getSpace() / 72.0F : 0.0F;
            float bottomPadding = bottomBorder != null ? (float) bottomBorder.getSpace() / 72.0F : 0.0F;
            float left;
            float right;
            float top;
            float bottom;
            // Measured from the page edge, each line sits its spacing plus half its thickness
            // inside the edge, so the stroke's outer side is at the spacing.
            if (props.offsetFrom == Constants.PAGE_EDGE) {
                right = page.getCachedWidth() - rightPadding - rightThick / 2.0F;
                bottom = page.getCachedHeight() - bottomPadding - bottomThick / 2.0F;
                left = leftThick / 2.0F + leftPadding;
                top = topThick / 2.0F + topPadding;
            } else {
                // Measured from the text, each line sits outside the margin by its spacing plus
                // half its thickness: a left margin of 1 inch, spacing of 4 and width of 1.5 give
                // 1 - 0.0556 - 0.0104 = 0.934 inches.
                left = page.getLeftMargin() - leftPadding - leftThick / 2.0F;
                right = rightPadding + (page.getCachedWidth() - page.getRightMargin()) + rightThick / 2.0F;
                top = page.getTopMargin() - topPadding - topThick / 2.0F;
                bottom = bottomThick / 2.0F + (page.getCachedHeight() - page.getBottomMargin() + bottomPadding);
                boolean headerVisible = page.headerFrame != null && !page.headerFrame.isEmpty();
                boolean footerVisible = page.footerFrame != null && !page.footerFrame.isEmpty();
                // A visible header or footer widens the border to enclose it.
                if (headerVisible) {
                    top = page.headerFrame.lineRect.top - topPadding;
                }
                if (footerVisible) {
                    bottom = bottomPadding + page.footerFrame.lineRect.bottom;
                }
            }
            left = toPixels((double) left);
            top = toPixels((double) top);
            right = toPixels((double) right);
            bottom = toPixels((double) bottom);
            leftThick = toPixels((double) leftThick);
            topThick = toPixels((double) topThick);
            rightThick = toPixels((double) rightThick);
            bottomThick = toPixels((double) bottomThick);
            if (leftBorder != null) {
                // Vertical sides are lengthened by half the top and bottom thicknesses and
                // horizontal sides by half the side thicknesses, so the corners close.
                canvas.drawLine(left, top - topThick / 2.0F,
                    left, bottom + bottomThick / 2.0F, ImageUtils.obtainStrokePaint(leftBorder.getColor().getValue(), leftThick));
            }
            if (topBorder != null) {
                canvas.drawLine(left - leftThick / 2.0F, top,
                    right + rightThick / 2.0F, top, ImageUtils.obtainStrokePaint(topBorder.getColor().getValue(), topThick));
            }
            if (rightBorder != null) {
                canvas.drawLine(right, top - topThick / 2.0F,
                    right, bottom + bottomThick / 2.0F, ImageUtils.obtainStrokePaint(rightBorder.getColor().getValue(), rightThick));
            }
            if (bottomBorder != null) {
                canvas.drawLine(left - leftThick / 2.0F, bottom,
                    right + rightThick / 2.0F, bottom, ImageUtils.obtainStrokePaint(bottomBorder.getColor().getValue(), bottomThick));
            }
        }
    }

    /** The page is the frame views' top level: it is editable as its scroll view is. */
    @Override
    public boolean isEditable()
    {
        return scrollView.isEditable();
    }

    /** whether the page border is shown on this page */
    private boolean isEditableLayout()
    {
        // A null container or layout means no border.
        LayoutAdapter container = page.container;
        if (container == null || container.layout == null) {
            return false;
        }
        // The map entry for displayMode - 1 chooses: 1 shows the border on every page, 2 only on
        // the first page, 3 on every page but the first, anything else on none.
        switch (BorderDisplaySwitch.map[container.layout.displayMode - 1]) {
            case 1:
                return true;
            case 2:
                return DocumentLayoutHelper.isFirstPage(page);
            case 3:
                if (DocumentLayoutHelper.isFirstPage(page)) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    /** separator lines between columns */
    private void drawRuleLines(Canvas canvas)
    {
        // Only containers whose layout has more than one column and is section-active get lines.
        ArrayList frames = page.frames;
        int framesSize = frames.size();
        float inflation = zoom;
        ArrayList containers = page.containers;
        int containersCount = containers.size();
        for (int a = 0; a < containersCount; a++) {
            LayoutAdapter htmlContainer = (LayoutAdapter) containers.get(a);
            if (htmlContainer != null && htmlContainer.layout != null) {
                int columns = htmlContainer.layout.columns;
                if (columns > 1 && htmlContainer.layout.sectionActive) {
                    float threshold = toPixels(htmlContainer.layout.columnGap / 2.0);
                    // Each line is as tall as the container's tallest frame.
                    float lineHeight = 0.0F;
                    for (int i = 0; i < framesSize; i++) {
                        TextLine line = (TextLine) frames.get(i);
                        lineHeight = line.decoration == htmlContainer ? Math.max(lineHeight, line.lineRect.height()) : lineHeight;
                    }
                    for (int i = 0; i < framesSize && columns > 1; i++) {
                        TextLine line = (TextLine) frames.get(i);
                        if (line.decoration == htmlContainer) {
                            // Lines sit half the column gap right of each frame's right edge.
                            float lineOffsetX = line.lineRect.right * inflation + threshold;
                            canvas.drawLine(lineOffsetX, line.lineRect.top * inflation, lineOffsetX,
                                inflation * (line.lineRect.top + lineHeight), ImageUtils.obtainStrokePaint(Color.BLACK, inflation));
                            // The count stops the loop after columns - 1 lines, so no line follows
                            // the last column: three columns give two lines.
                            columns--;
                        }
                    }
                }
            }
        }
    }

    /** decode the picture of a floating image into its cached bitmap */
    private void loadFloatingBitmap(ImageLayoutInfo layout2)
    {
        // Decodes only when no bitmap is cached; an item without image bytes stays uncached and is
        // tried again on the next draw.
        if (layout2.image == null) {
            PictureShape shapeObject = (PictureShape) layout2.source.propertyWriter.shape;
            Drawable2 imageData = shapeObject.imageData;
            // The picture's size in its line (inches), at least 1 px per side.
            int imageWidth = Math.max(1, Math.round(toPixels(layout2.source.offsetX)));
            int imageHeight = Math.max(1, Math.round(toPixels(layout2.source.offsetY)));
            // small images are decoded at twice the size
            if (imageWidth * imageHeight < 1000000) {
                imageWidth <<= 1;
                imageHeight <<= 1;
            }
            ByteBlock2 imageBlock = imageData.image;
            if (imageBlock != null) {
                Bitmap bmp = ImageUtils.decodeImage(imageBlock, imageData.kind,
                    imageWidth, imageHeight);
                // Cropping runs before flipping, and effects run last on the flipped bitmap.
                if (shapeObject.hasCrop()) {
                    bmp = ImageUtils.applyCrop(bmp, (ShapeBase2) shapeObject);
                }
                boolean flipX = shapeObject.flipHorizontal;
                boolean flipY = shapeObject.flipVertical;
                if (flipX || flipY) {
                    // A scale of -1 on an axis mirrors the bitmap along it.
                    float scaleX = flipX ? -1.0F : 1.0F;
                    float scaleY = flipY ? -1.0F : 1.0F;
                    Matrix mtx = new Matrix();
                    mtx.preScale(scaleX, scaleY);
                    bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mtx, true);
                }
                Bitmap result = ImageUtils.applyEffects(bmp, shapeObject);
                if (layout2.image != null) {
                    layout2.image.recycle();
                }
                layout2.image = result;
            }
        }
    }

    /** render a non-picture floating shape into its cached bitmap through a temporary container */
    private void renderFloatingBitmap(ImageLayoutInfo layout2)
    {
        // Builds a temporary container the size of the shape in pixels, with this view as listener
        // and the same controller, draws the shape's frame view into a new bitmap and caches it in
        // layout2.image. Runs only when no bitmap is cached.
        ShapeProperties sp = layout2.source;
        ShapeBase2 shapeObject = sp.propertyWriter.shape;
        if (layout2.image == null) {
            int imageWidth = Math.max(1, Math.round(toPixels(sp.offsetX)));
            int imageHeight = Math.max(1, Math.round(toPixels(sp.offsetY)));
            PIXEL_RECT craRect = PIXEL_RECT.create3(0.0F, 0.0F, imageWidth, imageHeight);
            FloatingItemContainerView tv = new FloatingItemContainerView(getContext());
            tv.setPixelBounds(craRect);
            tv.listener = this;
            tv.controller = controller;
            tv.setScale(dpi);
            addChildView(tv);
            tv.setParentView(this);
            BaseOfficeDocumentFrameView childview = tv.createViewFor(shapeObject);
            tv.updateChildBounds();
            // A non-zero stroke padding means the stroke would extend past the shape's box, so the
            // container is rebuilt larger by that padding: 320 by 160 px with a padding of 4 gives
            // 324 by 164.
            int addToDims = childview.getStrokePadding(shapeObject);
            Bitmap bmp;
            if (addToDims != 0) {
                // enlarge the canvas so the stroke is not cut off
                removeView(tv);
                PIXEL_RECT paddedRect = PIXEL_RECT.create3(0.0F, 0.0F, imageWidth + addToDims, imageHeight + addToDims);
                bmp = Bitmap.createBitmap((int) paddedRect.width(), (int) paddedRect.height(),
                    Bitmap.Config.ARGB_8888);
                tv = new FloatingItemContainerView(getContext());
                tv.setPixelBounds(paddedRect);
                tv.listener = this;
                tv.controller = controller;
                tv.setScale(dpi);
                addChildView(tv);
                tv.setParentView(this);
                tv.createViewFor(shapeObject);
                tv.updateChildBounds();
            } else {
                bmp = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
            }
            // The bitmap is drawn before the temporary container is removed.
            tv.draw(new Canvas(bmp));
            layout2.image = bmp;
            removeView(tv);
        }
    }

    /**
     * Draws the cached bitmaps of the floating items in page.textBoxes whose flow flags equal
     * first and second: both false for the body, first for the header, second for the footer.
     */
    private void drawFloatingItems(Canvas canvas, boolean first, boolean second)
    {
        ArrayList items = page.textBoxes;
        int countA = items.size();
        for (int i = 0; i < countA; i++) {
            ImageLayoutInfo b0 = (ImageLayoutInfo) items.get(i);
            if (b0.isFirstFlow == first && b0.isSecondFlow == second) {
                ShapeProperties sp = b0.source;
                Shape2 shape = (Shape2) sp.propertyWriter.shape;
                // Pictures are decoded; other shapes are rendered through a temporary view.
                if (shape instanceof PictureShape) {
                    loadFloatingBitmap(b0);
                } else if (shape != null) {
                    renderFloatingBitmap(b0);
                }
                if (b0.image != null) {
                    TextCursor anchor = b0.source.getHost().getCursor(0);
                    anchor.moveBy(b0.source.getStart());
                    TextLine warn;
                    // Visibility is tested against the header frame, the footer frame, or the body
                    // frame holding the anchor; an item without such a frame is drawn anyway.
                    if (b0.isFirstFlow) {
                        warn = page.headerFrame;
                    } else if (b0.isSecondFlow) {
                        warn = page.footerFrame;
                    } else {
                        warn = page.findFrameAtOffset(anchor.absoluteOffset(), true);
                    }
                    if (warn == null || !isClipped(warn.lineRect)) {
                        TextCursor end = anchor.copy();
                        end.moveBy(b0.source.getExtent());
                        CGPoint ai1 = DocumentLayoutHelper.getCaretPoint(anchor, page, true);
                        CGPoint ai2 = DocumentLayoutHelper.getCaretPoint(end, page, false);
                        // The image's bottom edge sits on the line's baseline (the end point is at
                        // the line's top, the baseline its ascent below), and it extends upward by its height.
                        ai2.y += DocumentLayoutHelper.getLineAscent(end, page, false);
                        float height = ImageUtils.inchesToPoints((float) sp.offsetY);
                        float width = ImageUtils.inchesToPoints((float) sp.offsetX);
                        // x is the smaller caret x of the item's start and end, so right-to-left
                        // runs start at their left; size comes from the item's offsets in inches
                        // converted to points.
                        PIXEL_RECT pxBounds = textToPixels(TEXT_RECT.create4(Math.min(ai1.x, ai2.x), ai2.y - height,
                            width, height));
                        Paint paint = ImageUtils.obtainTextPaint();
                        if (shape instanceof PictureShape) {
                            Fill imgcc = shape.getFill();
                            if (imgcc != null) {
                                // Picture opacity becomes paint alpha: 0.5 gives 128, and full
                                // opacity leaves the paint unchanged.
                                int alpha = (int) Math.round(imgcc.getOpacity() * 255.0);
                                if (alpha != 255) {
                                    paint.setAlpha(alpha);
                                }
                            }
                        }
                        // The clip keeps the scaled bitmap inside its box; restore undoes it.
                        canvas.save();
                        canvas.clipRect(pxBounds);
                        canvas.drawBitmap(b0.image, null, pxBounds, paint);
                        canvas.restore();
                        ImageLayoutInfo b1 = scrollView.getSelectedImage();
                        // The selected inline picture gets a dashed blue outline grown outward by
                        // half its thickness, so the stroke lies outside the image.
                        if (b1 != null && b1.source == b0.source) {
                            // dashed outline around the selected image
                            Paint gui = ImageUtils.obtainStrokePaint(Color.BLUE, inlineBorderThickness);
                            gui.setPathEffect(new DashPathEffect(new float[]{
                                inlineBorderThickness,
                                inlineBorderThickness}, 0.0F));
                            float insetX = inlineBorderThickness / 2.0F;
                            pxBounds.inset(-insetX, -insetX);
                            canvas.drawRect(pxBounds, gui);
                            gui.setPathEffect(null);
                        }
                    }
                }
            }
        }
    }

    /** adds the number of lines before the cursor to context; returns whether the cursor was found */
    private boolean locateCursor(TextCursor cursor,
        TextLine path, IntHolder2 context, boolean visible)
    {
        // Runs before the cursor's block add their line counts, so a cursor in a block after
        // blocks of 3 and 2 lines gets 5 plus what getLineIndex returns.
        ArrayList items = path.items;
        int countA = items.size();
        boolean found = false;
        for (int b = 0; b < countA; b++) {
            LayoutElement item = (LayoutElement) items.get(b);
            if (item instanceof TextRunState) {
                TextRunState ln = (TextRunState) item;
                if (ln.overlapsRange(cursor, visible)) {
                    context.value += DocumentLayoutHelper.getLineIndex(cursor, page, visible);
                    return true;
                }
                context.value = ln.getPieceCount() + context.value;
            } else if (item instanceof TableFrame) {
                TableFrame tf = (TableFrame) item;
                int rowCount = tf.rows.size();
                for (int c = 0; c < rowCount; c++) {
                    TableRow4 row = (TableRow4) tf.rows.get(c);
                    int cellCount = row.cells.size();
                    for (int j = 0; j < cellCount; j++) {
                        found = locateCursor(cursor, ((FrameBinding) row.cells.get(j)).frame, context, visible);
                        if (found) {
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    return found;
                }
            }
        }
        return found;
    }

    /** line index of the cursor on this page, or Integer.MAX_VALUE when not on it */
    private int getCharOffset(TextCursor cursor, boolean visible)
    {
        // The loop stops at the first frame where the cursor is found; Integer.MAX_VALUE is
        // returned only when the page does not contain the cursor.
        IntHolder2 rn = new IntHolder2(0);
        if (page.containsPosition(cursor, true)) {
            int countA = page.frames.size();
            for (int i = 0; i < countA && !locateCursor(cursor, (TextLine) page.frames.get(i), rn, true); i++) {
            }
        } else {
            rn.value = Integer.MAX_VALUE;
        }
        return rn.value;
    }

    private boolean findLineAt(int charOffset, TextLine path,
        IntHolder2 result,
        ObjectHolder2 line, ObjectHolder2 lastRun)
    {
        boolean found = false;
        ArrayList items = path.items;
        int countA = items.size();
        for (int b = 0; b < countA; b++) {
            LayoutElement item = (LayoutElement) items.get(b);
            if (item instanceof TextRunState) {
                TextRunState ln = (TextRunState) item;
                int lineCount = ln.getPieceCount();
                int rn = result.value;
                result.value = lineCount + rn;
                if (charOffset < result.value) {
                    line.value = TextLayout2.getLines(ln.layout, true).get(charOffset - rn);
                    if (lastRun != null) {
                        lastRun.value = ln;
                    }
                    return true;
                }
            } else if (item instanceof TableFrame) {
                TableFrame tf = (TableFrame) item;
                int rowCount = tf.rows.size();
                for (int c = 0; c < rowCount; c++) {
                    TableRow4 row = (TableRow4) tf.rows.get(c);
                    int cellCount = row.cells.size();
                    for (int j = 0; j < cellCount; j++) {
                        found = findLineAt(charOffset, ((FrameBinding) row.cells.get(j)).frame, result, line, lastRun);
                        if (found) {
                            break;
                        }
                    }
                    if (found) {
                        break;
                    }
                }
                if (found) {
                    return found;
                }
            }
        }
        return found;
    }

    /**
     * Returns the line at a page line index, or null past the page's last line; run_rtn receives
     * the block holding it.
     */
    private TextLine2 getLineAt(int charOffset, ObjectHolder2 run_rtn)
    {
        ObjectHolder2 line_rtn = new ObjectHolder2(null);
        IntHolder2 rn = new IntHolder2(0);
        int countA = page.frames.size();
        for (int i = 0; i < countA && !findLineAt(charOffset, (TextLine) page.frames.get(i), rn, line_rtn, run_rtn); i++) {
        }
        return (TextLine2) line_rtn.value;
    }

    /**
     * Counts the lines in a frame, including those of table cells, in the same order as
     * locateCursor.
     */
    private int countChars(TextLine page3)
    {
        ArrayList runs = page3.items;
        int containersCount = runs.size();
        int rn = 0;
        for (int b = 0; b < containersCount; b++) {
            LayoutElement item = (LayoutElement) runs.get(b);
            if (item instanceof TextRunState) {
                rn = ((TextRunState) item).getPieceCount() + rn;
            } else if (item instanceof TableFrame) {
                TableFrame tf = (TableFrame) item;
                int rowCount = tf.rows.size();
                for (int c = 0; c < rowCount; c++) {
                    TableRow4 row = (TableRow4) tf.rows.get(c);
                    int cellCount = row.cells.size();
                    for (int j = 0; j < cellCount; j++) {
                        rn += countChars(((FrameBinding) row.cells.get(j)).frame);
                    }
                }
            }
        }
        return rn;
    }

    private int countPageChars()
    {
        // Total body lines on the page; drawRange uses it to bound its line loops.
        int countA = page.frames.size();
        int result = 0;
        for (int i = 0; i < countA; i++) {
            result += countChars((TextLine) page.frames.get(i));
        }
        return result;
    }

    private static void drawFrameOutline(PIXEL_RECT craRect, Canvas canvas)
    {
        // A one-pixel translucent blue rectangle without antialiasing.
        Paint paint = ImageUtils.obtainTextPaint();
        paint.setColor(Color.argb(102, 20, 102, 191));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
        paint.setStrokeWidth(1.0F);
        canvas.drawRect(craRect, paint);
    }

    /**
     * Styles one whole line by its page line index; an index past the page draws nothing.
     */
    private void drawLineHighlight(Canvas canvas, int charOffset, Metrics metrics)
    {
        TextLine2 lineResult = getLineAt(charOffset, new ObjectHolder2(null));
        if (lineResult != null) {
            TEXT_RECT rect = lineResult.bounds;
            float ascent = -lineResult.leftEdge;
            drawRectStyle(canvas, textToPixels(rect), metrics, ascent);
        }
    }

    /** block selection: one rectangle around all selected layout elements */
    private void drawSelection(TextRange range, Canvas canvas)
    {
        // Only for a non-empty range and a page for which startsWithin holds.
        if (!range.isCollapsed() && page.startsWithin(scrollView.editor)) {
            TextCursor lhs = range.start;
            TextCursor rhs = range.end;
            int insertionAddress = lhs.absoluteOffset();
            int pageAddress = rhs.absoluteOffset();
            TEXT_RECT bounds = null;
            int countA = page.frames.size();
            for (int i = 0; i < countA; i++) {
                ArrayList items = ((TextLine) page.frames.get(i)).items;
                int countB = items.size();
                for (int a = 0; a < countB; a++) {
                    LayoutElement item = (LayoutElement) items.get(a);
                    int off1 = item.getHead().absoluteOffset();
                    int off2 = item.getTail().absoluteOffset();
                    // An element counts when its head lies in [start, end) or its tail in (start,
                    // end]; the bounds of all counted elements are joined.
                    bounds = off1 >= insertionAddress && off1 < pageAddress || off2 > insertionAddress && off2 <= pageAddress
                        ? bounds == null ? item.computeBounds() : TEXT_RECT.union(bounds, item.computeBounds()) : bounds;
                }
            }
            Paint paint = ImageUtils.obtainTextPaint();
            paint.setColor(Color.argb(76, 25, 127, 229));
            paint.setStyle(Paint.Style.FILL);
            PIXEL_RECT pixRect = textToPixels(bounds);
            canvas.drawRect(pixRect, paint);
            if (scrollView.getDragPoint() != null) {
                PIXEL_POINT pt = scrollView.toPixelPoint(scrollView.getDragPoint());
                // The drag point is converted to pixels and moved into this page's coordinates
                // before the outline edge is set.
                float yOffset = (float) scrollView.getPageOffset(page.sectionIndex);
                pt.y -= yOffset;
                paint.setAntiAlias(false);
                paint.setColor(Color.argb(484, 20, 102, 191));
                paint.setStyle(Paint.Style.STROKE);
                if (scrollView.isDragBelow()) {
                    // Dragging below moves the outline's bottom to the drag point; otherwise the
                    // top moves there.
                    float top = pixRect.top;
                    pixRect.bottom = pt.y + top - pixRect.top;
                } else {
                    pixRect.top = pt.y;
                }
                canvas.drawRect(pixRect, paint);
                paint.setStrokeWidth(2.0F);
                paint.setAntiAlias(true);
            }
        }
    }

    /**
     * Fills pixRect when metrics has a fill colour, then, for any style but NONE, strokes a
     * horizontal line across it and, for FRAME, an outline rectangle.
     */
    private void drawRectStyle(Canvas canvas, PIXEL_RECT pixRect, Metrics metrics, float ascent)
    {
        boolean moving = metrics.style == PageFlags.FRAME;
        Paint paint = ImageUtils.obtainTextPaint();
        if (metrics.fillColor != 0) {
            paint.setColor(metrics.fillColor != 0 ? metrics.fillColor : 0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(pixRect, paint);
        }
        if (metrics.style != PageFlags.NONE) {
            paint.setStrokeWidth(metrics.strokeWidth);
            paint.setColor(metrics.strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            // The line sits one pixel below the bottom by default, at 60% of the height for
            // UNDERLINE and above the bottom by ascent plus 2 for BASELINE: a height of 20 and
            // ascent of 4 put it at top + 15.
            float textPosition = pixRect.height();
            if (metrics.style == PageFlags.DASHED) {
                paint.setPathEffect(new DashPathEffect(new float[]{4.0F, 4.0F}, 0.0F));
            } else if (metrics.style == PageFlags.DOTTED) {
                paint.setPathEffect(new DashPathEffect(new float[]{1.0F, 1.0F}, 0.0F));
            } else if (metrics.style == PageFlags.UNDERLINE) {
                textPosition *= 0.6F;
                paint.setPathEffect(null);
            } else if (metrics.style == PageFlags.BASELINE) {
                // approximates the text baseline
                textPosition = textPosition - ascent - 2.0F;
                paint.setPathEffect(null);
            }
            Path only_path = ImageUtils.obtainPath();
            ImageUtils.moveTo(only_path, pixRect.left, pixRect.top + textPosition + 1.0F);
            ImageUtils.lineTo(only_path, pixRect.left + pixRect.width(), textPosition + pixRect.top + 1.0F);
            paint.setAntiAlias(false);
            canvas.drawPath(only_path, paint);
            paint.setAntiAlias(true);
        }
        if (moving) {
            drawFrameOutline(pixRect, canvas);
        }
    }

    /** highlight the part of one line that lies between lhs and rhs (null means line start/end) */
    private void drawRangeHighlight(int charOffset, TextCursor lhs, TextCursor rhs,
        Canvas canvas, Metrics metrics)
    {
        // charOffset is a page line index and must name a line on this page, as the block found
        // for it is used directly.
        ObjectHolder2 lastRun = new ObjectHolder2(null);
        TextLine2 lineResult = getLineAt(charOffset, lastRun);
        IntPair3 lineRange = lineResult.range;
        int runStart = ((TextRunState) lastRun.value).getHead().absoluteOffset();
        int startOffset;
        // Offsets are relative to the block's start; a null end means the line's own start or end.
        if (lhs != null) {
            startOffset = lhs.absoluteOffset() - runStart;
        } else {
            startOffset = lineRange.first;
        }
        int endOffset;
        if (rhs != null) {
            endOffset = rhs.absoluteOffset() - runStart;
        } else {
            endOffset = lineRange.first + lineRange.second;
        }
        // pending highlight segment, merged while the pieces touch
        float keep_x1 = 0.0F;
        float x0 = 0.0F;
        ArrayList runs = lineResult.runs;
        int containers = runs.size();
        float keep_x2 = 0.0F;
        // Each span covers offsets [offset, offset + kind) and advances x by its width; a fully
        // covered span gives its whole width, a partly covered one is cut at xAt for the range
        // ends, and a span outside the range gives an empty segment at its start.
        for (int i = 0; i < containers; i++) {
            TextSpan2 run = (TextSpan2) runs.get(i);
            int charCountA = run.offset;
            int charCountB = charCountA + run.kind;
            float y0 = run.getWidth() + x0;
            float x1;
            if (startOffset < charCountB && endOffset > charCountA) {
                if (startOffset <= charCountA && endOffset >= charCountB) {
                    x1 = x0;
                    x0 = y0;
                } else {
                    float x2;
                    if (startOffset <= charCountA) {
                        if (run.breakable) {
                            x2 = y0;
                        } else {
                            x2 = x0;
                        }
                    } else {
                        x2 = lineResult.xAt(startOffset);
                    }
                    if (endOffset >= charCountB) {
                        if (!run.breakable) {
                            x0 = y0;
                        }
                    } else {
                        x0 = lineResult.xAt(endOffset);
                    }
                    // The two ends are ordered, so right-to-left positions still give a positive
                    // width.
                    if (x0 < x2) {
                        x1 = x0;
                        x0 = x2;
                    } else {
                        x1 = x2;
                    }
                }
            } else {
                x1 = x0;
            }
            // A segment that starts after the pending one ends draws the pending one; otherwise it
            // is merged by keeping the pending start. Spans 0-4, 5-9 and 10-14 with widths 10, 20
            // and 30 and a range from 3 to 12 become one rectangle from xAt(3) to xAt(12).
            if (keep_x1 < keep_x2) {
                if (x1 > keep_x2) {
                    drawRectStyle(canvas, textToPixels(TEXT_RECT.create4(lineResult.bounds.left + keep_x1,
                        lineResult.bounds.top, keep_x2 - keep_x1, lineResult.bounds.height())), metrics, -lineResult.leftEdge);
                } else {
                    x1 = keep_x1;
                }
            }
            keep_x2 = x0;
            keep_x1 = x1;
            x0 = y0;
        }
        // The last pending segment is drawn after the loop.
        if (keep_x1 < keep_x2) {
            drawRectStyle(canvas, textToPixels(TEXT_RECT.create4(lineResult.bounds.left + keep_x1,
                lineResult.bounds.top, keep_x2 - keep_x1, lineResult.bounds.height())), metrics, -lineResult.leftEdge);
        }
    }

    private void drawRange(TextRange range, Canvas canvas, Metrics metrics)
    {
        // A dashed style without fill is the comment outline, which leaves out pages that the
        // range covers entirely.
        boolean unspread = metrics.style == PageFlags.DASHED && metrics.fillColor == 0;
        if (range != null && !range.isCollapsed() && page.overlapsRange(range, scrollView.editor)) {
            TextCursor lhs = range.start;
            TextCursor rhs = range.end;
            // Both ends become page line indexes; Integer.MAX_VALUE marks an end that lies off
            // this page.
            int lhsCount = getCharOffset(lhs, true);
            int rhsCount = getCharOffset(rhs, true);
            if (lhsCount == Integer.MAX_VALUE && rhsCount == Integer.MAX_VALUE) {
                // the range spans the whole page
                if (!unspread) {
                    int countA = countPageChars();
                    for (int y = 0; y < countA; y++) {
                        drawLineHighlight(canvas, y, metrics);
                    }
                }
            } else if (lhsCount == rhsCount) {
                drawRangeHighlight(lhsCount, lhs, rhs, canvas, metrics);
            } else if (lhsCount == Integer.MAX_VALUE) {
                for (int y = 0; y < rhsCount; y++) {
                    drawLineHighlight(canvas, y, metrics);
                }
                drawRangeHighlight(rhsCount, lhs, rhs, canvas, metrics);
            } else if (rhsCount == Integer.MAX_VALUE) {
                drawRangeHighlight(lhsCount, lhs, rhs, canvas, metrics);
                int countA = countPageChars();
                for (int y = lhsCount + 1; y <= countA; y++) {
                    drawLineHighlight(canvas, y, metrics);
                }
            } else {
                // Both ends on the page on different lines: partial first line, full middle lines,
                // partial last line.
                drawRangeHighlight(lhsCount, lhs, rhs, canvas, metrics);
                for (int y = lhsCount + 1; y < rhsCount; y++) {
                    drawLineHighlight(canvas, y, metrics);
                }
                drawRangeHighlight(rhsCount, lhs, rhs, canvas, metrics);
            }
        }
    }

    /** The normal selection layer, plus outlines of floating items anchored in the selection */
    private void drawSelectionLayer(Canvas canvas)
    {
        TextRange range = scrollView.editor.selection;
        if (!range.isCollapsed()) {
            // One mode applies at a time: whole-block selection, orange search highlight,
            // insertion highlight from the start to the end of its line, or the default blue
            // range.
            if (scrollView.wholeBlockSelection) {
                drawSelection(range, canvas);
            } else if (scrollView.searchHighlight) {
                Metrics metrics = new Metrics();
                metrics.fillColor = Color.argb(76, 255, 127, 0);
                metrics.strokeColor = 0;
                metrics.style = PageFlags.NONE;
                metrics.strokeWidth = 1.0F;
                drawRange(range, canvas, metrics);
            } else if (scrollView.insertionHighlight) {
                Metrics metrics = new Metrics();
                metrics.fillColor = Color.argb(76, 25, 127, 229);
                metrics.strokeColor = 0;
                metrics.style = PageFlags.NONE;
                metrics.strokeWidth = 1.0F;
                TextCursor lhs = range.start;
                int rn = getCharOffset(lhs, true);
                if (rn != Integer.MAX_VALUE) {
                    drawRangeHighlight(rn, lhs, null, canvas, metrics);
                }
            } else {
                Metrics metrics = new Metrics();
                metrics.fillColor = Color.argb(76, 25, 127, 229);
                metrics.strokeColor = 0;
                metrics.style = PageFlags.NONE;
                metrics.strokeWidth = 1.0F;
                drawRange(range, canvas, metrics);
            }
            // Floating items anchored at offsets in [start, end) also get a 5 px blue outline.
            int size = page.wrapObjects.size();
            for (int i = 0; i < size; i++) {
                ShapeLayout item = (ShapeLayout) page.wrapObjects.get(i);
                int anchor = item.shape.anchor.getStart();
                if (range.start.absoluteOffset() <= anchor && range.end.absoluteOffset() > anchor) {
                    canvas.drawRect(textToPixels(item.getBounds(page, false)), ImageUtils.obtainStrokePaint(Color.BLUE, 5.0F));
                }
            }
        }
    }

    private void drawTrackedRange(Canvas canvas)
    {
        float m = zoom;
        // the first entry gets a short separator line above it
        boolean visible = page.frames.size() > 0 || page.persistent;
        if (!scrollView.editor.isAutoBalanced()) {
            ArrayList floatingInlines = page.floatingInlines;
            int end = floatingInlines.size();
            for (int i = 0; i < end; i++) {
                PageEntry pinnedObject = (PageEntry) floatingInlines.get(i);
                TEXT_RECT pra = pinnedObject.bounds;
                if (!isClipped(pra)) {
                    pinnedObject.noteLayout.draw(canvas, m, scrollView.showFormattingMarks());
                    if (visible) {
                        // The separator is half the entry's width, 2 units above it, scaled by
                        // zoom: an entry at 72 and 400 wide gives a line from 72 to 272.
                        float x1 = pra.left;
                        float x2 = x1 + pra.width() / 2.0F;
                        float y = pra.top - 2.0F;
                        canvas.drawLine(x1 * m, y * m, x2 * m, y * m, ImageUtils.obtainStrokePaint(Color.BLACK, m));
                        visible = false;
                    }
                }
            }
        }
    }

    private void drawAnnotations(Canvas canvas)
    {
        float m = zoom;
        DocumentLayoutHelper.getPageTextRect(page).height();
        // In auto-balanced mode nothing is drawn; note entries with hidden references are skipped
        // as well.
        boolean readOnly = scrollView.editor.isAutoBalanced();
        // the first entry gets a short separator line above it
        boolean visible = true;
        ArrayList inlineObjects = page.inlineObjects;
        int end = inlineObjects.size();
        for (int i = 0; i < end; i++) {
            PageEntry pinnedObject = (PageEntry) inlineObjects.get(i);
            if (!pinnedObject.noteRef.isHidden() && !readOnly) {
                TEXT_RECT pra = pinnedObject.bounds;
                if (!isClipped(pra)) {
                    pinnedObject.noteLayout.draw(canvas, m, scrollView.showFormattingMarks());
                    if (visible) {
                        float x1 = pra.left;
                        float x2 = x1 + pra.width() / 2.0F;
                        float y = pra.top - 2.0F;
                        canvas.drawLine(x1 * m, y * m, x2 * m, y * m, ImageUtils.obtainStrokePaint(Color.BLACK, m));
                        visible = false;
                    }
                }
            }
        }
    }

    private void drawCaret(Canvas canvas)
    {
        TextRange range = scrollView.getHoverRange();
        TextRange selection = scrollView.editor.selection;
        // Shown only while there is no selection or it is collapsed.
        if (range != null && (selection == null || selection.isCollapsed())) {
            TextCursor lhs = range.start;
            TextCursor rhs = range.end;
            int rn = getCharOffset(lhs, true);
            int rn2 = getCharOffset(rhs, true);
            // Drawn when the range is non-empty with its start on the page, or when its end is on
            // the page, as a translucent blue baseline 3 x zoom wide.
            if (!range.isCollapsed() && rn != Integer.MAX_VALUE || rn2 != Integer.MAX_VALUE) {
                Metrics metrics = new Metrics();
                metrics.fillColor = 0;
                metrics.strokeColor = Color.argb(127, 0, 0, 255);
                metrics.style = PageFlags.BASELINE;
                metrics.strokeWidth = 3.0F * zoom;
                drawRange(range, canvas, metrics);
            }
        }
    }

    private void drawComments(Canvas canvas)
    {
        ArrayList markedRanges = page.markedRanges;
        int len = markedRanges.size();
        for (int x = 0; x < len; x++) {
            TextRange range = (TextRange) markedRanges.get(x);
            PageLayout searchPage = page;
            // Comment ranges get a dashed outline 1.2 x zoom wide, which drawRange leaves out on
            // pages the range covers entirely.
            if (range != null) {
                Metrics metrics = new Metrics();
                metrics.fillColor = 0;
                metrics.strokeColor = Color.argb(76, 204, 25, 102);
                metrics.style = PageFlags.DASHED;
                metrics.strokeWidth = 1.2F * zoom;
                drawRange(range, canvas, metrics);
            } else {
                Metrics metrics = new Metrics();
                metrics.fillColor = Color.argb(76, 204, 25, 102);
                metrics.strokeColor = 0;
                metrics.style = PageFlags.NONE;
                drawRange(range, canvas, metrics);
            }
        }
    }

    private void drawTrackedRange2(Canvas canvas)
    {
        // Fills the area of the page's active revision entry with translucent pink.
        RevisionMark entry = page.activeEntry;
        if (entry != null && ImageUtils.isNotNull(entry.revision)) {
            TextRange range = entry.revision.getArea();
            Metrics metrics = new Metrics();
            metrics.fillColor = Color.argb(76, 204, 25, 102);
            metrics.strokeColor = 0;
            metrics.style = PageFlags.NONE;
            drawRange(range, canvas, metrics);
        }
    }

    /**
     * For each cached revision entry on the page: a dotted (read-only) or underlined (editable)
     * range for LEFT changes, otherwise a dashed leader with an arrow when balloons are shown,
     * then a fill for shape revisions or a change bar beside the text.
     */
    private void drawRevisionMarks(Canvas canvas)
    {
        ArrayList list = page.cachedEntries;
        float headerWidth;
        float separatorLeft;
        float separatorRight;
        if (list.size() > 0) {
            // Leader end and arrow size are only needed when there are entries: the page width in
            // pixels and 0.04 inch.
            headerWidth = toPixels((double) page.getCachedWidth());
            separatorLeft = toPixels(0.04);
            separatorRight = toPixels(0.04);
        } else {
            headerWidth = 0.0F;
            separatorLeft = 0.0F;
            separatorRight = 0.0F;
        }
        int size = list.size();
        Paint selectionPen2;
        if (size > 0) {
            selectionPen2 = ImageUtils.obtainTextPaint();
            ImageUtils.isEnabled();
            selectionPen2.setAntiAlias(false);
        } else {
            selectionPen2 = null;
        }
        boolean readOnly = !scrollView.editor.editingEnabled;
        for (int x = 0; x < size; x++) {
            RevisionMark entry = (RevisionMark) list.get(x);
            TextCursor vcursor = entry.revision.getArea().start;
            TEXT_POINT gcs = DocumentLayoutHelper.getCaretPoint(vcursor, page, true);
            // txtY1 is the line top at the revision start, txtY2 its baseline after adding the
            // ascent; the change bar spans between them.
            float txtY1 = gcs.y;
            gcs.y += DocumentLayoutHelper.getLineAscent(vcursor, page, true);
            float txtY2 = gcs.y;
            PIXEL_POINT cs = scrollView.toPixelPoint(gcs);
            int color = entry.getStrokeColor();
            int bgColor = entry.getFillColor();
            Metrics metrics = new Metrics();
            metrics.fillColor = 0;
            metrics.strokeColor = color;
            if (readOnly && entry.changeType == HandleKind.LEFT) {
                metrics.style = PageFlags.DOTTED;
                metrics.strokeWidth = 1.0F;
                drawRange(entry.revision.getArea(), canvas, metrics);
            } else if (!readOnly && entry.changeType == HandleKind.LEFT) {
                metrics.style = PageFlags.UNDERLINE;
                metrics.strokeWidth = 1.0F;
                drawRange(entry.revision.getArea(), canvas, metrics);
            } else if (scrollView.showRevisionBalloons) {
                // dashed leader to the page edge with an arrow head at the change
                selectionPen2.setColor(color);
                selectionPen2.setStyle(Paint.Style.STROKE);
                Path only_path = ImageUtils.obtainPath();
                // The leader goes from just above the change point along its row to the page's
                // right edge, dashed with dash and gap equal to the stroke width of 2 x zoom.
                ImageUtils.moveTo(only_path, cs.x, cs.y - 2.0F);
                ImageUtils.lineTo(only_path, cs.x, cs.y);
                ImageUtils.lineTo(only_path, headerWidth, cs.y);
                float strokeWidth = 2.0F * zoom;
                selectionPen2.setStrokeWidth(strokeWidth);
                selectionPen2.setPathEffect(new DashPathEffect(new float[]{
                    strokeWidth,
                    strokeWidth}, 0.0F));
                canvas.drawPath(only_path, selectionPen2);
                only_path.reset();
                // The arrow head is a filled triangle 0.04 inch wide and high, pointing up at the
                // change.
                ImageUtils.moveTo(only_path, cs.x + separatorLeft / 2.0F, cs.y);
                ImageUtils.lineTo(only_path, cs.x - separatorLeft / 2.0F, cs.y);
                ImageUtils.lineTo(only_path, cs.x, cs.y - separatorRight);
                selectionPen2.setStyle(Paint.Style.FILL);
                only_path.close();
                canvas.drawPath(only_path, selectionPen2);
            }
            if (entry.revision instanceof ShapeRecord4) {
                Metrics metrics2 = new Metrics();
                // Shape revisions fill their range with the entry's fill colour at alpha 76.
                metrics2.fillColor = Color.argb(76, Color.red(bgColor), Color.green(bgColor), Color.blue(bgColor));
                metrics2.strokeColor = 0;
                metrics2.style = PageFlags.NONE;
                metrics2.strokeWidth = 1.0F;
                drawRange(entry.revision.getArea(), canvas, metrics2);
            } else {
                // change bar in the left margin
                selectionPen2.setColor(Color.BLACK);
                selectionPen2.setStyle(Paint.Style.STROKE);
                TextRunState anchor = page.findBlockAtPosition(vcursor, true);
                if (anchor != null) {
                    // The bar sits 15 units left of the block that holds the change, scaled by
                    // zoom.
                    float x1 = (anchor.computeBounds().left - 15.0F) * zoom;
                    float y1 = zoom * txtY1;
                    float y2 = zoom * txtY2;
                    Path only_path = ImageUtils.obtainPath();
                    ImageUtils.moveTo(only_path, x1, y1);
                    ImageUtils.lineTo(only_path, x1, y2);
                    selectionPen2.setPathEffect(null);
                    canvas.drawPath(only_path, selectionPen2);
                }
            }
        }
    }

    private boolean isRenderable()
    {
        // Drawing requires a story in the editor.
        return ImageUtils.isNotNull(scrollView.editor.story);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The buffer is resized to the canvas and the page content is drawn into it with
        // drawingToBuffer set, so drawAll leaves out the transform and the selection layers.
        // headerFooterView is drawn straight onto the screen canvas instead.
        if (!drawingEnabled) {
            // Nothing is drawn while drawing is off, for a null canvas or for a zero-sized one.
            return;
        }
        if (canvas == null) {
            return;
        }
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The buffer is reused when it already has the canvas size and replaced through the pool
        // otherwise.
        buffer = BitmapPool.ensureSize(buffer, w, h);
        Canvas cv = new Canvas(buffer);
        drawingToBuffer = true;
        if (headerFooterView != null) {
            headerFooterView.draw(canvas);
        }
        contentView.draw(cv);
        drawingToBuffer = false;
        // The owner frame is invalidated once after a layout or invalidation.
        if (layoutDirty2) {
            layoutDirty2 = false;
            invalidateOwnerFrame();
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, final View child, long drawingTime)
    {
        boolean result;
        // Children are clipped to this view's bounds, except the comments pane, whose rect from
        // getCommentsPaneRect extends past the right edge. Nothing is clipped when scrollView is a
        // SelectionHandlerView.
        if (!(scrollView instanceof SelectionHandlerView) && child != commentsPane) {
            // save(2) saves only the clip state (Canvas.CLIP_SAVE_FLAG), so restore removes the
            // clipRect before the next child.
            canvas.save(2);
            canvas.clipRect(0, 0, getWidth(), getHeight());
            result = super.drawChild(canvas, child, drawingTime);
            canvas.restore();
        } else {
            result = super.drawChild(canvas, child, drawingTime);
        }
        return result;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        int w = right - left;
        int h = bottom - top;
        // A buffer of the wrong size is released here so onDraw allocates one of the new size.
        if (buffer != null && (buffer.getHeight() != h || buffer.getWidth() != w)) {
            BitmapPool.release(buffer);
            buffer = null;
        }
        // Both overlay layers fill the whole view before the base class lays out the frame views.
        if (headerFooterView != null) {
            headerFooterView.layout(0, 0, w, h);
        }
        contentView.layout(0, 0, w, h);
        super.onLayout(changed, left, top, right, bottom);
        layoutDirty2 = true;
    }

    @Override
    public void invalidate()
    {
        // Invalidation reaches both overlay layers, and the flag makes the next onDraw invalidate
        // the owner frame too.
        if (headerFooterView != null) {
            headerFooterView.invalidate();
        }
        contentView.invalidate();
        super.invalidate();
        layoutDirty2 = true;
    }

    private void invalidateOwnerFrame()
    {
        // Only a SelectionHandlerView has a page controller to invalidate; nothing happens
        // otherwise or when it has none.
        if (scrollView instanceof SelectionHandlerView) {
            ItemOverlayView pc = (ItemOverlayView) ((SelectionHandlerView) scrollView).pageController;
            if (pc != null) {
                pc.invalidate();
            }
        }
    }

    /** draws the page body, decorations and, unless drawing into the buffer, the selection layers */
    public final void drawAll(Canvas canvas)
    {
        updateClipRect(canvas);
        // The transform is applied only when drawing to the screen; the same test guards restore,
        // so drawingToBuffer must not change while drawAll runs.
        if (transform != null && !drawingToBuffer) {
            canvas.save();
            canvas.concat(transform);
        }
        if (isRenderable()) {
            boolean drawPageBreakRule = scrollView.showFormattingMarks();
            // Borders and column rules are left out in auto-balanced mode.
            if (!scrollView.editor.isAutoBalanced()) {
                drawBorders(canvas);
                drawRuleLines(canvas);
            }
            drawPageItems(canvas, drawPageBreakRule);
            // Only body floating items are drawn here; header and footer items are drawn by
            // drawContent.
            drawFloatingItems(canvas, false, false);
            // Break markers appear only with formatting marks shown.
            if (drawPageBreakRule) {
                drawPageBreaks(canvas);
                drawColumnBreaks(canvas);
            }
            if (page.inlineObjects.size() > 0) {
                drawAnnotations(canvas);
            }
            drawTrackedRange(canvas);
            // Selection, comment, active-revision and hover layers are left out of snapshots and
            // of the buffer.
            if (!CoreTextScrollView.isSnapshotMode() && !drawingToBuffer) {
                drawSelectionLayer(canvas);
                drawComments(canvas);
                drawTrackedRange2(canvas);
                drawCaret(canvas);
            }
            // Revision marks need layoutEnabled and no snapshot mode, but are drawn into the
            // buffer too.
            if (scrollView.editor.layoutEnabled && !CoreTextScrollView.isSnapshotMode()) {
                drawRevisionMarks(canvas);
            }
        }
        if (transform != null && !drawingToBuffer) {
            canvas.restore();
        }
    }

    private void updateClipRect(Canvas canvas)
    {
        // The clip is converted to text units by dividing by zoom: at zoom 2 a clip from 0 to 400
        // px is 0 to 200.
        canvas.getClipBounds(clipRect);
        float z = zoom;
        clipTextRect.left = clipRect.left / z;
        clipTextRect.top = clipRect.top / z;
        clipTextRect.right = clipRect.right / z;
        clipTextRect.bottom = clipRect.bottom / z;
    }

    private boolean isClipped(TEXT_RECT r)
    {
        // An empty clip clips nothing; otherwise a rectangle is clipped unless it intersects the
        // clip, and a null rectangle counts as clipped.
        boolean result = true;
        if (clipTextRect == null || clipTextRect.isEmpty()) {
            result = false;
        } else if (r != null && TEXT_RECT.intersects(clipTextRect, r)) {
            result = false;
        }
        return result;
    }

    @Override
    public final void setSelectedView(BaseOfficeDocumentFrameView view)
    {
        CoreTextScrollView st = scrollView;
        // Pending edits are committed and any open menu is dismissed before the selection changes.
        st.commitPendingEdits();
        if (ImageUtils.isNotNull(st.activeMenu)) {
            st.dismissMenu();
        }
        // A frame selected ends the inline picture's selection.
        if (view != null) {
            st.setImageLayoutInfo(null);
        }
        super.setSelectedView(view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Only the comments pane handles touches; without it false is returned, so the page itself
        // takes no touch.
        boolean handled = commentsPane != null ? commentsPane.onTouchEvent(event) : false;
        event.getAction();
        return handled;
    }

    @Override
    public final void invalidateChildren()
    {
        // Invalidates each child frame view.
        int countA = children.size();
        for (int i = 0; i < countA; i++) {
            ((BaseOfficeDocumentFrameView) children.get(i)).invalidate();
        }
    }

    @Override
    public final boolean onLongPress(BaseOfficeDocumentFrameView frame)
    {
        // A long press is accepted only on a frame that is already selected.
        return selected.contains(frame);
    }

    @Override
    public final boolean isSelectable(BaseOfficeDocumentFrameView frame)
    {
        // Only frames whose shape has a floating item on this page are selectable.
        return findFloatingItemInfo(frame.getShape()) != null;
    }

    @Override
    public final void onUnselect(BaseOfficeDocumentFrameView frame)
    {
        // The frame is kept as the scroll view's pageFrame, which syncFloatingViews does not
        // remove.
        scrollView.pageFrame = frame;
    }

    @Override
    public final void scrollTo2(BaseOfficeDocumentFrameView frame)
    {
        scrollView.pageFrame = frame;
    }

    @Override
    public final void onDragStart(BaseOfficeDocumentFrameView view)
    {
        // Dragging releases the pageFrame; the frame is realigned only when a handle is dragged or
        // it has a translation.
        scrollView.pageFrame = null;
        boolean moved = view.getTranslationX() != 0.0F ||
            view.getTranslationY() != 0.0F;
        if (view.isHandleDragging() || moved) {
            refreshFrame(view);
        }
    }

    private void refreshFrame(BaseOfficeDocumentFrameView frame)
    {
        // alignChild re-anchors the frame as a finished move; selectable frames are then
        // re-anchored again as a drag in progress.
        alignChild(frame);
        if (isSelectable(frame)) {
            alignChildInternal(frame, true);
        }
    }

    @Override
    public final ArrayList getViewsForGroup(ShapeGroup3 group)
    {
        // No views are reported for groups.
        return null;
    }

    @Override
    public final boolean hasSelection()
    {
        return super.hasSelection();
    }

    @Override
    public final void cancelEdit()
    {
        scrollView.cancelFrameEdit();
    }

    public final void setCommentsHighlight(boolean enabled, int offset)
    {
        if (commentsPane != null) {
            commentsPane.onViewportChanged(enabled, offset);
        }
    }

    @Override
    public final boolean isGrouped(BaseOfficeDocumentFrameView child)
    {
        // Locked shapes count as grouped; onChildAdded also places locked frames below their
        // anchor layer.
        return child.getShape().isLocked();
    }

    @Override
    public final View getGroupAnchor(BaseOfficeDocumentFrameView child)
    {
        // Inline floating items belong to the header/footer layer, all others to the content
        // layer; onChildAdded orders frames by this.
        View anchor = contentView;
        ShapeLayout info = findFloatingItemInfo(child.getShape());
        return info != null && info.inlineFlag ? headerFooterView : anchor;
    }

    public final void setDrawingEnabled(boolean drawEnabled)
    {
        // Turning drawing off also releases the buffer.
        drawingEnabled = drawEnabled;
        if (!drawEnabled) {
            BitmapPool.release(buffer);
            buffer = null;
        }
    }

    public final void releaseBuffer()
    {
        if (buffer != null) {
            BitmapPool.release(buffer);
            buffer = null;
        }
    }

    @Override
    public final CGPoint getDefaultOffset(BaseOfficeDocumentFrameView frameView)
    {
        // The base offset is shifted by the frame's pixel origin plus the floating item's page
        // origin, converted as in getBounds; frames without an item on this page keep the base
        // offset.
        CGPoint delta = super.getDefaultOffset(frameView);
        PIXEL_RECT bounds = frameView.getPixelBounds();
        ShapeLayout fi = findFloatingItemInfo(frameView.getShape());
        if (fi != null) {
            TEXT_RECT shoveBy = fi.getBounds(page, false);
            float x = toPixels((double) ImageUtils.pointsToInches(shoveBy.left));
            float y = toPixels((double) ImageUtils.pointsToInches(shoveBy.top));
            delta.offset(x + bounds.left, bounds.top + y);
        }
        return delta;
    }

    public final boolean isStandalone()
    {
        // A page view is never standalone.
        return false;
    }
}
