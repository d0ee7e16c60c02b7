/*
 * Reads a diagram definition root: minVer and uniqueId options, a single category list, extension
 * list and 3D scene, plus repeatable description, style label and title children collected into
 * lists. create builds it from an XmlDeclaration, uses the declaration's endMarker element as the
 * model, and returns null when no declaration is given. The declaration is held as well and
 * released in onReleased along with every parsed child.
 */
package formula;

final class DiagramDefinition2 extends ShapeOptionReader
{
    private XmlDeclaration layout = null;
    
    private StringValue minVer = null;

    private StringValue uniqueId = null;

    private CategoryList2 categories = null;

    private ValueList description = null;

    private ExtensionList3 extList = null;

    /**
     * Public, like styleLabels, so other classes read these two fields directly.
     */
    public DiagramScene3D scene3d = null;

    public ValueList styleLabels = null;

    private ValueList titles = null;
    
    /**
     * The three list fields start as fresh empty lists so readComplex can append to them without a
     * null check; the single-valued fields start null.
     */
    private DiagramDefinition2(XmlDeclaration layout, XmlElement model)
    {  
        super(model);
        this.layout = layout;
        minVer = null;
        uniqueId = null;
        categories = null;
        description = CurrencyData.newDefault();
        extList = null;
        scene3d = null;
        styleLabels = CurrencyData.newDefault();
        titles = CurrencyData.newDefault();
    }

    @Override public final void onReleased()
    {
        if (layout != null)
        {
            layout.release();
            layout = null;
        }
        if (minVer != null)
        {
            minVer.release();
            minVer = null;
        }
        if (uniqueId != null)
        {
            uniqueId.release();
            uniqueId = null;
        }
        if (categories != null)
        {
            categories.release();
            categories = null;
        }
        // Each list is passed to clearList before the list object itself is released.
        CurrencyData.clearList(description);
        if (description != null)
        {
            description.release();
            description = null;
        }
        if (extList != null)
        {
            extList.release();
            extList = null;
        }
        if (scene3d != null)
        {
            scene3d.release();
            scene3d = null;
        }
        CurrencyData.clearList(styleLabels);
        if (styleLabels != null)
        {
            styleLabels.release();
            styleLabels = null;
        }
        CurrencyData.clearList(titles);
        if (titles != null)
        {
            titles.release();
            titles = null;
        }
    }
    
    /**
     * A null layout gives null without parsing. Otherwise the endMarker element of the declaration
     * is the element that parseChildren reads.
     */
    public static DiagramDefinition2 create(XmlDeclaration layout, ShapeContext info)
    {
        DiagramDefinition2 result;
        if (layout != null)
        {
            result = new DiagramDefinition2(layout, layout.endMarker);
            result.parseChildren(info);
        }
        else
            result = null;
        return result;
    }
    
    /**
     * The two namespace declarations are claimed with true but not stored, so they never reach the
     * superclass.
     */
    @Override public final boolean readOption(LiteralValue part, ShapeContext info)
    {
        boolean flag;
        if (part.matchesName("xmlns:dgm")
        || part.matchesName("xmlns:a"))
            flag = true;
        else
        if (part.matchesName("minVer"))
        {
            minVer = part.unquoted(true);
            flag = true;
        }
        else
        if (part.matchesName("uniqueId"))
        {
            uniqueId = part.unquoted(true);
            flag = true;
        }
        else
            flag = super.readOption(part, info);
        return flag;
    }
    
    /**
     * Description, style label and title elements may repeat: each one is parsed and appended to
     * its list in document order. The other elements are single, and a later one replaces the
     * stored field.
     */
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("dgm:catLst"))
        {
            categories = CategoryList2.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:desc"))
        {
            DescriptionText text1 = DescriptionText.parse(part, info);
            CurrencyData.addItem(description, text1, false);
            flag = true;
        }
        else
        if (part.equalsString("dgm:extLst"))
        {
            extList = ExtensionList3.parse(part);
            flag = true;
        }
        else
        if (part.equalsString("dgm:scene3d"))
        {
            DiagramScene3D scene = DiagramScene3D.parse(part, info);
            scene3d = scene;
            flag = true;
        }
        else
        if (part.equalsString("dgm:styleLbl"))
        {
            DiagramNode node = DiagramNode.parse(part, info);
            CurrencyData.addItem(styleLabels, node, false);
            flag = true;
        }
        else
        if (part.equalsString("dgm:title"))
        {
            LanguageValue second1 = LanguageValue.create(part, info);
            CurrencyData.addItem(titles, second1, false);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
