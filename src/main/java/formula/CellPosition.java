/*
 * Parses a cell location element into four optional parts, column, column offset, row and row
 * offset, each kept as the object its own parser returns for the matching child. The fields are
 * public so owning anchors can read them. onReleased releases each part that is set and nulls it.
 */
package formula;

final class CellPosition
extends DrawingObjectBase {
    public ColumnIndex column = null;
    public ColumnOffset columnOffset = null;
    public RowIndex row = null;
    public RowOffset rowOffset = null;

    private CellPosition(XmlElement xmlElement) {
        super(xmlElement);
        this.column = null;
        this.columnOffset = null;
        this.row = null;
        this.rowOffset = null;
    }

    @Override
    public final void onReleased() {
        if (this.column != null) {
            this.column.release();
            this.column = null;
        }
        if (this.columnOffset != null) {
            this.columnOffset.release();
            this.columnOffset = null;
        }
        if (this.row != null) {
            this.row.release();
            this.row = null;
        }
        if (this.rowOffset != null) {
            this.rowOffset.release();
            this.rowOffset = null;
        }
    }

    /**
     * Walks the children once in document order and skips a child with none of the four names; a
     * repeated name makes the later child replace the field. A part whose child is absent stays
     * null, so readers must check each field.
     */
    public static CellPosition parse(XmlElement xmlElement, ShapeContext shapeContext) {
        CellPosition cellPosition = new CellPosition(xmlElement);
        ValueList valueList = xmlElement.children;
        int n = CurrencyData.size(valueList);
        for (int i = 0; i < n; ++i) {
            XmlElement xmlNodeNS = CurrencyData.getAt(valueList, i);
            if (((CharSpan)xmlNodeNS).equalsString("xdr:col")) {
                cellPosition.column = ColumnIndex.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (((CharSpan)xmlNodeNS).equalsString("xdr:colOff")) {
                cellPosition.columnOffset = ColumnOffset.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (((CharSpan)xmlNodeNS).equalsString("xdr:row")) {
                cellPosition.row = RowIndex.parse(xmlNodeNS, shapeContext);
                continue;
            }
            if (!((CharSpan)xmlNodeNS).equalsString("xdr:rowOff")) continue;
            cellPosition.rowOffset = RowOffset.parse(xmlNodeNS, shapeContext);
        }
        return cellPosition;
    }
}
