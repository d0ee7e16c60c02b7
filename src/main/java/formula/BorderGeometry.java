/*
 * Computes the border geometry for one paragraph. The constructor reads the paragraph's style and
 * the styles of its adjacent siblings under the same parent. It then decides whether the start and
 * end spacing are suppressed, and builds a StrokeSetFlags when the style has a frame. After
 * construction the extent, inset and stroke getters read only this fixed state, converting style
 * values from inches to points and giving zero or null when there is no style or stroke set.
 * Parent-walk helpers find the nearest enclosing NestedSlideNode, Column or Section.
 */
package formula;

public final class BorderGeometry {

    /**
     * True only for a non-null paragraph whose direct parent is a Section; it gates
     * hasNeighbourShape and skipEnd.
     */
    public final boolean hasShape;
    /**
     * True when hasShape holds and the paragraph has no preceding sibling under the same parent.
     */
    public final boolean hasNeighbourShape;
    // The layout mode's flag: whether a paragraph border is drawn on the first line of a page.
    public final boolean showAtPageTop;

    /**
     * Kept after construction because getStartExtent still reads allowsDrag.
     */
    private SelectionFlags options;
    /**
     * Style of the paragraph itself; null for a null paragraph, which makes every extent getter
     * return 0 and leaves strokeSet null.
     */
    public final Paragraph2 shape;
    /**
     * Holds the following sibling's style (from nextSibling2) when it shares the parent, else
     * null; it drives skipEnd and is passed to StrokeSetFlags as prevShape.
     */
    private final Paragraph2 previousStyle;
    /**
     * Holds the preceding sibling's style when it shares the parent, else null; it drives
     * skipStart and the allowsDrag subtraction, and is passed to StrokeSetFlags as nextShape.
     */
    private final Paragraph2 nextStyle;

    /**
     * Non-null only when the style has a frame; every stroke getter and width helper checks it
     * through hasStrokeSet.
     */
    private StrokeSetFlags strokeSet;
    /**
     * When true getStartExtent returns 0; set for a first paragraph in a Section without
     * allowsCopy, or when the style cannot adopt from the preceding sibling's style.
     */
    private boolean skipStart;
    /**
     * When true getEndExtent returns 0; set for a last paragraph in a Section without
     * allowsSelect, or when the style cannot adopt from the following sibling's style.
     */
    private boolean skipEnd;

    public BorderGeometry(Paragraph paragraph, SelectionFlags options) {
        boolean isFirst;
        Paragraph2 previousSiblingStyle;
        Paragraph2 nextSiblingStyle;

        this.options = options;
        this.showAtPageTop = options.showAtPageTop;
        shape = paragraph != null ? paragraph.getStyle() : null;

        // A sibling under a different parent is treated as absent, so only neighbours in the same
        // container affect spacing and strokes.
        if (paragraph != null) {
            LayoutNode parent = paragraph.parent;
            Paragraph sibling = paragraph.previousSibling();
            isFirst = sibling == null || sibling.parent != parent;
            if (!isFirst) {
                previousSiblingStyle = sibling.getStyle();
            } else {
                previousSiblingStyle = null;
            }
            sibling = paragraph.nextSibling2();
            if (sibling != null && sibling.parent == parent) {
                nextSiblingStyle = sibling.getStyle();
            } else {
                nextSiblingStyle = null;
            }
        } else {
            previousSiblingStyle = null;
            nextSiblingStyle = null;
            isFirst = false;
        }
        // The following sibling's style goes into previousStyle and the preceding one into
        // nextStyle; the rest of the class reads the fields in that sense.
        this.previousStyle = nextSiblingStyle;
        this.nextStyle = previousSiblingStyle;
        this.hasShape = paragraph != null && paragraph.parent instanceof Section;
        this.hasNeighbourShape = hasShape && isFirst;
        this.skipStart = hasNeighbourShape && !this.options.allowsCopy;
        // hasShape implies a non-null paragraph, so short-circuiting keeps nextSibling2 from
        // running on null; unlike the isFirst test, this one ignores the sibling's parent.
        this.skipEnd = !options.allowsSelect && hasShape
                && paragraph.nextSibling2() == null;

        // Without a style both skip flags keep their earlier values and strokeSet stays null.
        if (shape != null) {
            // A neighbour style the shape cannot adopt from also suppresses the spacing on that
            // side.
            if (!skipStart && nextStyle != null
                    && !shape.canAdoptFrom(nextStyle)) {
                skipStart = true;
            }
            if (!skipEnd && previousStyle != null
                    && !shape.canAdoptFrom(previousStyle)) {
                skipEnd = true;
            }
            // A neighbour without a style contributes a null frame, which StrokeSetFlags treats as
            // a differing frame.
            ExtendedStyleSetNode frame = shape.getFrame();
            if (frame != null) {
                ExtendedStyleSetNode nextFrame = nextStyle != null ? nextStyle.getFrame() : null;
                ExtendedStyleSetNode previousFrame = previousStyle != null ? previousStyle.getFrame() : null;
                strokeSet = new StrokeSetFlags(
                        frame, nextFrame, previousFrame,
                        shape, nextStyle, previousStyle);
            }
        }
    }

    // Walks up from the node itself; null when no node of the type is found.
    public static NestedSlideNode findNestedSlide(LayoutNode node) {
        LayoutNode current;
        for (current = node; current != null && !(current instanceof NestedSlideNode); current = current.parent) {
        }
        return (NestedSlideNode) current;
    }

    /**
     * Same inclusive parent walk, stopping at the first Column; null for a null node or when none
     * is found.
     */
    public static Column findColumn(LayoutNode node) {
        LayoutNode current;
        for (current = node; current != null && !(current instanceof Column); current = current.parent) {
        }
        return (Column) current;
    }

    /**
     * Same inclusive parent walk, stopping at the first Section.
     */
    public static Section findSection(LayoutNode node) {
        LayoutNode current;
        for (current = node; current != null && !(current instanceof Section); current = current.parent) {
        }
        return (Section) current;
    }

    /**
     * Sum of computeLeftWidth, which is zero when the end side is dashed, and the clamped start
     * spacing.
     */
    public final float getTotalWidth() {
        return computeLeftWidth() + getStartExtent();
    }

    /**
     * Sum of computeTopWidth and the clamped end spacing; both are zero with no stroke set and no
     * style.
     */
    public final float getTotalHeight() {
        return computeTopWidth() + getEndExtent();
    }

    /**
     * Adds the leading inset, the style's width value in points and the left stroke's total width;
     * e.g. width info -0.5 and width value 1 contribute the point values of 0.5 in and 1 in.
     */
    public final float getHorizontalInset() {
        return getLeadingInset() + getTopExtent() + computeLeftSpan();
    }

    public final float getVerticalInset() {
        return getBottomExtent() + computeRightSpan();
    }

    public final boolean hasStrokeSet() {
        return strokeSet != null;
    }

    /**
     * Uses spacingOf(shape), reduced by the preceding sibling's space-after when allowsDrag is
     * set; e.g. 18 pt minus 24 pt gives -6, which the final clamp turns into 0.
     */
    public final float getStartExtent() {
        float extent;
        if (skipStart || shape == null) {
            extent = 0;
        } else {
            extent = (float) ImageUtils.inchesToPoints(DocumentLayoutHelper.spacingOf(shape));
            if (options.allowsDrag && nextStyle != null) {
                extent -= (float) ImageUtils.inchesToPoints(DocumentLayoutHelper.spaceAfterOf(nextStyle));
            }
        }
        // The negated comparison also maps NaN to 0, so the result is never negative or NaN.
        return !(extent > 0) ? 0 : extent;
    }

    public final float getEndExtent() {
        float extent;
        if (skipEnd || shape == null) {
            extent = 0;
        } else {
            extent = (float) ImageUtils.inchesToPoints(DocumentLayoutHelper.spaceAfterOf(shape));
        }
        return !(extent > 0) ? 0 : extent;
    }

    /**
     * Unlike the start and end extents, this ignores the skip flags and is not clamped.
     */
    public final float getTopExtent() {
        float extent;
        if (shape != null) {
            extent = (float) ImageUtils.inchesToPoints(shape.computeWidthValue());
        } else {
            extent = 0;
        }
        return extent;
    }

    public final float getBottomExtent() {
        float extent;
        if (shape != null) {
            extent = (float) ImageUtils.inchesToPoints(DocumentLayoutHelper.spaceBefore(shape));
        } else {
            extent = 0;
        }
        return extent;
    }

    /**
     * widthOf yields a nonzero value only for negative width info, so this returns its magnitude
     * in points, and 0 otherwise.
     */
    public final float getLeadingInset() {
        float width = widthOf(this.shape);
        return width < 0 ? -width : 0;
    }

    /**
     * Zero, positive or missing width info maps to 0; only negative values are converted.
     */
    private static float widthOf(Paragraph2 style) {
        double value;
        if (style != null) {
            value = style.getWidthInfo();
        } else {
            value = 0;
        }
        return ImageUtils.inchesToPoints(value < 0 ? (float) value : 0);
    }

    public final ParagraphStyle getShapeProperties() {
        return shape != null ? shape.getListDef() : null;
    }

    /**
     * Each stroke getter returns null without a stroke set; this one reads the frame's secondary
     * line directly, while the others go through StrokeSetFlags, which drops lines on dashed
     * sides.
     */
    public final BorderProps getLeftStroke() {
        return hasStrokeSet() ? this.strokeSet.stroke.getSecondary() : null;
    }

    public final BorderProps getTopStroke() {
        return hasStrokeSet() ? this.strokeSet.firstLineStyle() : null;
    }

    public final BorderProps getRightStroke() {
        return hasStrokeSet() ? this.strokeSet.secondLineStyle() : null;
    }

    public final BorderProps getBottomStroke() {
        return hasStrokeSet() ? this.strokeSet.thirdLineStyle() : null;
    }

    public final BorderProps getInnerStroke() {
        return hasStrokeSet() ? this.strokeSet.fourthLineStyle() : null;
    }

    public final BorderProps getOuterStroke() {
        return hasStrokeSet() ? this.strokeSet.fifthLineStyle() : null;
    }

    /**
     * Both dashed flags are false without a stroke set.
     */
    public final boolean isDashedFirst() {
        return hasStrokeSet() && strokeSet.isStartDashed();
    }

    public final boolean isDashedLast() {
        return hasStrokeSet() && strokeSet.isEndDashed();
    }

    /**
     * Total width of the right stroke, counted only when the end side is not dashed.
     */
    private float computeLeftWidth() {
        float width = 0;
        if (hasStrokeSet()) {
            BorderSpec2 spec = BorderSpec2.fromElementDefault(getRightStroke());
            if (!strokeSet.isEndDashed()) {
                width = spec.getTotalWidth();
            }
        }
        return width;
    }

    /**
     * On a dashed start the inner stroke's width is used; otherwise it is the bottom stroke's
     * total width plus its visible space from computeTopGap.
     */
    private float computeTopWidth() {
        float width = 0;
        if (hasStrokeSet()) {
            if (strokeSet.isStartDashed()) {
                width = computeInnerWidth();
            } else {
                BorderSpec2 spec = BorderSpec2.fromElementDefault(getBottomStroke());
                if (!strokeSet.isStartDashed()) {
                    width = spec.getTotalWidth() + computeTopGap();
                }
            }
        }
        return width;
    }

    /**
     * Visible space of the bottom stroke; zero when the start is dashed or there is no stroke set.
     */
    private float computeTopGap() {
        float gap = 0;
        if (hasStrokeSet()) {
            BorderSpec2 spec = BorderSpec2.fromElementDefault(getBottomStroke());
            if (!strokeSet.isStartDashed()) {
                gap = spec.getVisibleSpace();
            }
        }
        return gap;
    }

    private float computeLeftSpan() {
        float span = 0;
        if (hasStrokeSet()) {
            span = BorderSpec2.fromElementDefault(getLeftStroke()).getTotalWidth();
        }
        return span;
    }

    private float computeRightSpan() {
        float span = 0;
        if (hasStrokeSet()) {
            span = BorderSpec2.fromElementDefault(getTopStroke()).getTotalWidth();
        }
        return span;
    }

    /**
     * Nonzero only on a dashed start, where computeTopWidth uses it in place of the bottom stroke.
     */
    private float computeInnerWidth() {
        float width = 0;
        if (hasStrokeSet()) {
            BorderSpec2 spec = BorderSpec2.fromElementDefault(getInnerStroke());
            if (strokeSet.isStartDashed()) {
                width = spec.getTotalWidth();
            }
        }
        return width;
    }
}
