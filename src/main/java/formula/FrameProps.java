/*
 * Holds the placement and appearance settings of a floating frame: size, horizontal and vertical
 * position with their reference points, wrap distances, anchor, text, shading, wrap mode and
 * several optional border objects. Both constructors run the same init, so every frame starts
 * invisible, zero-sized, unanchored and without borders or shading. getOwner returns a deep copy
 * built by copyFieldsTo, which gives the copy its own border, range and shading objects. Text is
 * the only part this object releases itself, both when the text is replaced and in onReleased.
 * RunCursor starts its walk from a FrameProps.
 */
package formula;

public final class FrameProps extends ShapeStyleHolder
{
    /**
     * Creates a frame with no parent; init sets the starting values.
     */
    public FrameProps()
    {
        super(null);
        init();
    }

    public FrameProps(DocumentLayoutHelper owner)
    {
        super(owner);
        init();
    }

 
	/**
	 * Both constructors call this, so every frame starts from the same defaults whether or not it
	 * has an owner.
	 */
	private void init()
	{
        visible = false;
        width = 0.0;
        horzPosition = HorizontalPosition._dtp_horz_position_left;
        horzRelative = HorzPositionRelative._dtp_horz_position_column;
        height = 0.0;
        vertPosition = VertPosition._dtp_vert_position_top;
        vertRelative = VertPositionRelative._dtp_vert_position_paragraph;
        wrapDistTop = 0.0;
        wrapDistBottom = 0.0;
        wrapDistLeft = 0.0;
        wrapDistRight = 0.0;
        locked = false;
        // -1 in both anchor fields is the starting value before any anchor is set; the setters
        // accept any int, including -1 again.
        anchorIndex  = -1;
        anchorOffset = -1; 
        // text starts as its own StringValue rather than null, so setText and onReleased find an
        // object to release.
        text = new StringValue("");
        shading = null;
        // wrapMode is a plain int, so setWrapMode stores any value without checking it against the
        // WrapMode constants.
        wrapMode = WrapMode.DEFAULT;
        borderSet = null;
        borders = null;
        top = null;
        bottom = null;
        cellRange = null;
	}
	
    public final void setVisible(boolean value)
    {
        visible = value;
    }
    public final boolean isVisible()
    {
        return visible;
    }
    /**
     * Stored as given with no range check, so zero or negative sizes are kept.
     */
    public final void setWidth(double value)
    {
        width = value;
    }
    public final double getWidth()
    {
        return width;
    }
    public final void setHorzPosition(HorizontalPosition value)
    {
    	horzPosition = value;
    }
    public final HorizontalPosition getHorzPosition()
    {
        return horzPosition;
    }
    public final void setHorzRelative(HorzPositionRelative value)
    {
    	horzRelative = value;
    }
    public final HorzPositionRelative getHorzRelative()
    {
        return horzRelative;
    }
    public final void setHeight(double value)
    {
        height = value;
    }
    public final double getHeight()
    {
        return height;
    }
    public final void setVertPosition(VertPosition value)
    {
    	vertPosition = value;
    }
    public final VertPosition getVertPosition()
    {
        return vertPosition;
    }
    public final void setVertRelative(VertPositionRelative value)
    {
    	vertRelative = value;
    }

    public final VertPositionRelative getVertRelative()
    {
        return vertRelative;
    }
    public final void setWrapDistTop(double value)
    {
        wrapDistTop = value;
    }
    public final double getWrapDistTop()
    {
        return wrapDistTop;
    }
    public final void setWrapDistBottom(double value)
    {
        wrapDistBottom = value;
    }
    public final double getWrapDistBottom()
    {
        return wrapDistBottom;
    }
    public final void setWrapDistLeft(double value)
    {
        wrapDistLeft = value;
    }
    public final double getWrapDistLeft()
    {
        return wrapDistLeft;
    }
    public final void setWrapDistRight(double value)
    {
        wrapDistRight = value;
    }
    public final double getWrapDistRight()
    {
        return wrapDistRight;
    }
    public final void setLocked(boolean value)
    {
        locked = value;
    }
    public final void setAnchorIndex(int value)
    {
        anchorIndex = value;
    }
    public final int getAnchorIndex()
    {
        return anchorIndex;
    }
    public final void setAnchorOffset(int value)
    {
        anchorOffset = value;
    }
    public final int getAnchorOffset()
    {
        return anchorOffset;
    }

    /**
     * Releases the current text before storing the new one. value goes through
     * CurrencyData.copyElcOrDefault, and the result of that call, not value itself, becomes the
     * new text. Because of the release, the StringValue this frame held must not still be in use
     * anywhere else.
     */
    public final void setText(StringValue value)
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
        text = CurrencyData.copyElcOrDefault(value, true, TriBool._invalid_bool);
    }
 
    /**
     * Shading here is a ParagraphStyle, unlike the PairedNodeV2 shading in CellFormat.
     */
    public final void setShading(ParagraphStyle v)
    {
    	shading = v;
    }
    public final ParagraphStyle getShading()
    {
        return shading;
    }
 
    public final void setWrapMode(int value)
    {
        wrapMode = value;
    }
    public final void setBorderSet(BorderFlags value)
    {
        borderSet = value;
    }
    public final BorderFlags getBorderSet()
    {
        return borderSet;
    }
    public final void setBorders(BorderSet v)
    {
        borders = v;
    }
    public final BorderSet getBorders()
    {
        return borders;
    }
    public final void setTop(LayoutMetrics v)
    {
        top = v;
    }
    public final LayoutMetrics getTop()
    {
        return top;
    }
    public final void setBottom(LayoutMetrics v)
    {
        bottom = v;
    }
    public final LayoutMetrics getBottom()
    {
        return bottom;
    }
    /**
     * The setter stores the reference as given; copyFieldsTo later deep-copies it through
     * PairedNode.copyTo.
     */
    public final void setCellRange(PairedNode v)
    {
        cellRange = v;
    }
    public final PairedNode getCellRange()
    {
        return cellRange;
    }
 
    /**
     * Releases text, which this frame owns, but only drops the border, range and shading
     * references without releasing those objects.
     */
    @Override
    public final void onReleased()
    {
        if (text != null)
        {
            text.release();
            text = null;
        }
        borderSet = null;
        borders = null;
        top = null;
        bottom = null;
        cellRange = null;
        shading = null;
    }

 
    /**
     * Returns a new copy of these properties under the same parent.
     */
 	@Override
    public final ChildWrapper getOwner()
	{
		// Each call builds a new FrameProps under this.child and fills it through copyFieldsTo.
		// Two calls therefore never return the same object, and changes made to the copy's nested
		// border, range or shading objects do not reach this frame.
		FrameProps propsCopy = new FrameProps(this.child);
		this.copyFieldsTo(propsCopy);
		return propsCopy;
	}

	/**
	 * Scalar and enum fields are assigned directly, and text goes through setText, so dest
	 * releases its previous text first. Every nested object is deep-copied by one rule: a null
	 * source clears the target; otherwise the target's existing instance is reused or a new one is
	 * created, and the source's copy method then overwrites it. For example, with borders set and
	 * dest.borders null, dest gets a new BorderSet that then receives the four sides of
	 * this.borders.
	 */
	private void copyFieldsTo(FrameProps dest)
	{
		dest.visible = this.visible;
	    dest.width = this.width;
	    dest.horzPosition = this.horzPosition;
	    dest.horzRelative = this.horzRelative;
	    dest.height = this.height;
	    dest.vertPosition = this.vertPosition;
	    dest.vertRelative = this.vertRelative;
	    dest.wrapDistTop = this.wrapDistTop;
	    dest.wrapDistBottom = this.wrapDistBottom;
	    dest.wrapDistLeft = this.wrapDistLeft;
	    dest.wrapDistRight = this.wrapDistRight;
	    dest.locked = this.locked;
	    dest.anchorIndex = this.anchorIndex; 
        dest.anchorOffset = this.anchorOffset;  
        dest.setText(this.text);
        dest.wrapMode = this.wrapMode;
        
        // getOwner is the only caller and always passes a newly created frame, so these identity
        // checks always pass there.
        if (this != dest)
        {
            BorderFlags sourceBrdSet = this.borderSet;
            if (sourceBrdSet == null)
                dest.borderSet = null;
            else
            {
                BorderFlags dstBrdSet =  dest.borderSet;
                if (dstBrdSet == null)
                    dstBrdSet = new BorderFlags();
                dest.borderSet = dstBrdSet;
                sourceBrdSet.copyTo(dstBrdSet);
            }
         }

        if (this != dest)
        {
            BorderSet sourceBrdSet = this.borders;
            if (sourceBrdSet == null)
                dest.borders = null;
            else
            {
                BorderSet dstBrdSet =  dest.borders;
                if (dstBrdSet == null)
                    dstBrdSet = new BorderSet();
                dest.borders = dstBrdSet;
                sourceBrdSet.copyTo(dstBrdSet);
            }
         }

        if (this != dest)
        {
            LayoutMetrics sourceBrd = this.top;
            if (sourceBrd == null)
                dest.top = null;
            else
            {
                LayoutMetrics dstBrd =  dest.top;
                if (dstBrd == null)
                    dstBrd = new LayoutMetrics();
                dest.top = dstBrd;
                sourceBrd.copyInto(dstBrd);
            }
         }

        if (this != dest)
        {
            LayoutMetrics sourceBrd = this.bottom;
            if (sourceBrd == null)
                dest.bottom = null;
            else
            {
                LayoutMetrics dstBrd =  dest.bottom;
                if (dstBrd == null)
                    dstBrd = new LayoutMetrics();
                dest.bottom = dstBrd;
                sourceBrd.copyInto(dstBrd);
            }
         }

        if (this != dest)
        {
            PairedNode sourceBrd = this.cellRange;
            if (sourceBrd == null)
                dest.cellRange = null;
            else
            {
                PairedNode dstBrd =  dest.cellRange;
                if (dstBrd == null)
                    dstBrd = new PairedNode();
                dest.cellRange = dstBrd;
                sourceBrd.copyTo(dstBrd);
            }
         }
         // shading is a ParagraphStyle, so it is copied with copyInto, like the metrics above,
         // rather than copyTo.
         if (this != dest)
         {
             ParagraphStyle sourceBrd = this.shading;
             if (sourceBrd == null)
                 dest.shading = null;
             else
             {
                 ParagraphStyle dstBrd =  dest.shading;
                 if (dstBrd == null)
                     dstBrd = new ParagraphStyle();
                 dest.shading = dstBrd;
                 sourceBrd.copyInto(dstBrd);
             }
          }
	}

	private boolean visible;
    private double width;
    private HorizontalPosition	horzPosition;
    private HorzPositionRelative horzRelative;
    private double height;
    private VertPosition vertPosition;
    private VertPositionRelative vertRelative;
    private double wrapDistTop;
    private double wrapDistBottom;
    private double wrapDistLeft;
    private double wrapDistRight;
    private boolean locked;
    private int anchorIndex; 
    private int anchorOffset; 
    private StringValue	text;
    private ParagraphStyle shading;
    private int wrapMode;
    /**
     * borderSet is typed BorderFlags and borders is typed BorderSet; the field names and type
     * names cross over, so check the type before touching either.
     */
    private BorderFlags borderSet;
    private BorderSet borders;
    private LayoutMetrics top;
    private LayoutMetrics bottom;
    private PairedNode cellRange;
    // Floating-table placement: whether the frame floats, its offsets (inches) and preferred width.
    private boolean floating;
    private double horizontalOffset;
    private double verticalOffset;
    private WidthSpec preferredWidth;

    public final boolean isFloating()
    {
        return floating;
    }
    public final double getHorizontalOffset()
    {
        return horizontalOffset;
    }
    public final double getVerticalOffset()
    {
        return verticalOffset;
    }
    public final WidthSpec getPreferredWidth()
    {
        return preferredWidth;
    }
}
