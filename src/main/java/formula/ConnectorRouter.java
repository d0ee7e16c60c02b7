/*
 * Treats one corner of a shape's bounding box as a draggable point. flipX chooses the top or
 * bottom edge and flipY the left or right edge, and the shape's own flips swap those choices.
 * onMove reports that corner, and adjustPoints resizes the shape so the corner follows the given
 * point, toggling the shape's flip whenever a resize sets the flag it is handed.
 */
package formula;

final class ConnectorRouter extends ShapeGeometryHolder {
    private boolean flipX = false;
    private boolean flipY = false;
    private boolean centered = false;

    public ConnectorRouter(Shape2 shape, boolean flipX, boolean flipY, boolean centered) {
        super(shape);
        this.flipX = flipX;
        this.flipY = flipY;
        this.centered = centered;
    }

    @Override
    public final void onReleased() { }

    @Override
    public final int getShapeType() {
        // Example: flipX true and flipY false give TOP_RIGHT, the corner onMove picks for an
        // unflipped shape.
        return flipX ? (flipY ? ShapeType2.TOP_LEFT : ShapeType2.TOP_RIGHT)
            : (flipY ? ShapeType2.BOTTOM_LEFT : ShapeType2.BOTTOM_RIGHT);
    }

    @Override
    public final void onMove(Accumulator outX, Accumulator outY) {
        Accumulator left = new Accumulator(0);
        Accumulator top = new Accumulator(0);
        Accumulator right = new Accumulator(0);
        Accumulator bottom = new Accumulator(0);
        shape.getExtentsInto(left, top, right, bottom);
        boolean h = shape.flipHorizontal;
        boolean v = shape.flipVertical;
        double targetX, targetY;
        // Example: with flipX and flipY false, an unflipped shape reports right and bottom; a
        // horizontally flipped one reports left instead.
        if (flipX) {
            if (flipY) {
                targetX = h ? right.total : left.total;
                targetY = v ? bottom.total : top.total;
            } else {
                targetX = h ? left.total : right.total;
                targetY = v ? bottom.total : top.total;
            }
        } else if (flipY) {
            targetX = h ? right.total : left.total;
            targetY = v ? top.total : bottom.total;
        } else {
            targetX = h ? left.total : right.total;
            targetY = v ? top.total : bottom.total;
        }
        if (outX != null) outX.total = targetX;
        if (outY != null) outY.total = targetY;
    }

    @Override
    public final void adjustPoints(double newX, double newY) {
        Accumulator left = new Accumulator(0);
        Accumulator top = new Accumulator(0);
        Accumulator right = new Accumulator(0);
        Accumulator bottom = new Accumulator(0);
        shape.getExtentsInto(left, top, right, bottom);
        // Width over height, taken before any resize; a zero height gives an infinite or NaN
        // ratio.
        double ratioX = (right.total - left.total) / (bottom.total - top.total);
        boolean h = shape.flipHorizontal;
        boolean v = shape.flipVertical;
        FlagHolder flipFlag = new FlagHolder(false);
        // flipY differing from the shape's horizontal flip means the left edge is the one being
        // dragged.
        if ((flipY && !h) || (!flipY && h)) {
            shape.resizeLeft(newX, left, top, right, bottom, flipFlag);
        } else {
            shape.resizeRight(newX, left, top, right, bottom, flipFlag);
        }
        if (flipFlag.enabled) { shape.setFlipHorizontal(!h); }
        if ((flipX && !v) || (!flipX && v)) {
            shape.resizeTop(newY, left, top, right, bottom, flipFlag);
        } else {
            shape.resizeBottom(newY, left, top, right, bottom, flipFlag);
        }
        if (flipFlag.enabled) { shape.setFlipVertical(!v); }
        // keep the original aspect ratio
        if (centered) { right.total = left.total + (bottom.total - top.total) * ratioX; }
        // Example: extents 0,0,200,100 give ratio 2; if the resize leaves top 0 and bottom 150, a
        // centered router sets right to 300 before the corners are stored.
        shape.setCorners(left.total, top.total, right.total, bottom.total);
    }
}
