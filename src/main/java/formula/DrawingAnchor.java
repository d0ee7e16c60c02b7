package formula;

/**
 * Places a drawing on a sheet in one of three forms. Absolute uses position plus extent, one-cell
 * uses the from marker plus extent, and two-cell uses the from and to markers. Fields a form does
 * not use stay null, and anchorType decides which getters read them.
 */
public final class DrawingAnchor extends ShapeLink
{
    public int anchorType;

    private int editMode;

    private SpanBounds fromMarker;

    private SpanBounds toMarker;

    public CoordinatePair2 position;

    public CoordinatePair2 extent;

    public DrawingAnchor(SheetModel sheetmodel, DrawingAnchorBase drawinganchorbase)
    {
        super(sheetmodel);
        anchorType = AnchorKind.NONE;
        editMode = AnchorKind.NONE;
        fromMarker = null;
        toMarker = null;
        position = null;
        extent = null;
        // Any other anchor base leaves anchorType NONE, and every position and size getter then
        // returns 0.
        if(drawinganchorbase instanceof AnchorShape)
        {
            anchorType = AnchorKind.ABSOLUTE;
            AnchorShape anchorshape = (AnchorShape)drawinganchorbase;
            position = new CoordinatePair2(anchorshape.position, anchorshape.position.source);
            extent = new CoordinatePair2(anchorshape.extent, anchorshape.extent.source);
        } else
        if(drawinganchorbase instanceof AnchorObject)
        {
            anchorType = AnchorKind.ONE_CELL;
            AnchorObject anchorobject = (AnchorObject)drawinganchorbase;
            fromMarker = new SpanBounds(anchorobject.shapeFrame.column, anchorobject.shapeFrame.row, anchorobject.shapeFrame.columnOffset, anchorobject.shapeFrame.rowOffset, anchorobject.shapeFrame.source);
            extent = new CoordinatePair2(anchorobject.ext, anchorobject.ext.source);
        } else
        if(drawinganchorbase instanceof TwoCellAnchor)
        {
            anchorType = AnchorKind.TWO_CELL;
            TwoCellAnchor twocellanchor = (TwoCellAnchor)drawinganchorbase;
            // editAs is compared ignoring case. An unknown or absent value leaves editMode NONE,
            // which clamps offsets the same way twoCell does.
            if(CurrencyData.equalsIgnoreCaseString(twocellanchor.editAs, "twoCell"))
                editMode = AnchorKind.TWO_CELL;
            else
            if(CurrencyData.equalsIgnoreCaseString(twocellanchor.editAs, "oneCell"))
                editMode = AnchorKind.ONE_CELL;
            else
            if(CurrencyData.equalsIgnoreCaseString(twocellanchor.editAs, "absolute"))
                editMode = AnchorKind.ABSOLUTE;
            fromMarker = new SpanBounds(twocellanchor.shapeFrame.column, twocellanchor.shapeFrame.row, twocellanchor.shapeFrame.columnOffset, twocellanchor.shapeFrame.rowOffset, twocellanchor.shapeFrame.source);
            toMarker = new SpanBounds(twocellanchor.to.column, twocellanchor.to.row, twocellanchor.to.columnOffset, twocellanchor.to.rowOffset, twocellanchor.to.source);
        }
    }

    @Override
    public final void onReleased()
    {
        // Detaches from the shape before releasing the owned markers and coordinates; each is
        // nulled, so a repeated release is harmless.
        if(shape != null)
            shape.detach(this);
        if(fromMarker != null)
        {
            fromMarker.release();
            fromMarker = null;
        }
        if(toMarker != null)
        {
            toMarker.release();
            toMarker = null;
        }
        if(position != null)
        {
            position.release();
            position = null;
        }
        if(extent != null)
        {
            extent.release();
            extent = null;
        }
    }

    private int getFromCol()
    {
        // In a marker, startIndex and startOffset hold the column, and endIndex and endOffset hold
        // the row.
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? fromMarker.startIndex : 0;
    }

    private int getFromRow()
    {
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? fromMarker.endIndex : 0;
    }

    private int getToCol()
    {
        return AnchorKind.TWO_CELL == anchorType ? toMarker.startIndex : 0;
    }

    private int getToRow()
    {
        return AnchorKind.TWO_CELL == anchorType ? toMarker.endIndex : 0;
    }

    /**
     * Offset inside the from column, clamped to that column's width divided by 72 unless editing
     * as absolute. For example, width 144 gives 2.0, so a stored offset of 3.0 reads as 2.0.
     */
    private double getFromXOffset()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
        {
            double d1 = fromMarker.startOffset;
            if(AnchorKind.ABSOLUTE != editMode)
            {
                d = ((SheetModel)inner).getColumnWidth(fromMarker.startIndex) / 72D;
                if(d1 > d)
                    return d;
            }
            d = d1;
        }
        return d;
    }

    private double getFromYOffset()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
        {
            double d1 = fromMarker.endOffset;
            if(AnchorKind.ABSOLUTE != editMode)
            {
                d = ((SheetModel)inner).getRowHeight(fromMarker.endIndex) / 72D;
                if(d1 > d)
                    return d;
            }
            d = d1;
        }
        return d;
    }

    /**
     * The to marker is clamped only when editMode is twoCell or unset; oneCell and absolute keep
     * the stored offset.
     */
    private double getToXOffset()
    {
        double d = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
        {
            double d1 = toMarker.startOffset;
            if(AnchorKind.ABSOLUTE != editMode && AnchorKind.ONE_CELL != editMode)
            {
                d = ((SheetModel)inner).getColumnWidth(toMarker.startIndex) / 72D;
                if(d1 > d)
                    return d;
            }
            d = d1;
        }
        return d;
    }

    private double getToYOffset()
    {
        double d = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
        {
            double d1 = toMarker.endOffset;
            if(AnchorKind.ABSOLUTE != editMode && AnchorKind.ONE_CELL != editMode)
            {
                d = ((SheetModel)inner).getRowHeight(toMarker.endIndex) / 72D;
                if(d1 > d)
                    return d;
            }
            d = d1;
        }
        return d;
    }

    public final double getLeftX()
    {
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? columnsWidth(getFromCol(), getFromXOffset()) : 0.0D;
    }

    public final double getTopY()
    {
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? rowsHeight(getFromRow(), getFromYOffset()) : 0.0D;
    }

    /**
     * A one-cell anchor has no to marker, so its right edge is the left edge plus the extent
     * width.
     */
    public final double getRightX()
    {
        double d = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
            d = columnsWidth(getToCol(), getToXOffset());
        else
        if(AnchorKind.ONE_CELL == anchorType)
            d = getLeftX() + getWidth();
        return d;
    }

    public final double getBottomY()
    {
        double d = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
            d = rowsHeight(getToRow(), getToYOffset());
        else
        if(AnchorKind.ONE_CELL == anchorType)
            d = getTopY() + getHeight();
        return d;
    }

    /**
     * getWidth reads extent directly for one-cell anchors, so getRightX calling it cannot loop
     * back.
     */
    public final double getWidth()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.ABSOLUTE == anchorType)
            d += extent.first;
        else
        if(AnchorKind.TWO_CELL == anchorType)
            d = getRightX() - getLeftX();
        return d;
    }

    public final double getHeight()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.ABSOLUTE == anchorType)
            d += extent.second;
        else
        if(AnchorKind.TWO_CELL == anchorType)
            d = getBottomY() - getTopY();
        return d;
    }

    /**
     * Same as getLeftX for cell anchors; only the absolute form reads position, where getLeftX
     * returns 0.
     */
    public final double getPosX()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
            d = columnsWidth(getFromCol(), getFromXOffset());
        else
        if(AnchorKind.ABSOLUTE == anchorType)
            d = position.first;
        return d;
    }

    public final double getPosY()
    {
        double d = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
            d = rowsHeight(getFromRow(), getFromYOffset());
        else
        if(AnchorKind.ABSOLUTE == anchorType)
            d = position.second;
        return d;
    }

    /**
     * Moves a cell anchor so its top-left lands at (d, d1); an absolute anchor is left unchanged.
     */
    public final void setPosition(double d, double d1)
    {
        int i = anchorType;
        if(AnchorKind.ONE_CELL != i && AnchorKind.TWO_CELL != i);
        if(AnchorKind.ABSOLUTE == i)
            ;
        if(AnchorKind.ONE_CELL == i || AnchorKind.TWO_CELL == i)
        {
            // The old left and top must be read before the from marker moves, because the to
            // marker's shift is measured against them.
            double d2 = getLeftX();
            double d4 = getTopY();
            setFromOffset(d, d1);
            // only a two-cell anchor has an end marker to move along
            if(AnchorKind.TWO_CELL == i)
            {
                // The right edge moves by the same amount as the left. For example, left 1.0 to
                // 3.0 with right 5.0 gives a new right of 7.0.
                double d5 = getRightX() + getLeftX() - d2;
                double d6 = getBottomY() + getTopY() - d4;
                setToOffset(d5, d6);
            }
        }
    }

    // sums the widths of the visible columns before index i (scaled by 1/72) and adds the offset
    private double columnsWidth(int i, double d)
    {
        double d1 = 0.0D;
        SheetModel sheetmodel = (SheetModel)inner;
        for(int j = 0; j < i; j++)
            if(sheetmodel.isColumnVisible(j))
                d1 += sheetmodel.getColumnWidth(j) / 72D;

        return d1 + d;
    }

    // sums the heights of the visible rows before index i (scaled by 1/72) and adds the offset
    private double rowsHeight(int i, double d)
    {
        double d1 = 0.0D;
        SheetModel sheetmodel = (SheetModel)inner;
        for(int j = 0; j < i; j++)
            if(!sheetmodel.isRowHidden(j))
                d1 += sheetmodel.getRowHeight(j) / 72D;

        return d1 + d;
    }

    // turns an absolute position back into cell indices plus offsets and writes them to the marker's source
    private void setMarker(SpanBounds spanbounds, double d, double d1)
    {
        double d2 = columnsWidth(spanbounds.startIndex, spanbounds.startOffset);
        double d3 = rowsHeight(spanbounds.endIndex, spanbounds.endOffset);
        int i = spanbounds.startIndex;
        int j = spanbounds.endIndex;
        // The starting guess scales the current index by target over current position; the loops
        // below correct it, so the guess only saves steps.
        int k = (int)((d / d2) * (double)i);
        int l = (int)((d1 / d3) * (double)j);
        // Walks up until the columns before k reach d, then back down while they pass d. With
        // widths of 72 each and d = 2.5, k ends at 2 with offset 0.5.
        for(; columnsWidth(k, 0.0D) < d; k++);
        for(; k > 0 && d < columnsWidth(k, 0.0D);)
            k--;

        spanbounds.startIndex = k;
        // The remainder inside the found cell becomes the offset; it is not clamped here.
        double d4 = d - columnsWidth(k, 0.0D);
        spanbounds.startOffset = d4;
        for(; rowsHeight(l, 0.0D) < d1; l++);
        for(; l > 0 && d1 < rowsHeight(l, 0.0D);)
            l--;

        spanbounds.endIndex = l;
        double d5 = d1 - rowsHeight(l, 0.0D);
        spanbounds.endOffset = d5;
        // The marker is written back to its source before listeners are notified of the change.
        ShapeConverter.writeAnchorPosition(spanbounds.context, spanbounds.startIndex, spanbounds.startOffset, spanbounds.endIndex, spanbounds.endOffset);
        ((SheetModel)inner).notifyChanged();
    }

    private void setFromOffset(double d, double d1)
    {
        setMarker(fromMarker, d, d1);
    }

    private void setToOffset(double d, double d1)
    {
        setMarker(toMarker, d, d1);
    }
}
