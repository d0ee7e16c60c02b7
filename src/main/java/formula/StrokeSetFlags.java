/*
 * Holds a paragraph frame's border lines together with both neighbours' frames and styles, and
 * works out which lines to draw. A side counts as dashed when the neighbour there has the same
 * four border lines and the same start and indent. Each line getter then drops or swaps lines
 * according to those flags and each line's shadow setting.
 */
package formula;

final class StrokeSetFlags {

    final ExtendedStyleSetNode stroke;
    private Paragraph2 shape;
    private Paragraph2 nextShape;
    private Paragraph2 prevShape;
    private ExtendedStyleSetNode nextStroke;
    private ExtendedStyleSetNode prevStroke;

    public StrokeSetFlags(ExtendedStyleSetNode stroke, ExtendedStyleSetNode nextStroke,
                          ExtendedStyleSetNode prevStroke, Paragraph2 shape, Paragraph2 nextShape,
                          Paragraph2 prevShape) {

        this.stroke = stroke;
        this.nextStroke = nextStroke;
        this.prevStroke = prevStroke;
        this.shape = shape;
        this.nextShape = nextShape;
        this.prevShape = prevShape;
    }

    /**
     * Primary line, replaced by the secondary when it has a shadow; null when the primary is null.
     */
    public final BorderProps firstLineStyle() {
        BorderProps style = stroke.getPrimary();
        if (style == null) {
            style = null;
        } else {
            if (style.getShadow()) {
                style = stroke.getSecondary();
            }
        }
        return style;
    }

    /**
     * Quaternary line, or null when the end side is dashed.
     */
    public final BorderProps secondLineStyle() {
        BorderProps style;
        if (isEndDashed()) {
            style = null;
        } else {
            style = stroke.getQuaternary();
        }
        return style;
    }

    /**
     * Tertiary line, swapped for the quaternary when it has a shadow; null when the tertiary is
     * null or the start is dashed.
     */
    public final BorderProps thirdLineStyle() {
        BorderProps bottom = stroke.getTertiary();
        BorderProps style = null;
        if (bottom != null && !isStartDashed()) {
            if (bottom.getShadow()) {
                style = stroke.getQuaternary();
            } else {
                style = bottom;
            }
        }
        return style;
    }

    /**
     * On a dashed start, findPrimary of this frame; otherwise null.
     */
    public final BorderProps fourthLineStyle() {
        return isStartDashed() && stroke != null ? stroke.findPrimary() : null;
    }

    /**
     * On a dashed end, findPrimary of the next frame, or null when that frame is missing.
     */
    public final BorderProps fifthLineStyle() {
        return isEndDashed() && nextStroke != null ? nextStroke.findPrimary()
                : null;
    }

    /**
     * Compares with prevStroke and prevShape; neither dashed flag is cached, so both are
     * recomputed on each call.
     */
    public final boolean isStartDashed() {
        return sameSegments(stroke, prevStroke, shape, prevShape);
    }

    public final boolean isEndDashed() {
        return sameSegments(stroke, nextStroke, shape, nextShape);
    }

    /**
     * Two null frames count as equal and one null as different; otherwise all four lines must
     * match under sameLineStyle.
     */
    private static boolean sameStrokes(ExtendedStyleSetNode first, ExtendedStyleSetNode second) {
        boolean same = false;
        if (first != null || second != null) {
            if (second == null || first == null) {
                same = false;
            } else if (!sameLineStyle(first.getSecondary(), second.getSecondary())
                    || !sameLineStyle(first.getQuaternary(), second
                    .getQuaternary())
                    || !sameLineStyle(first.getPrimary(), second.getPrimary())
                    || !sameLineStyle(first.getTertiary(), second
                    .getTertiary())) {
                same = false;
            } else {
                same = true;
            }
        } else {
            same = true;
        }
        return same;
    }

    /**
     * Once the frames match, compares each style's start, the smaller of width value and width
     * value plus width info, and its space-before; a missing style gives 0 for both. E.g. width
     * value 1 with width info -0.25 gives start 0.75, while width info 0.25 gives 1.
     */
    private static boolean sameSegments(ExtendedStyleSetNode first, ExtendedStyleSetNode second,
                                        Paragraph2 firstShape, Paragraph2 secondShape) {
        boolean same = false;
        float firstStart = 0;
        float secondStart = 0;
        float firstIndent = 0;
        float secondIndent = 0;
        if (sameStrokes(first, second)) {
            if (firstShape != null) {
                float width = (float) firstShape.computeWidthValue();
                firstStart = Math.min((float) firstShape.getWidthInfo() + width, width);
                firstIndent = (float) DocumentLayoutHelper.spaceBefore(firstShape);
            }
            if (secondShape != null) {
                float width = (float) secondShape.computeWidthValue();
                secondStart = Math.min((float) secondShape.getWidthInfo() + width, width);
                secondIndent = (float) DocumentLayoutHelper.spaceBefore(secondShape);
            }
            if (firstStart == secondStart && firstIndent == secondIndent) {
                same = true;
            } else {
                same = false;
            }
        } else {
            same = false;
        }
        return same;
    }

    /**
     * Two nulls match and one null does not; otherwise isSameAs decides.
     */
    private static boolean sameLineStyle(BorderProps first, BorderProps second) {
        boolean same;
        if (first == null && second == null) {
            same = true;
        } else if (first == null || second == null) {
            same = false;
        } else {
            same = first.isSameAs(second);
        }
        return same;
    }
}
