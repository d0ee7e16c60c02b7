/*
 * Parses an external data reference from the r:id attribute and an optional c:autoUpdate child.
 * Children other than c:autoUpdate are passed to the inherited readComplex. Both stored values are
 * owned by this object and released in onReleased.
 */
package formula;

final class ExternalData extends ValueElement2 {
    /**
     * Stays null when the element has no r:id attribute.
     */
    private StringValue relationshipId = null;
    private ValueElementC autoUpdate = null;
    
    private ExternalData(XmlElement xmlEl) {
        super(xmlEl);
        
        this.relationshipId = null;
        this.autoUpdate = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.relationshipId!=null) {
            this.relationshipId.release();
            this.relationshipId = null;}
        if (this.autoUpdate!=null) {
            this.autoUpdate.release();
            this.autoUpdate = null;}
    }
    
    public static ExternalData parse(XmlElement xmlEl, ShapeContext context) {
        ExternalData obj = new ExternalData(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("r:id", valWrap0);
        // Unlike the readers that convert val and then release it, this keeps the taken string as
        // a field, so its release is deferred to onReleased.
        obj.relationshipId = (StringValue)valWrap0.take();
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            if (((CharSpan)childEl).equalsString("c:autoUpdate")) {
                // If c:autoUpdate repeats, the last occurrence wins.
                obj.autoUpdate = ValueElementC.parse(childEl);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
