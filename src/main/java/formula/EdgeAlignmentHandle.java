/*
 * A drag handle for one edge of a shape: it sits at the middle of that edge and moves that edge
 * when dragged. vertical chooses the top or bottom edge over left or right, reversed chooses top
 * or left over bottom or right, and a flip of the shape on the same axis swaps the choice.
 * getShapeType, getBounds and adjustPoints all apply that same choice, so the reported type,
 * position and moved edge stay in step.
 */
package formula;

final class EdgeAlignmentHandle extends ShapeGeometryHolder {
    private boolean vertical = false; // if true, the handle sits on the top or bottom edge
    private boolean reversed = false; // if true, the top or left edge is used instead of the bottom or right one, unless flipped
    public EdgeAlignmentHandle(Shape2 shape2, boolean vertical, boolean reversed) {
        super(shape2);
        this.vertical = vertical;
        this.reversed = reversed;
    }

    @Override
    public final void onReleased() {
    }

    @Override
    public final int getShapeType() {
        boolean flipHorizontal = this.shape.flipHorizontal;
        boolean flipVertical = this.shape.flipVertical;
        // For example vertical, not reversed and flipped vertically gives ALIGN_TOP; horizontal,
        // reversed and unflipped gives ALIGN_LEFT.
        return this.vertical ? this.reversed ? !flipVertical ? ShapeType2.ALIGN_TOP : ShapeType2.ALIGN_BOTTOM : flipVertical ? ShapeType2.ALIGN_TOP : ShapeType2.ALIGN_BOTTOM : this.reversed ? !flipHorizontal ? ShapeType2.ALIGN_LEFT : ShapeType2.ALIGN_RIGHT : flipHorizontal ? ShapeType2.ALIGN_LEFT : ShapeType2.ALIGN_RIGHT;
    }

    @Override
    public final void updatePoints() {
        super.updatePoints();
    }

    @Override
    public final void getBounds(Accumulator outX, Accumulator outY) {
        Accumulator left = new Accumulator(0.0d);
        Accumulator top = new Accumulator(0.0d);
        Accumulator right = new Accumulator(0.0d);
        Accumulator bottom = new Accumulator(0.0d);
        // The shape's current extents are filled into the four accumulators.
        this.shape.getExtentsInto(left, top, right, bottom);
        boolean flipHorizontal = this.shape.flipHorizontal;
        boolean flipVertical = this.shape.flipVertical;
        // A vertical handle sits at the horizontal midpoint, so left 10 and right 50 give x 30; a
        // horizontal handle takes the chosen side's x.
        double x = this.vertical ? (right.total + left.total) / 2.0d : this.reversed ? !flipHorizontal ? left.total : right.total : flipHorizontal ? left.total : right.total;
        double y = this.vertical ? this.reversed ? !flipVertical ? top.total : bottom.total : flipVertical ? top.total : bottom.total : (top.total + bottom.total) / 2.0d;
        // Either output may be null, and then it is not written.
        if (outX != null) {
            outX.total = x;
        }
        if (outY != null) {
            outY.total = y;
        }
    }

    @Override
    public final void adjustPoints(double x, double y) {
        Accumulator left = new Accumulator(0.0d);
        Accumulator top = new Accumulator(0.0d);
        Accumulator right = new Accumulator(0.0d);
        Accumulator bottom = new Accumulator(0.0d);
        this.shape.getExtentsInto(left, top, right, bottom);
        boolean flipHorizontal = this.shape.flipHorizontal;
        boolean flipVertical = this.shape.flipVertical;
        // The resize call sets this flag; when it does, the shape's flip on that axis is toggled
        // below.
        FlagHolder flagHolder = new FlagHolder(false);
        if (this.vertical) {
            if ((this.reversed && !flipVertical) || (!this.reversed && flipVertical)) {
                this.shape.resizeTop(y, left, top, right, bottom, flagHolder);
            } else {
                this.shape.resizeBottom(y, left, top, right, bottom, flagHolder);
            }
            if (flagHolder.enabled) {
                this.shape.setFlipVertical(!flipVertical);
            }
        } else {
            if ((this.reversed && !flipHorizontal) || (!this.reversed && flipHorizontal)) {
                this.shape.resizeLeft(x, left, top, right, bottom, flagHolder);
            } else {
                this.shape.resizeRight(x, left, top, right, bottom, flagHolder);
            }
            if (flagHolder.enabled) {
                this.shape.setFlipHorizontal(!flipHorizontal);
            }
        }
        // The corners come from the accumulators as the resize call left them.
        this.shape.setCorners(left.total, top.total, right.total, bottom.total);
    }
}
