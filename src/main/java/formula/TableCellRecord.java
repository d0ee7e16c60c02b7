/*
 * Wraps ShapeFillReader for an XML element with no state of its own; create constructs an instance
 * and attaches it to the parse context.
 */
package formula;

final class TableCellRecord extends ShapeFillReader
{
    private TableCellRecord(final XmlElement xmlElement)
    {
        super(xmlElement);
    }

    @Override
    public final void onReleased()
    {
    }

    public static TableCellRecord create(final XmlElement xmlElement,final ShapeContext parseContext)
    {
        final TableCellRecord tableCellRecord=new TableCellRecord(xmlElement);
        tableCellRecord.attach(parseContext);
        return tableCellRecord;
    }
}
