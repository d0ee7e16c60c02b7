/*
 * Holds a single integer scale value parsed from an element's val attribute.
 */
package formula;

final class Scale extends ValueElement2 {
    public int value = 0;
    
    private Scale(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value = 0;
    }
    
    @Override
    public final void onReleased() {
    }
    
    /**
     * Reads val as an int into value, then releases the attribute string.
     */
    public static Scale parse(XmlElement xmlEl) {
        Scale element = new Scale(xmlEl);
        
        ValueHolder holder = new ValueHolder();
        xmlEl.getAttributeValue("val", holder);
        StringValue val = (StringValue)holder.take();
        // When val is absent, value keeps the 0 that the constructor set.
        if (val!=null) {
            element.value = val.toInt();
            val.release();}
        
        return element;
    }
}
