/*
 * Moves a floating shape on a page in both directions. place turns an on-screen rectangle back
 * into a stored position and size in inches, picking the reference point by horizontal and
 * vertical alignment and anchor frame. It then asks the anchor to re-place itself and swaps any
 * replacement anchor into the page's wrap list. getBounds goes the other way, computing the
 * on-page origin in points from the stored position, page size, margins, header and anchoring
 * paragraph. origin must be set before place, and before getBounds for column or margin frames.
 */
package formula;

import android.graphics.PointF;

import com.valroro.iphone.TEXT_POINT;
import com.valroro.iphone.TEXT_RECT;

/** Shape being laid out. */
public final class ShapeLayout
{
    /**
     * Replaced inside place whenever placeShape returns a new shape node.
     */
    public FloatingShapeAnchor shape;
    /**
     * Reference point in points. place subtracts it for frames other than the page, and
     * computeHorizontal adds its x for column and margin frames; place casts it to TEXT_POINT, so
     * it must hold one.
     */
    public PointF origin;
    private DocumentEditor2 document;
    /**
     * True when the anchor's parent is a NestedSlideNode; such shapes skip the bottom clamp and
     * the beyond-bottom fallback in computeVertical.
     */
    public boolean inlineFlag;

    /**
     * Create shape used for layout.
     * @param shape the original shape
     * @param document the document
     */
    public ShapeLayout(FloatingShapeAnchor shape, DocumentEditor2 document)
    {
        this.shape = shape;
        this.document = document;
        inlineFlag = shape.anchor.getParent() instanceof NestedSlideNode;
    }

    /** Move shape to a new location. */
    public final void place(TEXT_RECT bounds, int pos, PageLayout frameList, boolean z) 
    {
        // Despite their names, these hold inches: each is a point distance passed through
        // pointsToInches.
        float inchesToPoints;
        float inchesToPoints2;
        // The size comes straight from the rectangle's width and height, whatever the alignment.
        float pointsToInches = ImageUtils.pointsToInches(bounds.width());
        float pointsToInches2 = ImageUtils.pointsToInches(bounds.height());
        TEXT_POINT textPoint = (TEXT_POINT) this.origin;
        // Horizontal offset: only absolute alignment to the page measures from the page's left
        // edge. Every other combination measures from origin.x; bounds.left 144 with origin.x 72
        // gives pointsToInches(72).
        switch (shape.hRelation)
        {
            // The margin, left-margin, column and default branches compute the same value; only
            // the page frame differs.
            case _dha_absolute:
                switch (this.shape.hRelativeFrame)
                {
                    case _dhrt_page:
                        inchesToPoints = ImageUtils.pointsToInches(bounds.left);
                        break;
                    case _dhrt_margin:
                    case _dhrt_leftMargin:
                        inchesToPoints = ImageUtils.pointsToInches(bounds.left - textPoint.x);
                        break;
                    case _dhrt_column:
                        inchesToPoints = ImageUtils.pointsToInches(bounds.left - textPoint.x);
                        break;
                    default:
                        inchesToPoints = ImageUtils.pointsToInches(bounds.left - textPoint.x);
                        break;
                }
                break;
            default:
                inchesToPoints = ImageUtils.pointsToInches(bounds.left - textPoint.x);
                break;
        }
        // Vertical offset: page-relative absolute alignment uses bounds.top directly, and
        // paragraph-relative alignment measures from the top of the text block at pos. The rest
        // measure from origin.y.
        switch (this.shape.vRelation)
        {
            case _dva_absolute:
                switch (this.shape.vRelativeFrame)
                {
                    case _dvrt_page:
                        inchesToPoints2 = ImageUtils.pointsToInches(bounds.top);
                        break;
                    case _dvrt_paragraph:
                    case _dvrt_invalid:
                        // Moves a cursor from the story start by pos to find the block holding
                        // that position. If no block is found, origin.y serves as the base
                        // instead.
                        TextCursor textCursor = this.document.story.getCursor(0);
                        textCursor.moveBy(pos);
                        TextRunState block = frameList.findBlockAtPosition(textCursor, true);
                        float blockTop = (block != null) ? block.computeBounds().topLeft().y : textPoint.y;
                        inchesToPoints2 = ImageUtils.pointsToInches(bounds.top - blockTop);
                        break;
                    case _dvrt_margin:
                    case _dvrt_topMargin:
                        // Margin, top-margin and all other frames use origin.y as the base.
                        inchesToPoints2 = ImageUtils.pointsToInches(bounds.top - textPoint.y);
                        break;
                    default:
                        inchesToPoints2 = ImageUtils.pointsToInches(bounds.top - textPoint.y);
                        break;
                }
                break;
            default:
                inchesToPoints2 = ImageUtils.pointsToInches(bounds.top - textPoint.y);
                break;
        }
        frameList.getCachedHeight();
        // Arguments are the x and y offsets followed by width and height, all in inches, with pos
        // as the anchor position.
        ShapeNode shapeNode = this.shape.placeShape(pos, inchesToPoints, inchesToPoints2, pointsToInches, pointsToInches2);
        // A non-null result means the anchor was replaced, so the page's wrap list must swap the
        // old anchor for the new one to keep text wrapping tied to the current object.
        if (shapeNode != null) 
        {
            // The old anchor is kept because replaceWrapObject needs it to find the entry to
            // replace.
            FloatingShapeAnchor wrapObject = this.shape;
            this.shape = shapeNode.shapeAnchor;
            frameList.replaceWrapObject(wrapObject, this.shape);
        }
    }

    /** Takes into account hRelativeFrame and cachedWidth on pageList. */
    private float computeHorizontal(PageLayout pageList)
    {
        // The stored left and right edges in inches become points, and their difference is the
        // width.
        float result = ImageUtils.inchesToPoints((float) shape.getHorizontalPosition());
        float width = ImageUtils.inchesToPoints((float) shape.getRightEdge()) - result;
        float cachedWidth = ImageUtils.inchesToPoints(pageList.cachedWidth);
        // Absolute and percentage alignment keep the stored offset, shifted by origin.x only for
        // column and margin frames. Center, right and left alignment ignore the stored offset and
        // compute x from the width and the page width.
        switch (this.shape.hRelation)
        {
            case _dha_percentage:
            case _dha_absolute:
                switch (this.shape.hRelativeFrame)
                {
                    case _dhrt_column:
                        result += this.origin.x;
                        break;
                    case _dhrt_margin:
                    case _dhrt_leftMargin:
                        result += this.origin.x;
                        break;
                    default:
                        break;
                }
                break;
            case _dha_center:
            {
                float leftMargin;
                // Margin frame: the shape is centred between the margins. For a 612 page with 72
                // margins and width 100, (540 + 72 - 100) / 2 = 256.
                if (this.shape.hRelativeFrame == RelativeTo._dhrt_margin)
                {
                    leftMargin = ImageUtils.inchesToPoints(pageList.getLeftMargin());
                    cachedWidth -= ImageUtils.inchesToPoints(pageList.getRightMargin());
                }
                else
                {
                    // Any other frame centres on the whole page width: (612 - 100) / 2 = 256.
                    leftMargin = 0.0f;
                }
                result = (cachedWidth + leftMargin - width) / 2.0f;
                break;
            }
            // Right alignment puts the right edge on the page edge, or on the right margin for the
            // margin frame: 612 - 100 - 72 = 440.
            case _dha_right:
                result = cachedWidth - width;
                if (this.shape.hRelativeFrame == RelativeTo._dhrt_margin)
                {
                    result -= ImageUtils.inchesToPoints(pageList.getRightMargin());
                }
                break;
            // Left alignment makes x the left margin for the margin frame, and 0 otherwise.
            case _dha_left:
                if (this.shape.hRelativeFrame == RelativeTo._dhrt_margin)
                {
                    result = ImageUtils.inchesToPoints(pageList.getLeftMargin());
                    break;
                }
                result = 0.0f;
                break;
            default:
                break;
        }
        return result;
    }

    /** Takes into account vRelativeFrame and cachedHeight on pageList. */
    private float computeVertical(PageLayout pageList, boolean clampToPage)
    {
        // addHeight has two uses: in the paragraph case it adds the block height, and in the
        // centre case it becomes the clamp flag clampToPage.
        boolean addHeight = true;
        // Set only for a margin-centred shape taller than the page height; such a non-inline shape
        // returns its stored position unclamped.
        boolean isBeyondBottom = false;
        // Non-zero only in the margin-centre case, where it shifts the centring range down.
        float topMargin = 0.0f;
        // Returns the top edge in points; clampToPage requests the bottom clamp applied at the end.
        float position = ImageUtils.inchesToPoints((float) shape.getVerticalPosition());
        // The height in points is the stored bottom edge minus the stored top.
        float height = ImageUtils.inchesToPoints((float) shape.getBottomEdge()) - position;
        // The page height in points drives bottom alignment, centring and the clamp.
        float cachedHeight = ImageUtils.inchesToPoints(pageList.getCachedHeight());
        float result;
        switch (this.shape.vRelation)
        {
            case _dva_percentage:
            case _dva_absolute:
                switch (this.shape.vRelativeFrame)
                {
                    // Page and top-margin frames use the stored offset as it is.
                    case _dvrt_page:
                    case _dvrt_topMargin:
                        result = position;
                        break;
                    case _dvrt_margin:
                    {
                        float headerTop;
                        float headerHeight;
                        // headerTop and headerHeight both fall back to 0 when the header or its
                        // line rect is missing.
                        if ((pageList.headerFrame != null) && (pageList.headerFrame.lineRect != null))
                        {
                            headerTop = pageList.headerFrame.lineRect.top;
                        }
                        else
                        {
                            headerTop = 0.0f;
                        }
                        if ((pageList.headerFrame == null) || (pageList.headerFrame.lineRect == null))
                        {
                            headerHeight = 0.0f;
                        }
                        else
                        {
                            headerHeight = pageList.headerFrame.lineRect.height();
                        }
                        // With no header the second term is 0, so the top margin is used. With a header,
                        // the higher of top margin and header bottom is used: margin 72 pt and
                        // header ending at 50 pt gives 72 + position.
                        result = ImageUtils.max(ImageUtils.inchesToPoints(pageList.getTopMargin()), 
                                                headerTop + headerHeight) + position;
                        break;
                    }
                    // Line, inside-margin and bottom-margin frames measure down from the top of
                    // the bottom margin: a 792 page with a 72 bottom margin and an offset of 10
                    // gives 730.
                    case _dvrt_line:
                    case _dvrt_insideMargin:
                    case _dvrt_bottomMargin:
                        result = cachedHeight - ImageUtils.inchesToPoints(pageList.getBottomMargin()) + position;
                        break;
                    case _dvrt_paragraph:
                    case _dvrt_invalid:
                    {
                        // Locates the anchoring paragraph's block with a cursor at the anchor's
                        // index within its parent.
                        ShapeNode node = this.shape.anchor;
                        TextCursor cursor = new TextCursor(node.getParent(), 0);
                        cursor.moveBy(node.getIndexInParent());
                        TextRunState lineInPage = pageList.findBlockAtPosition(cursor, true);
                        float top;
                        // Anchor not found on this page: the code falls back to the first block of
                        // the page's last frame. Failing that it uses the frame's top, or 0 when
                        // there are no frames.
                        if (lineInPage == null)
                        {
                            TextLine lastFrame = (TextLine) ImageUtils.peekLast(pageList.frames);
                            lineInPage = pageList.findFirstBlockSafe(lastFrame);
                            if ((lineInPage == null) && (lastFrame != null))
                            {
                                // Use top position of the last frame
                                top = lastFrame.lineRect.top;
                            }
                            else
                            {
                                top = 0.0f;
                            }
                        }
                        else
                        {
                            // Found directly, so the offset is measured from the block's top with
                            // no height added.
                            addHeight = false;
                            top = 0.0f;
                        }
                        if (lineInPage != null)
                        {
                            // Start from top position of the block, below it when it was not found directly
                            top = lineInPage.computeBounds().top;
                            if (addHeight)
                            {
                                top += lineInPage.computeBounds().height();
                            }
                        }
                        result = top + position;
                        break;
                    }
                    default:
                        result = position;
                        break;
                }
                break;
            // Top alignment puts y at 0 and ignores the frame.
            case _dva_top:
                result = 0.0f;
                break;
            case _dva_center:
            {
                float available;
                // The margin frame centres between the margins. For a 792 page with 72 margins and
                // a height of 100, (720 + 72 - 100) / 2 = 346.
                if (shape.vRelativeFrame == VerticalRelativeTo._dvrt_margin)
                {
                    topMargin = ImageUtils.inchesToPoints(pageList.getTopMargin());
                    available = cachedHeight - ImageUtils.inchesToPoints(pageList.getBottomMargin());
                    isBeyondBottom = height > cachedHeight;
                }
                else
                {
                    available = cachedHeight;
                    addHeight = clampToPage;
                }
                result = (available + topMargin - height) / 2.0f;
                // For the margin frame addHeight is still true, so the clamp is forced on;
                // otherwise clampToPage keeps its value.
                clampToPage = addHeight;
                break;
            }
            // Bottom alignment uses the page edge and ignores the margin: 792 - 100 = 692.
            case _dva_bottom:
                result = cachedHeight - height;
                break;
            // Inside and outside alignments keep the stored offset.
            case _dva_outside:
            case _dva_inside:
                result = position;
                break;
            default:
                result = position;
                break;
        }
        // Keep the bottom of the shape within the page height
        float clamped = ((clampToPage) && (!inlineFlag)) ? ImageUtils.min(cachedHeight - height, result) : result;
        // The clamp makes result at most cachedHeight - height; inline shapes and a false
        // clampToPage skip it. A margin-centred shape taller than the page keeps its stored
        // position instead.
        if ((isBeyondBottom) && (!inlineFlag))
        {
            return position;
        }
        else
        {
            return clamped;
        }
    }

    /** Get bounds of shape. */
    public final TEXT_RECT getBounds(PageLayout pageList, boolean beyondBottom) 
    {
        // Only the origin comes from computeHorizontal and computeVertical; size is the extent of
        // the stored edges. With clampToPage false, only margin-centred shapes get the clamp.
        float left = ImageUtils.inchesToPoints((float) shape.getHorizontalPosition());
        float top = ImageUtils.inchesToPoints((float) shape.getVerticalPosition());
        float right = ImageUtils.inchesToPoints((float) shape.getRightEdge());
        float bottom = ImageUtils.inchesToPoints((float) shape.getBottomEdge());
        
        // The beyondBottom argument does not reach computeVertical, which always gets false here.
        return TEXT_RECT.create4(computeHorizontal(pageList), 
                                 computeVertical(pageList, false),
                                 right - left, bottom - top);
    }
}
