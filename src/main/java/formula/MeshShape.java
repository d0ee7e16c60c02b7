/*
 * Lays out a grid of child rectangles. segments is a list of Segment2 rows, each holding
 * ShapeContainer cells that may wrap a RoundRectShape, and weights gives per-column widths indexed
 * by each cell's position within its row. recomputeWeights places the cells from the column
 * weights and the row weights. setPositionQuiet and setSizeQuiet move or rescale the whole mesh
 * and then apply the same shift or scale to every child rectangle. The six LineFormat handles are
 * created on demand with this mesh as owner and, like the segment list, are released in
 * onReleased. Copying and serialization defer to Shape2.
 */
package formula;

public final class MeshShape
    extends Shape2
    {
    /**
     * Indexed by cell position j inside a row; it must hold at least j + columnSpan entries for
     * every non-anchored, non-advance cell that recomputeWeights lays out.
     */
    public double[] weights   = null;
    public int count          = 0;
    /**
     * A list of Segment2 rows, created empty in the constructor; rows are added through
     * buildLinePoints.
     */
    public ValueList segments  = null;
    /**
     * Each handle stays null until its getter first runs.
     */
    private LineFormat handleA  = null;
    private LineFormat handleB  = null;
    private LineFormat handleC  = null;
    private LineFormat handleD  = null;
    private LineFormat handleE  = null;
    private LineFormat handleF  = null;

    public MeshShape
        (
            DocumentLayoutHelper parent
        )
        {
            super(parent);
            this.weights = null;
            this.count = 0;
            this.segments = CurrencyData.newDefault();
            this.handleA = null;
            this.handleB = null;
            this.handleC = null;
            this.handleD = null;
            this.handleE = null;
            this.handleF = null;
        } /*constructor*/

    @Override
    public final void onReleased()
        {
            this.weights = null;
            // Items are released before the list itself, so the rows are released and not only
            // their container.
            CurrencyData.releaseItems(this.segments);
            if (this.segments != null)
            {
                this.segments.release();
                this.segments = null;
            }
            if (this.handleA != null)
            {
                this.handleA.release();
                this.handleA = null;
            }
            if (this.handleB != null)
            {
                this.handleB.release();
                this.handleB = null;
            }
            if (this.handleC != null)
            {
                this.handleC.release();
                this.handleC = null;
            }
            if (this.handleD != null)
            {
                this.handleD.release();
                this.handleD = null;
            }
            if (this.handleE != null)
            {
                this.handleE.release();
                this.handleE = null;
            }
            if (this.handleF != null)
            {
                this.handleF.release();
                this.handleF = null;
            }
        } /*onReleased*/

    /**
     * Appends a new empty row owned by this mesh and returns it for the caller to fill with
     * addChild.
     */
    public final Segment2 buildLinePoints()
        {
            Segment2 p = new Segment2(this);
            CurrencyData.appendItem(this.segments, p, false);
            return p;
        } 

    public final Segment2 getSegment
        (
            int index
        )
        {
            return CurrencyData.itemAt(this.segments, index);
        } /*getSegment*/

    /**
     * Created on the first call with this mesh as owner and then reused; the same holds for the
     * other five handle getters.
     */
    public final LineFormat getHandleA()
        {
            if (this.handleA == null)
                this.handleA = new LineFormat(this);
            return this.handleA;
        } /*getHandleA*/

    public final LineFormat getHandleB()
        {
            if (this.handleB == null)
                this.handleB = new LineFormat(this);
            return this.handleB;
        } /*getHandleB*/

    public final LineFormat getHandleC()
        {
            if (this.handleC == null)
                this.handleC = new LineFormat(this);
            return this.handleC;
        } /*getHandleC*/

    public final LineFormat getHandleD()
        {
            if (this.handleD == null)
                this.handleD = new LineFormat(this);
            return this.handleD;
        } /*getHandleD*/

    public final LineFormat getHandleE()
        {
            if (this.handleE == null)
                this.handleE = new LineFormat(this);
            return this.handleE;
        } /*getHandleE*/

    public final LineFormat getHandleF()
        {
            if (this.handleF == null)
                this.handleF = new LineFormat(this);
            return this.handleF;
        } /*getHandleF*/

    public final void recomputeWeights()
        {
            // Shifts each cell by the weights of the preceding advance cells and
            // stretches cells spanning several columns or rows.
            int segmentCount = CurrencyData.countItems(this.segments);
            // Each row starts its own offset at zero, so advance cells shift only later cells in
            // the same row.
            for (int i = 0; i < segmentCount; ++i)
            {
                Segment2 segment =
                    CurrencyData.listItemAt(this.segments, i);
                double offset = 0.0;
                int childCount = CurrencyData.countItems(segment.children);
                for (int j = 0; j < childCount; ++j)
                {
                    ShapeContainer p =
                        CurrencyData.listItemAt(segment.children, j);
                    // An advance cell adds its column weight to the shift but is not itself
                    // positioned.
                    if (p.advance)
                    {
                        offset += this.weights[j];
                    } /*if*/
                    // Anchored cells keep their extents untouched.
                    if (!p.anchored && !p.advance)
                    {
                        RoundRectShape childShape = p.roundRect;
                        Accumulator left = new Accumulator(0.0);
                        Accumulator top = new Accumulator(0.0);
                        Accumulator right = new Accumulator(0.0);
                        Accumulator bottom = new Accumulator(0.0);
                        childShape.getExtentsInto(left, top, right, bottom);
                        // Only a positive accumulated offset is applied; a zero or negative sum
                        // leaves the cell where it was.
                        if (offset > 0.0)
                        {
                            left.total += offset;
                            right.total += offset;
                        } /*if*/
                        // Example: weights {10, 20, 30}, cell 0 an advance cell, and cell 1
                        // spanning two columns with extents left 5, right 15. The offset becomes
                        // 10, giving left 15 and right 25, then the span 20 + 30 = 50 gives right
                        // 65.
                        if (p.columnSpan > 1)
                        {
                            double span = 0.0;
                            for (int k = 0; k < p.columnSpan; ++k)
                            {
                                // An index past the end of weights throws
                                // ArrayIndexOutOfBoundsException.
                                span += this.weights[j + k];
                            } /*for*/
                            right.total = left.total + span;
                        } /*if*/
                        // The height becomes the sum of the weights of this row and the next
                        // rowSpan - 1 rows, so those rows must exist; for rowSpan 3 at row i it
                        // adds rows i, i + 1 and i + 2.
                        if (p.rowSpan > 1)
                        {
                            double span = 0.0;
                            for (int k = 0; k < p.rowSpan; ++k)
                            {
                                Segment2 rowSegment =
                                    CurrencyData.listItemAt
                                      (
                                        this.segments,
                                        i + k
                                      );
                                span += rowSegment.weight;
                            } /*for*/
                            bottom.total = top.total + span;
                        } /*if*/
                        // Writes back all four edges even when only the offset changed.
                        childShape.setCornersAlt
                          (
                            left.total,
                            top.total,
                            right.total,
                            bottom.total
                          );
                    } /*if*/
                } /*for*/
            } /*for*/
        }

    @Override
    public final void setPositionQuiet
      (
        double x,
        double y
      )
        {
            // The mesh's extents are captured before moving, because dx and dy are measured from
            // the old top-left corner.
            Accumulator left = new Accumulator(0.0),
                     top = new Accumulator(0.0),
                     right = new Accumulator(0.0),
                     bottom = new Accumulator(0.0);
            this.getExtentsInto(left, top, right, bottom);
            // These call the Shape2 versions, not this class's overrides, so the mesh box moves
            // without triggering the child rescaling in setSizeQuiet; the children are shifted
            // explicitly below.
            super.setPositionQuiet(x, y);
            double dx = x - left.total;
            double dy = y - top.total;
            // The far edges move by the same amount as the origin, which keeps width and height;
            // the size setter receives edge coordinates here. For example, an old box spanning 10
            // to 50 with x = 30 gives dx = 20 and a right edge of 70.
            super.setSizeQuiet(right.total + dx, bottom.total + dy);
            int segmentCount = CurrencyData.itemCount(this.segments);
            for (int i = 0; i < segmentCount; ++i)
            {
                Segment2 segment = this.getSegment(i);
                int childCount = CurrencyData.itemCount(segment.children);
                for (int j = 0; j < childCount; ++j)
                {
                    ShapeContainer p = segment.getChild(j);
                    RoundRectShape childShape = p.roundRect;
                    // Cells without a RoundRectShape are skipped.
                    if (childShape != null)
                    {
                        Accumulator childLeft = new Accumulator(0.0),
                                 childTop = new Accumulator(0.0),
                                 childRight = new Accumulator(0.0),
                                 childBottom = new Accumulator(0.0);
                        childShape.getExtentsInto
                          (
                            childLeft,
                            childTop,
                            childRight,
                            childBottom
                          );
                        // Each child is shifted by the same dx and dy, at both its origin and its
                        // far edges.
                        childShape.setPositionQuiet
                          (
                            childLeft.total + dx,
                            childTop.total + dy
                          );
                        childShape.setSizeQuiet
                          (
                            childRight.total + dx,
                            childBottom.total + dy
                          );
                    } /*if*/
                } /*for*/
            } /*for*/
        } /*setPositionQuiet*/

    @Override
    public final void setSizeQuiet
      (
        double w,
        double h
      )
        {
            Accumulator left = new Accumulator(0.0),
                     top = new Accumulator(0.0),
                     right = new Accumulator(0.0),
                     bottom = new Accumulator(0.0);
            this.getExtentsInto(left, top, right, bottom);
            super.setSizeQuiet(w, h);
            // The arguments act as the new right and bottom edges, and the scale is the new span
            // over the old span, both measured from the fixed left and top. For example, left 10,
            // right 50 and w = 90 give scaleX = 80 / 40 = 2. A zero-width or zero-height mesh
            // divides by zero, which gives an infinite or NaN scale.
            double scaleX = (w - left.total) / (right.total - left.total);
            double scaleY = (h - top.total) / (bottom.total - top.total);
            int segmentCount = CurrencyData.itemCount(this.segments);
            for (int i = 0; i < segmentCount; ++i)
            {
                Segment2 segment = this.getSegment(i);
                int childCount = CurrencyData.itemCount(segment.children);
                for (int j = 0; j < childCount; ++j)
                {
                    ShapeContainer p = segment.getChild(j);
                    RoundRectShape childShape = p.roundRect;
                    if (childShape != null)
                    {
                        Accumulator childLeft = new Accumulator(0.0),
                                 childTop = new Accumulator(0.0),
                                 childRight = new Accumulator(0.0),
                                 childBottom = new Accumulator(0.0);
                        childShape.getExtentsInto
                          (
                            childLeft,
                            childTop,
                            childRight,
                            childBottom
                          );
                        // Each child edge keeps its distance from the mesh's left and top,
                        // multiplied by the scale; with the numbers above, a child spanning 20 to
                        // 30 becomes 30 to 50.
                        childShape.setCornersAlt
                          (
                            left.total + (childLeft.total - left.total) * scaleX,
                            top.total + (childTop.total - top.total) * scaleY,
                            left.total + (childRight.total - left.total) * scaleX,
                            top.total + (childBottom.total - top.total) * scaleY
                          );
                        
                    } /*if*/
                } /*for*/
            } /*for*/
        } /*setSizeQuiet*/

    @Override
    public final ShapeBase2 newInstance(){return new MeshShape(parent);}

    @Override
    public final void copyTo(ShapeBase2 dst0)
        {
            // Only the base Shape2 state is copied; rows, weights and handles stay with the
            // source.
            MeshShape dst = (MeshShape)dst0;
            super.copyTo(dst);
        } /*copyTo*/

    @Override
    public final void copyMirroredTo(ShapeBase2 dst0)
        {
            MeshShape dst = (MeshShape)dst0;
            super.copyMirroredTo(dst);
        } /*copyMirroredTo*/
	
	  @Override
	  public final int getSerializedSize(){return super.getSerializedSize();}

    /**
     * Rows, weights and handles are not part of the stream; only Shape2 data is read and written.
     */
    @Override
    public final boolean read(DataReader buf, SlideContext ctx)
    {
        boolean ok = super.read(buf, ctx);
        return ok;
    } /*read*/

    @Override
    public final boolean write(BinaryOutput buf, SlideContext ctx)
    {
        boolean ok = super.write(buf, ctx);
        return ok;
    } /*write*/

    @Override
    public final void copyAttributes(Shape2 shape, int transformId)
        {
            super.copyAttributes(shape, transformId);
        } 

}
