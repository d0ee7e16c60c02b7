/*
 * Base container that recognizes an unprefixed extLst child for every subclass whose readComplex
 * defers to it. It stores that child and releases it later.
 */
package formula;

class ExtLstElement extends SimpleContainer
{
    private SoftEdgeEffect extLst = null;
    
    public ExtLstElement(XmlElement owner)
    {
        super(owner);
        
        this.extLst = null;
    }
    
    @Override
    public void onReleased()
    {
        if (this.extLst != null)
        {
            this.extLst.release();
            this.extLst = null;
        }
    }
    
    @Override
    public boolean readComplex(XmlElement element, ShapeContext ctx)
    {
        boolean result = true;
        
        // Returns true when this class claims the child and returns the parent's answer for any
        // other name.
        if (element.equalsString("extLst"))
            this.extLst = SoftEdgeEffect.parse(element, ctx);
        else
            result = super.readComplex(element, ctx);
        
        return result;
    }
}
