/*
 * Builds the starting cell anchor of a drawing object from an "xdr:from" element, holding the
 * column, column offset, row and row offset sub-objects parsed from its children. Only parse
 * creates instances, since the constructor is private, and onReleased frees each sub-object that
 * was set.
 */
package formula;

final class AnchorFrom extends DrawingObjectBase
{
    public ColumnIndex column = null;
    public ColumnOffset columnOffset = null;
    public RowIndex row = null;
    public RowOffset rowOffset = null;

    private AnchorFrom(XmlElement xmlNode)
    {
        super(xmlNode);
        this.column = null;
        this.columnOffset = null;
        this.row = null;
        this.rowOffset = null;
    }

    /**
     * Releases each non-null sub-object and clears its field, so a part missing from the XML is
     * skipped and a second call finds nothing left to free.
     */
    @Override
    public final void onReleased()
    {
        if (this.column != null)
        {
            this.column.release();
            this.column = null;
        }

        if (this.columnOffset != null)
        {
            this.columnOffset.release();
            this.columnOffset = null;
        }
        if (this.row != null)
        {
            this.row.release();
            this.row = null;
        }
        if (this.rowOffset != null)
        {
            this.rowOffset.release();
            this.rowOffset = null;
        }
    }

    /**
     * Walks the children once in document order. Names other than the four listed are ignored, a
     * missing name leaves its field null, and if a name repeats, the last one parsed stays in the
     * field.
     */
    public static AnchorFrom parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        AnchorFrom hswnew_Owner = new AnchorFrom(xmlNode);
        ValueList eleArray = xmlNode.children;
        int eleCount = CurrencyData.sizeOf(eleArray);
        for (int i = 0; i < eleCount; i++)
        {
            XmlElement child = (XmlElement) CurrencyData.itemAt(eleArray, i);
            if (child.equalsString("xdr:col"))
            {
                hswnew_Owner.column = ColumnIndex.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:colOff"))
            {
                hswnew_Owner.columnOffset = ColumnOffset.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:row"))
            {
                hswnew_Owner.row = RowIndex.parse(child, shapeContext);
            }
            else if (child.equalsString("xdr:rowOff"))
            {
                hswnew_Owner.rowOffset = RowOffset.parse(child, shapeContext);
            }
        }
        return hswnew_Owner;
    }
}
