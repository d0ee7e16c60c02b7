/*
 * Reads a useDef option and an embedded dgm:dataModel element into a DiagramData; create runs the
 * parse and onReleased frees both.
 */
package formula;

final class DataModelRefs extends ShapeOptionReader
{
    private StringValue useDef = null;
    private DiagramData dataModel = null;
    
    private DataModelRefs(XmlElement model)
    {
        super(model);
        useDef = null;
        dataModel = null;
    }
    
    @Override public final void onReleased()
    {
        if (useDef != null)
        {
            useDef.release();
            useDef = null;
        }
        if (dataModel != null)
        {
            dataModel.release();
            dataModel = null;
        }
    }
    
    public static DataModelRefs create(XmlElement model, ShapeContext info)
    {
        DataModelRefs result = new DataModelRefs(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * Only useDef is claimed, and its value is stored unquoted; other options go to the
     * superclass.
     */
    @Override public final boolean readOption(LiteralValue part, ShapeContext info)
    {
        boolean flag;
        if (part.matchesName("useDef"))
        {
            useDef = part.unquoted(true);
            flag = true;
        }
        else
            flag = super.readOption(part, info);
        return flag;
    }
    
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("dgm:dataModel"))
        {
            // The first argument to DiagramData.parse is passed as null.
            dataModel = DiagramData.parse(null, part, info);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
