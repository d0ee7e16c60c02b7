/*
 * Holds four bounds, two insets, a unit type, a relative flag and two sheet references, set and
 * read through plain accessors. Bounds start at -1 and insets at 0 until set. The compute methods
 * return a bound unchanged when relative is set and otherwise subtract an inset. Left and top both
 * subtract topInset, and right and bottom both subtract leftInset, matching the two ranges
 * described before getFirstStart.
 */
package formula;

public final class ShapeBounds2 extends DocumentLayoutHelper
{
    private boolean relative;

    private EditOperation unitType;  

    private int left;
    private int top;
    private int right;
    private int bottom; 

    private int leftInset;
    private int topInset;
    
    private SheetModel startPoint;
    
    private SheetModel endPoint;
    
    /**
     * Constructor
     */
    public ShapeBounds2()
    {
        this.relative = false;
        // The unit type stays invalid until setUnitType is called.
        this.unitType = EditOperation._st_invalid;
        this.left=-1;
        this.top=-1;
        this.right=-1;
        this.bottom=-1;
        
        this.leftInset = 0;
        this.topInset = 0;
        this.startPoint = null;
        this.endPoint = null;
    }
    
    public final void onReleased()
    {
        
    }

    
    /* ---------------------------------------------------------------
     * Getters and Setters of private members.
     * ---------------------------------------------------------------*/
    
    public final void setRelative(boolean _relative)
    {
        this.relative = _relative;
    }
    
    public final void setUnitType(EditOperation _unitType)
    {
        this.unitType = _unitType;
    }
    
    public final EditOperation getUnitType()
    {
        return this.unitType;
    }
    
    final public void setLeft(int _left)
    {
        this.left = _left;
    }
    
    public final int getLeft()
    {
        return this.left;
    }

    public final void setTop(int _top)
    {
        this.top = _top;
    }
    
    public final void setRight(int _right)
    {
        this.right = _right;
    }
    
    public final int getRight()
    {
        return this.right;
    }

    public final void setBottom(int _bottom)
    {
        this.bottom = _bottom;
    }

    
    public final void setLeftInset(int _left)
    {
        this.leftInset = _left;
    }
    
    public final int getLeftInset()
    {
        return this.leftInset;
    }
    
    public final void setTopInset(int _top)
    {
        this.topInset = _top;
    }
    
    public final int getTopInset()
    {
        return this.topInset;
    }
    
    public final void setStartPoint(SheetModel _object)
    {
        this.startPoint = _object;
    }
    
    public final SheetModel getStartPoint()
    {
        return this.startPoint;
    }

    
    public final void setEndPoint(SheetModel _object)
    {
        this.endPoint = _object;
    }
    
    public final SheetModel getEndPoint()
    {
        return this.endPoint;
    }

    /*
     * Convenience functions.
     */
    
    public final int computeLeft()
    {
        // With left 10 and topInset 3, a non-relative shape gives 7 and a relative one gives 10.
        return ((this.relative)? this.left : (this.left - this.topInset ));
    }

    public final int computeTop()
    {
        return ((this.relative)? this.top : (this.top - this.topInset ));
    }

    public final int computeRight()
    {
        // Right subtracts leftInset, so right 20 with leftInset 5 gives 15 when not relative.
        return ((this.relative)? this.right: (this.right - this.leftInset));
    }

    public final int computeBottom()
    {
        return ((this.relative)? this.bottom : (this.bottom  - this.leftInset));
    }

    // The edited block as the sheet reads it: the first index range (left to top) moved by
    // topInset, the second (right to bottom) moved by leftInset.
    public final int getFirstStart() { return this.left; }
    /**
     * These range accessors return the stored fields as they are, with no inset subtracted and the
     * relative flag ignored.
     */
    public final int getFirstEnd() { return this.top; }
    public final int getSecondStart() { return this.right; }
    public final int getSecondEnd() { return this.bottom; }
    public final int getFirstOffset() { return this.topInset; }
    public final int getSecondOffset() { return this.leftInset; }
}
