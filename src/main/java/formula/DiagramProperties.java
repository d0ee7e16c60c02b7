/*
 * Reads nine diagram property children, each identified by its dgm element name and parsed by its
 * own type into a matching field. readOption is not overridden, so attributes are left to the
 * superclass. create parses the element, and onReleased frees whatever was read.
 */
package formula;

final class DiagramProperties extends ShapeOptionReader
{
    private EmptyNodeA animLvl = null;
    
    private EmptyNodeB animOne = null;
    
    private EmptyNodeC bulletEnabled = null;
    
    private EmptyNodeD chMax = null;
    
    private EmptyNodeE chPref = null;
    
    private ListNode dir = null;
    
    private ConstraintListNode hierBranch = null;
    
    private ColorNode orgChart = null;
    
    private ResizeHandles resizeHandles = null;
    
    /**
     * Private; create is the only way in, and it parses the children before returning.
     */
    private DiagramProperties(XmlElement model)
    {
        super(model);
        animLvl = null;
        animOne = null;
        bulletEnabled = null;
        chMax = null;
        chPref = null;
        dir = null;
        hierBranch = null;
        orgChart = null;
        resizeHandles = null;
    }
    
    /**
     * Releases only the fields that were set, then nulls each one so the object holds no parsed
     * children.
     */
    @Override public final void onReleased()
    {
        if (animLvl != null)
        {
            animLvl.release();
            animLvl = null;
        }
        if (animOne != null)
        {
            animOne.release();
            animOne = null;
        }
        if (bulletEnabled != null)
        {
            bulletEnabled.release();
            bulletEnabled = null;
        }
        if (chMax != null)
        {
            chMax.release();
            chMax = null;
        }
        if (chPref != null)
        {
            chPref.release();
            chPref = null;
        }
        if (dir != null)
        {
            dir.release();
            dir = null;
        }
        if (hierBranch != null)
        {
            hierBranch.release();
            hierBranch = null;
        }
        if (orgChart != null)
        {
            orgChart.release();
            orgChart = null;
        }
        if (resizeHandles != null)
        {
            resizeHandles.release();
            resizeHandles = null;
        }
    }
    
    /**
     * Wraps the element and parses its children with the given context before handing the object
     * back.
     */
    public static DiagramProperties create(XmlElement model, ShapeContext info)
    {
        DiagramProperties result = new DiagramProperties(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * Matches the child's full prefixed name. An element with another prefix or an unlisted name
     * goes to the superclass. dgm:resizeHandles is parsed without the context. If a name repeats,
     * the later parse replaces the earlier field.
     */
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("dgm:animLvl"))
        {
            animLvl = EmptyNodeA.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:animOne"))
        {
            animOne = EmptyNodeB.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:bulletEnabled"))
        {
            bulletEnabled = EmptyNodeC.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:chMax"))
        {
            chMax = EmptyNodeD.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:chPref"))
        {
            chPref = EmptyNodeE.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:dir"))
        {
            dir = ListNode.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:hierBranch"))
        {
            hierBranch = ConstraintListNode.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:orgChart"))
        {
            orgChart = ColorNode.parse(part, info);
            flag = true;
        }
        else
        if (part.equalsString("dgm:resizeHandles"))
        {
            resizeHandles = ResizeHandles.parse(part);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
