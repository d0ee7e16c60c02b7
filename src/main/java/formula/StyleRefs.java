/*
 * Collects the a:effectRef, a:fillRef, a:fontRef and a:lnRef children of an element by wrapping
 * each one. create parses the element, and onReleased releases whichever of the four were found.
 */
package formula;

/**
 * Holds the four style reference children of a shape style, each kept as a SimpleContainer wrapper
 * around its own element. A field stays null until its child is read.
 */
final class StyleRefs extends ShapeOptionReader
{
    private SimpleContainer effectRef = null;
    private SimpleContainer fillRef = null;
    private SimpleContainer fontRef = null;
    private SimpleContainer lnRef = null;
    
    private StyleRefs(XmlElement model)
    {
        super(model);
        effectRef = null;
        fillRef = null;
        fontRef = null;
        lnRef = null;
    }
    
    /**
     * Fields that are still null, meaning that child never appeared, are skipped.
     */
    @Override public final void onReleased()
    {
        if (effectRef != null)
        {
            effectRef.release();
            effectRef = null;
        }
        if (fillRef != null)
        {
            fillRef.release();
            fillRef = null;
        }
        if (fontRef != null)
        {
            fontRef.release();
            fontRef = null;
        }
        if (lnRef != null)
        {
            lnRef.release();
            lnRef = null;
        }
    }
    
    public static StyleRefs create(XmlElement model, ShapeContext info)
    {
        StyleRefs result = new StyleRefs(model);
        result.parseChildren(info);
        return result;
    }
    
    /**
     * These names use the a: prefix rather than dgm:, so a dgm-prefixed ref does not match and
     * goes to the superclass. Contents are not parsed, only wrapped, and a repeated name replaces
     * the earlier wrapper.
     */
    @Override public final boolean readComplex(XmlElement part, ShapeContext info)
    {
        boolean flag;
        if (part.equalsString("a:effectRef"))
        {
            effectRef = new SimpleContainer(part);
            flag = true;
        }
        else
        if (part.equalsString("a:fillRef"))
        {
            fillRef = new SimpleContainer(part);
            flag = true;
        }
        else
        if (part.equalsString("a:fontRef"))
        {
            fontRef = new SimpleContainer(part);
            flag = true;
        }
        else
        if (part.equalsString("a:lnRef"))
        {
            lnRef = new SimpleContainer(part);
            flag = true;
        }
        else
            flag = super.readComplex(part, info);
        return flag;
    }
}
