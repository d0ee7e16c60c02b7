/*
 * Keeps an element's val attribute as an owned string, which is released and cleared in
 * onReleased.
 */
package formula;

final class Text2 extends ValueElement2 {
    private StringValue value12 = null;
    
    private Text2(XmlElement xmlEl) {
        super(xmlEl);
        
        this.value12 = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.value12!=null) {
            this.value12.release();
            this.value12 = null;}
    }
    
    public static Text2 parse(XmlElement xmlEl) {
        Text2 obj = new Text2(xmlEl);
        
        ValueHolder valWrap0 = new ValueHolder();
        xmlEl.getAttributeValue("val", valWrap0);
        // The taken string is stored without conversion and stays null when val is absent.
        // Ownership moves to the field.
        obj.value12 = (StringValue)valWrap0.take();
        
        return obj;
    }
}
