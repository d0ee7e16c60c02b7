/*
 * Wraps the dgm:flatTx and dgm:sp3d child elements without parsing their contents. create runs
 * parseChildren, and the readComplex override claims these two names and leaves the rest to the
 * superclass.
 */
package formula;

/**
 * Holds the flatTx and sp3d children as SimpleContainer wrappers. Either may be absent and then stays
 * null, which onReleased skips.
 */
final class Shape3DSettings extends ShapeOptionReader
{
    private SimpleContainer flatText = null;
    
    private SimpleContainer sp3d = null;
    
    private Shape3DSettings(XmlElement model)
    {
        super(model);
        flatText = null;
        sp3d = null;
    }
    
    @Override public final void onReleased()
    {
        if (flatText != null)
        {
            flatText.release();
            flatText = null;
        }
        if (sp3d != null)
        {
            sp3d.release();
            sp3d = null;
        }
    }
    
    public static Shape3DSettings create(XmlElement model, ShapeContext info)
    {
        Shape3DSettings result = new Shape3DSettings(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * Only the child element itself is wrapped, so its contents stay unparsed; a second element of
     * the same name replaces the first wrapper.
     */
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("dgm:flatTx"))
        {
            flatText = new SimpleContainer(part);
            flag = true;
        }
        else
        if (part.equalsString("dgm:sp3d"))
        {
            sp3d = new SimpleContainer(part);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
