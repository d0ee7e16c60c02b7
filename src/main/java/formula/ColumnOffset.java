/*
 * Wraps a column offset element of an anchor; parse only creates the wrapper and calls the
 * inherited loadSecondary, with no fields to release.
 */
package formula;

final class ColumnOffset extends DrawingObjectBase
{
    private ColumnOffset(XmlElement xmlNode)
    {
        super(xmlNode);
    }

    @Override
    public final void onReleased()
    {
    }

    public static ColumnOffset parse(XmlElement xmlNode, ShapeContext shapeContext)
    {
        ColumnOffset hswnew_Owner = new ColumnOffset(xmlNode);
        hswnew_Owner.loadSecondary();
        return hswnew_Owner;
    }
}
