/*
 * Builds a line-attribute holder through a factory: create wraps an XML element and attaches it to
 * a shape context, and releasing it does nothing.
 */
package formula;

final class ColumnFlow extends LineAttributeHolder
{

    private ColumnFlow(XmlElement xmlNode)
    {
        super(xmlNode);
    }

    public static ColumnFlow create(XmlElement xmlNode, ShapeContext shapeNode)
    {
        ColumnFlow lineEx = new ColumnFlow(xmlNode);
        lineEx.attach(shapeNode);
        
        return(lineEx);
    }


    @Override
    public final void onReleased()
    {
    }
}
