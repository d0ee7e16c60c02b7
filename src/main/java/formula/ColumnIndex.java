/*
 * Wraps a column element of an anchor; parse only creates the wrapper and calls the inherited
 * loadSecondary, and the class owns no fields to release.
 */
package formula;

final class ColumnIndex extends DrawingObjectBase
{
    private ColumnIndex(XmlElement xmlNode)
    {
        super(xmlNode);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ColumnIndex parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        ColumnIndex hswnew_Owner = new ColumnIndex(xmlNode);
        hswnew_Owner.loadSecondary();
        return hswnew_Owner;
    }
}
