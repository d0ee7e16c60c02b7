/*
 * Groups a segment reference, span and flag fields, an optional round rectangle and six border
 * line formats. Each border getter builds its LineFormat from roundRect on the first call and
 * returns that same object afterwards. createRoundRect must therefore run before a border is first
 * read if that border is to see the rectangle. notifyParent and getOwner forward to the segment,
 * and onReleased releases the rectangle and every border that was created.
 */
package formula;

public final class ShapeContainer extends DocumentLayoutHelper
{
    /**
     * Neither retained nor released here; notifyParent and getOwner need it to be non-null.
     */
    private Segment2 segment;
    public int columnSpan;
    public boolean anchored;
    public int rowSpan;
    public boolean advance;
    public RoundRectShape roundRect;
    private LineFormat lineA;
    private LineFormat lineB;
    private LineFormat lineC;
    private LineFormat lineD;
    private LineFormat lineE;
    private LineFormat lineF;

    public ShapeContainer(Segment2 segment)
    {
        this.roundRect = null;
        this.lineA = null;
        this.lineB = null;
        this.lineC = null;
        this.lineD = null;
        this.lineE = null;
        this.lineF = null;
        this.segment = segment;
        this.columnSpan = 0;
        this.anchored = false;
        this.rowSpan = 0;
        this.advance = false;
        this.roundRect = null;
        this.lineA = null;
        this.lineB = null;
        this.lineC = null;
        this.lineD = null;
        this.lineE = null;
        this.lineF = null;
    }

    @Override
    public final void onReleased()
    {
        // Borders that were never requested are still null here and are skipped.
        if (this.roundRect != null)
        {
            this.roundRect.release();
            this.roundRect = null;
        }
        if (this.lineA != null)
        {
            this.lineA.release();
            this.lineA = null;
        }
        if (this.lineB != null)
        {
            this.lineB.release();
            this.lineB = null;
        }
        if (this.lineC != null)
        {
            this.lineC.release();
            this.lineC = null;
        }
        if (this.lineD != null)
        {
            this.lineD.release();
            this.lineD = null;
        }
        if (this.lineE != null)
        {
            this.lineE.release();
            this.lineE = null;
        }
        if (this.lineF != null)
        {
            this.lineF.release();
            this.lineF = null;
        }
    }

    /**
     * Built on first access with whatever roundRect holds at that moment. A later createRoundRect
     * does not change an existing line. The same applies to the other five borders.
     */
    public final LineFormat getLeftBorder()
    {
        if (this.lineA == null)
        {
            this.lineA = new LineFormat(this.roundRect);
        }
        return this.lineA;
    }

    /**
     * Built on the first call like getLeftBorder; once created, the same LineFormat is returned on
     * every call.
     */
    public final LineFormat getTopBorder()
    {
        if (this.lineB == null)
        {
            this.lineB = new LineFormat(this.roundRect);
        }
        return this.lineB;
    }

    public final LineFormat getRightBorder()
    {
        if (this.lineC == null)
        {
            this.lineC = new LineFormat(this.roundRect);
        }
        return this.lineC;
    }

    public final LineFormat getBottomBorder()
    {
        if (this.lineD == null)
        {
            this.lineD = new LineFormat(this.roundRect);
        }
        return this.lineD;
    }

    /**
     * The diagonal borders follow the same build-on-first-call rule.
     */
    public final LineFormat getDiagonalDownBorder()
    {
        if (this.lineE == null)
        {
            this.lineE = new LineFormat(this.roundRect);
        }
        return this.lineE;
    }

    public final LineFormat getDiagonalUpBorder()
    {
        if (this.lineF == null)
        {
            this.lineF = new LineFormat(this.roundRect);
        }
        return this.lineF;
    }

    public final RoundRectShape createRoundRect()
    {
        // Each call builds a new rect preset shape owned by this container and replaces the field;
        // borders already built keep the value they were given.
        this.roundRect = new RoundRectShape(this, new StringValue("rect"));
        return this.roundRect;
    }

    public final void notifyParent()
    {
        // Goes through the segment's owner field, whereas getOwner calls the segment's getOwner
        // method.
        this.segment.owner.notifyParent();
    }

    public final DocumentLayoutHelper getOwner()
    {
        return this.segment.getOwner();
    }
}
