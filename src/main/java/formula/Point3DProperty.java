package formula;

final class Point3DProperty extends ShapeOptionReader
{
    private StringValue x;
    private StringValue y;
    private StringValue z;
    
    private Point3DProperty(XmlElement xmlelement)
    {
        super(xmlelement);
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
    
    public static Point3DProperty create(XmlElement xmlelement, ShapeContext parsecontext)
    {
        Point3DProperty point3dproperty = new Point3DProperty(xmlelement);
        point3dproperty.initFrom(parsecontext);
        return point3dproperty;
    }
    
    @Override
    public final boolean readOption(LiteralValue literalvalue, ShapeContext parsecontext)
    {
        boolean flag = true;
        if(literalvalue.hasName("x"))
            x = literalvalue.unquoted(true);
        else
        if(literalvalue.hasName("y"))
            y = literalvalue.unquoted(true);
        else
        if(literalvalue.hasName("z"))
            z = literalvalue.unquoted(true);
        else
            flag = super.readOption(literalvalue, parsecontext);
        return flag;
    }
}
