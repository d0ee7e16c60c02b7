/*
 * Wraps a data table element that has no fields of its own. parse hands all children to the
 * inherited readAll with the shape context, and onReleased has nothing to free.
 */
package formula;

final class DataTable extends ValueElement2
{
    private DataTable(final XmlElement xmlElement)
    {
        super(xmlElement);
    }

    public final void onReleased()
    {
    }

    public static DataTable parse(final XmlElement xmlElement, final ShapeContext shapeContext)
    {
        DataTable dataTable = new DataTable(xmlElement);
        dataTable.readAll(shapeContext);
        return dataTable;
    }
}
