/*
 * Holds an element's text content as an owned string, which is released and nulled in onReleased.
 */
package formula;

final class ValueRef2 extends ValueElement2 {
    public StringValue value8 = null;
    
    private ValueRef2(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value8 = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.value8!=null) {
            this.value8.release();
            this.value8 = null;}
    }
    
    public static ValueRef2 parse(XmlElement xmlEl) {
        ValueRef2 obj = new ValueRef2(xmlEl);
        
        // The string from getText belongs to this object until onReleased releases it.
        obj.value8 = xmlEl.getText(true);
        
        return obj;
    }
}
