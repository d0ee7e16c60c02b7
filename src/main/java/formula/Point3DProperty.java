/*
 * Holds the x, y and z attributes of an XML element as strings, which readOption fills in.
 * Attributes with any other name are passed to the parent reader. Instances are made only through
 * create, which also initialises from the shape context. onReleased releases and clears each
 * coordinate that was set.
 */
package formula;

final class Point3DProperty extends ShapeOptionReader
{
    private StringValue x;
    private StringValue y;
    private StringValue z;
    
    private Point3DProperty(XmlElement element)
    {
        super(element);
        x = null;
        y = null;
        z = null;
    }
    
    @Override
    public final void onReleased()
    {
        if(x != null)
        {
            x.release();
            x = null;
        }
        if(y != null)
        {
            y.release();
            y = null;
        }
        if(z != null)
        {
            z.release();
            z = null;
        }
    }
    
    public static Point3DProperty create(XmlElement element, ShapeContext context)
    {
        Point3DProperty property = new Point3DProperty(element);
        property.initFrom(context);
        return property;
    }
    
    @Override
    public final boolean readOption(LiteralValue attribute, ShapeContext context)
    {
        // Returns true for x, y or z; for any other name the superclass decides whether the
        // attribute was handled.
        boolean handled = true;
        if(attribute.hasName("x"))
            x = attribute.unquoted(true);
        else
        if(attribute.hasName("y"))
            y = attribute.unquoted(true);
        else
        if(attribute.hasName("z"))
            z = attribute.unquoted(true);
        else
            handled = super.readOption(attribute, context);
        return handled;
    }
}
