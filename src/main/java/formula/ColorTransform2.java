/*
 * Reads a color-transform definition: a name option and seven dgm color-list children, each parsed
 * by its own type into a matching field and held until onReleased frees it. create builds the
 * object and runs parseChildren with the shared ShapeContext. The readOption and readComplex
 * overrides claim these names and return true; anything else goes to the superclass. A repeated
 * child element replaces the field set by the earlier one.
 */
package formula;

final class ColorTransform2 extends ShapeOptionReader
{    
    /**
     * Unquoted text of the name option; stays null when the option is absent.
     */
    private StringValue name = null;
    
    private TextNode2 effectColors = null;
    
    private ExtensionList3 extList = null;
    
    private ConnectionNode fillColors = null;
    
    private ShapeNode2 lineColors = null;
    
    private TextEffectColorList txEffectColors = null;
    
    private TextFillColorList txFillColors = null;
    
    private TextLinColorList txLinColors = null;
    
    /**
     * Private, so instances come only from create, which also parses the children.
     */
    private ColorTransform2(XmlElement model)
    {
        super(model);
        name = null;
        effectColors = null;
        extList = null;
        fillColors = null;
        lineColors = null;
        txEffectColors = null;
        txFillColors = null;
        txLinColors = null;
    }
    
    /**
     * Releases only the fields that were read, then nulls each one, so a second call finds nothing
     * left to release.
     */
    @Override public final void onReleased()
    {
        if (name != null)
        {
            name.release();
            name = null;
        }
        if (effectColors != null)
        {
            effectColors.release();
            effectColors = null;
        }
        if (extList != null)
        {
            extList.release();
            extList = null;
        }
        if (fillColors != null)
        {
            fillColors.release();
            fillColors = null;
        }
        if (lineColors != null)
        {
            lineColors.release();
            lineColors = null;
        }
        if (txEffectColors != null)
        {
            txEffectColors.release();
            txEffectColors = null;
        }
        if (txFillColors != null)
        {
            txFillColors.release();
            txFillColors = null;
        }
        if (txLinColors != null)
        {
            txLinColors.release();
            txLinColors = null;
        }
    }
    
    public static ColorTransform2 create(XmlElement model, ShapeContext info)
    {
        ColorTransform2 result = new ColorTransform2(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * Returns true when the option was consumed here; for any other name it returns whatever the
     * superclass decides.
     */
    @Override public final boolean readOption(LiteralValue part, ShapeContext info)
    {
        boolean flag;
        if (part.matchesName("name"))
        {
            name = part.unquoted(true);
            flag = true;
        }
        else
            flag = super.readOption(part, info);
        return flag;
    }
    
    /**
     * Each recognized element name picks its own parser. dgm:extLst is parsed without the context,
     * and the three text color lists use create rather than parse.
     */
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("dgm:effectClrLst"))
        {
            effectColors = TextNode2.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:extLst"))
        {
            extList = ExtensionList3.parse(part);
            flag = true;
        }
        else
        if (part.equalsString("dgm:fillClrLst"))
        {
            fillColors = ConnectionNode.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:linClrLst"))
        {
            lineColors = ShapeNode2.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:txEffectClrLst"))
        {
            txEffectColors = TextEffectColorList.create(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:txFillClrLst"))
        {
            txFillColors = TextFillColorList.create(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:txLinClrLst"))
        {
            txLinColors = TextLinColorList.create(part, info);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
