/*
 * Reads a 3D scene element. create builds the object and runs readAll with the shape context;
 * readOption keeps the dir and rig attributes as unquoted strings, and readComplex parses an a:rot
 * child into a GeoCoordinateParser. Any name these methods do not handle goes to the superclass,
 * whose result is returned. onReleased releases and nulls all three references.
 */
package formula;

final class Scene3d extends BaseColorElement
{
    private StringValue dirElement;

    private StringValue rigElement;

    private GeoCoordinateParser rotation;

    /**
     * The constructor is private, so every instance comes from create, which reads the element at
     * once.
     */
    private Scene3d(XmlElement xmlelement)
    {
        super(xmlelement);
        dirElement = null;
        rigElement = null;
        rotation = null;
    }

    @Override
    public final void onReleased()
    {
        if(dirElement != null)
        {
            dirElement.release();
            dirElement = null;
        }
        if(rigElement != null)
        {
            rigElement.release();
            rigElement = null;
        }
        if(rotation != null)
        {
            rotation.release();
            rotation = null;
        }
    }

    public static Scene3d create(XmlElement xmlelement, ShapeContext shapecontext)
    {
        Scene3d scene3d = new Scene3d(xmlelement);
        scene3d.readAll(shapecontext);
        return scene3d;
    }

    @Override
    public final boolean readOption(LiteralValue literalvalue, ShapeContext shapecontext)
    {
        // The flag stays true when the attribute is handled here; otherwise it takes the
        // superclass result.
        boolean flag = true;
        if(literalvalue.isNamed("dir"))
            dirElement = literalvalue.unquoted(true);
        else
        if(literalvalue.isNamed("rig"))
            rigElement = literalvalue.unquoted(true);
        else
            flag = super.readOption(literalvalue, shapecontext);
        return flag;
    }

    @Override
    public final boolean readComplex(XmlElement xmlelement, ShapeContext shapecontext)
    {
        boolean flag = true;
        if(xmlelement.equalsString("a:rot"))
            rotation = GeoCoordinateParser.create(xmlelement, shapecontext);
        else
            flag = super.readComplex(xmlelement, shapecontext);
        return flag;
    }
}
