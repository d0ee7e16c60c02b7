/*
 * Places a sheet drawing using one of three anchor kinds. An absolute anchor has a position and an
 * extent, a one-cell anchor has a start marker and an extent, and a two-cell anchor has start and
 * end markers plus an edit mode. A position is measured by summing the widths or heights of the
 * visible columns or rows before a marker, each divided by 72, and adding the marker's offset.
 * setPosition works the other way: setMarker turns a target coordinate back into an index and
 * offset, writes them through ShapeConverter and notifies the sheet, which is read through the
 * inherited inner field cast to SheetModel.
 */
package formula;

public final class DrawingAnchor extends ShapeLink
{
    /**
     * One of the AnchorKind values; it stays NONE when the base is none of the three recognised
     * kinds, and then every geometry getter returns 0.
     */
    public int anchorType;

    /**
     * Set only for two-cell anchors, from their editAs text; it decides whether stored offsets are
     * capped to the size of their cell.
     */
    private int editMode;

    /**
     * Start cell of a one-cell or two-cell anchor: startIndex is the column, endIndex the row, and
     * startOffset and endOffset are their offsets, in the order the constructor passes them.
     */
    private SpanBounds fromMarker;

    /**
     * End cell of a two-cell anchor, with the same field layout; null for the other kinds.
     */
    private SpanBounds toMarker;

    /**
     * Top-left of an absolute anchor, with first as x and second as y.
     */
    public CoordinatePair2 position;

    /**
     * Width (first) and height (second) for absolute and one-cell anchors; a two-cell anchor takes
     * its size from its markers instead.
     */
    public CoordinatePair2 extent;

    public DrawingAnchor(SheetModel sheet, DrawingAnchorBase anchorBase)
    {
        super(sheet);
        anchorType = AnchorKind.NONE;
        editMode = AnchorKind.NONE;
        fromMarker = null;
        toMarker = null;
        position = null;
        extent = null;
        if(anchorBase instanceof AnchorShape)
        {
            anchorType = AnchorKind.ABSOLUTE;
            AnchorShape absoluteAnchor = (AnchorShape)anchorBase;
            position = new CoordinatePair2(absoluteAnchor.position, absoluteAnchor.position.source);
            extent = new CoordinatePair2(absoluteAnchor.extent, absoluteAnchor.extent.source);
        } else
        if(anchorBase instanceof AnchorObject)
        {
            anchorType = AnchorKind.ONE_CELL;
            AnchorObject oneCellAnchor = (AnchorObject)anchorBase;
            fromMarker = new SpanBounds(oneCellAnchor.shapeFrame.column, oneCellAnchor.shapeFrame.row, oneCellAnchor.shapeFrame.columnOffset, oneCellAnchor.shapeFrame.rowOffset, oneCellAnchor.shapeFrame.source);
            extent = new CoordinatePair2(oneCellAnchor.ext, oneCellAnchor.ext.source);
        } else
        if(anchorBase instanceof TwoCellAnchor)
        {
            anchorType = AnchorKind.TWO_CELL;
            TwoCellAnchor twoCellAnchor = (TwoCellAnchor)anchorBase;
            // editAs is compared without regard to case; any other text leaves editMode at NONE,
            // which caps both the start and end offsets.
            if(CurrencyData.equalsIgnoreCaseString(twoCellAnchor.editAs, "twoCell"))
                editMode = AnchorKind.TWO_CELL;
            else
            if(CurrencyData.equalsIgnoreCaseString(twoCellAnchor.editAs, "oneCell"))
                editMode = AnchorKind.ONE_CELL;
            else
            if(CurrencyData.equalsIgnoreCaseString(twoCellAnchor.editAs, "absolute"))
                editMode = AnchorKind.ABSOLUTE;
            fromMarker = new SpanBounds(twoCellAnchor.shapeFrame.column, twoCellAnchor.shapeFrame.row, twoCellAnchor.shapeFrame.columnOffset, twoCellAnchor.shapeFrame.rowOffset, twoCellAnchor.shapeFrame.source);
            toMarker = new SpanBounds(twoCellAnchor.to.column, twoCellAnchor.to.row, twoCellAnchor.to.columnOffset, twoCellAnchor.to.rowOffset, twoCellAnchor.to.source);
        }
    }

    @Override
    public final void onReleased()
    {
        // The anchor detaches from the inherited shape first; each reference below is nulled after
        // release, so a second call skips it.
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
        // Kinds without a start marker return 0, so the null fromMarker is never touched.
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? fromMarker.startIndex : 0;
    }

    private int getFromRow()
    {
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? fromMarker.endIndex : 0;
    }

    private int getToCol()
    {
        // Only a two-cell anchor has an end marker; other kinds get 0.
        return AnchorKind.TWO_CELL == anchorType ? toMarker.startIndex : 0;
    }

    private int getToRow()
    {
        return AnchorKind.TWO_CELL == anchorType ? toMarker.endIndex : 0;
    }

    private double getFromXOffset()
    {
        double offset = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
        {
            double storedOffset = fromMarker.startOffset;
            // Unless the edit mode is ABSOLUTE, the stored offset is capped at the start column's
            // width divided by 72. With a width of 144 the cap is 2.0, so a stored 3.5 yields 2.0
            // and a stored 1.5 yields 1.5.
            if(AnchorKind.ABSOLUTE != editMode)
            {
                offset = ((SheetModel)inner).getColumnWidth(fromMarker.startIndex) / 72D;
                if(storedOffset > offset)
                    return offset;
            }
            offset = storedOffset;
        }
        return offset;
    }

    private double getFromYOffset()
    {
        double offset = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
        {
            double storedOffset = fromMarker.endOffset;
            if(AnchorKind.ABSOLUTE != editMode)
            {
                // Same cap as for the x offset, but using the start row's height.
                offset = ((SheetModel)inner).getRowHeight(fromMarker.endIndex) / 72D;
                if(storedOffset > offset)
                    return offset;
            }
            offset = storedOffset;
        }
        return offset;
    }

    private double getToXOffset()
    {
        double offset = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
        {
            double storedOffset = toMarker.startOffset;
            // End offsets are capped only when the edit mode is neither ABSOLUTE nor ONE_CELL, so
            // the oneCell edit mode keeps the stored end offset as is.
            if(AnchorKind.ABSOLUTE != editMode && AnchorKind.ONE_CELL != editMode)
            {
                offset = ((SheetModel)inner).getColumnWidth(toMarker.startIndex) / 72D;
                if(storedOffset > offset)
                    return offset;
            }
            offset = storedOffset;
        }
        return offset;
    }

    private double getToYOffset()
    {
        double offset = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
        {
            double storedOffset = toMarker.endOffset;
            if(AnchorKind.ABSOLUTE != editMode && AnchorKind.ONE_CELL != editMode)
            {
                offset = ((SheetModel)inner).getRowHeight(toMarker.endIndex) / 72D;
                if(storedOffset > offset)
                    return offset;
            }
            offset = storedOffset;
        }
        return offset;
    }

    public final double getLeftX()
    {
        // An absolute anchor reports 0 here; its placement comes from getPosX and getPosY.
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? columnsWidth(getFromCol(), getFromXOffset()) : 0.0D;
    }

    public final double getTopY()
    {
        return AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType ? rowsHeight(getFromRow(), getFromYOffset()) : 0.0D;
    }

    public final double getRightX()
    {
        // A one-cell anchor has no end marker, so its right edge is its left edge plus the extent
        // width.
        double right = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
            right = columnsWidth(getToCol(), getToXOffset());
        else
        if(AnchorKind.ONE_CELL == anchorType)
            right = getLeftX() + getWidth();
        return right;
    }

    public final double getBottomY()
    {
        double bottom = 0.0D;
        if(AnchorKind.TWO_CELL == anchorType)
            bottom = rowsHeight(getToRow(), getToYOffset());
        else
        if(AnchorKind.ONE_CELL == anchorType)
            bottom = getTopY() + getHeight();
        return bottom;
    }

    public final double getWidth()
    {
        double width = 0.0D;
        // For a two-cell anchor the width is the span between its edges; this does not loop back
        // here, because getRightX reads the end marker for that kind.
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.ABSOLUTE == anchorType)
            width += extent.first;
        else
        if(AnchorKind.TWO_CELL == anchorType)
            width = getRightX() - getLeftX();
        return width;
    }

    public final double getHeight()
    {
        double height = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.ABSOLUTE == anchorType)
            height += extent.second;
        else
        if(AnchorKind.TWO_CELL == anchorType)
            height = getBottomY() - getTopY();
        return height;
    }

    public final double getPosX()
    {
        // Unlike getLeftX, this returns the stored position for an absolute anchor.
        double x = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
            x = columnsWidth(getFromCol(), getFromXOffset());
        else
        if(AnchorKind.ABSOLUTE == anchorType)
            x = position.first;
        return x;
    }

    public final double getPosY()
    {
        double y = 0.0D;
        if(AnchorKind.ONE_CELL == anchorType || AnchorKind.TWO_CELL == anchorType)
            y = rowsHeight(getFromRow(), getFromYOffset());
        else
        if(AnchorKind.ABSOLUTE == anchorType)
            y = position.second;
        return y;
    }

    /**
     * Moves a cell anchor so its top-left lands at (x, y); an absolute anchor is left unchanged.
     */
    public final void setPosition(double x, double y)
    {
        int kind = anchorType;
        if(AnchorKind.ONE_CELL != kind && AnchorKind.TWO_CELL != kind);
        if(AnchorKind.ABSOLUTE == kind)
            ;
        if(AnchorKind.ONE_CELL == kind || AnchorKind.TWO_CELL == kind)
        {
            // The old top-left is captured before the start marker moves, so the end marker can be
            // shifted by the same amount.
            double oldLeft = getLeftX();
            double oldTop = getTopY();
            setFromOffset(x, y);
            // only a two-cell anchor has an end marker to move along
            if(AnchorKind.TWO_CELL == kind)
            {
                // getRightX still reads the unmoved end marker, so adding the change in the left
                // edge keeps the width: a left edge moving from 1.0 to 2.5 with a right edge of
                // 3.0 gives a new right edge of 4.5.
                double right = getRightX() + getLeftX() - oldLeft;
                double bottom = getBottomY() + getTopY() - oldTop;
                setToOffset(right, bottom);
            }
        }
    }

    // sums the widths of the visible columns before index count (scaled by 1/72) and adds the offset
    private double columnsWidth(int count, double offset)
    {
        double total = 0.0D;
        SheetModel sheet = (SheetModel)inner;
        // Hidden columns add nothing, so a marker after hidden columns sits closer to the left
        // edge.
        for(int j = 0; j < count; j++)
            if(sheet.isColumnVisible(j))
                total += sheet.getColumnWidth(j) / 72D;

        return total + offset;
    }

    // sums the heights of the visible rows before index count (scaled by 1/72) and adds the offset
    private double rowsHeight(int count, double offset)
    {
        double total = 0.0D;
        SheetModel sheet = (SheetModel)inner;
        for(int j = 0; j < count; j++)
            if(!sheet.isRowHidden(j))
                total += sheet.getRowHeight(j) / 72D;

        return total + offset;
    }

    // turns an absolute position back into cell indices plus offsets and writes them to the marker's source
    private void setMarker(SpanBounds marker, double x, double y)
    {
        // currentX and currentY give where the marker sits now; they seed a proportional guess for
        // the new index, which the walks below then correct.
        double currentX = columnsWidth(marker.startIndex, marker.startOffset);
        double currentY = rowsHeight(marker.endIndex, marker.endOffset);
        int col = marker.startIndex;
        int row = marker.endIndex;
        // When the marker is at column 0 with offset 0, currentX is 0 and the guess is NaN, which
        // the int cast turns into 0.
        int newCol = (int)((x / currentX) * (double)col);
        int newRow = (int)((y / currentY) * (double)row);
        // Walks up until the columns before newCol reach x, then back down while they pass x.
        // With widths of 72 each and x = 2.5, newCol ends at 2 with offset 0.5.
        for(; columnsWidth(newCol, 0.0D) < x; newCol++);
        for(; newCol > 0 && x < columnsWidth(newCol, 0.0D);)
            newCol--;

        marker.startIndex = newCol;
        // The offset is whatever lies past the chosen column's start, so it is zero or more
        // whenever x is not negative.
        marker.startOffset = x - columnsWidth(newCol, 0.0D);
        for(; rowsHeight(newRow, 0.0D) < y; newRow++);
        for(; newRow > 0 && y < rowsHeight(newRow, 0.0D);)
            newRow--;

        marker.endIndex = newRow;
        marker.endOffset = y - rowsHeight(newRow, 0.0D);
        // The new indices and offsets are written to the marker's context, so the stored anchor
        // matches the in-memory marker before the sheet is notified.
        ShapeConverter.writeAnchorPosition(marker.context, marker.startIndex, marker.startOffset, marker.endIndex, marker.endOffset);
        ((SheetModel)inner).notifyChanged();
    }

    /**
     * Only reached for one-cell and two-cell anchors, where fromMarker is set.
     */
    private void setFromOffset(double x, double y)
    {
        setMarker(fromMarker, x, y);
    }

    /**
     * Only reached for two-cell anchors, the one kind with an end marker.
     */
    private void setToOffset(double x, double y)
    {
        setMarker(toMarker, x, y);
    }
}
