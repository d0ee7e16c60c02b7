/*
 * Wraps a layout element read entirely by the inherited readAll with the shape context; it holds
 * no fields.
 */
package formula;

final class Layout2 extends ValueElement2 {
    private Layout2(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Layout2 parse(XmlElement xmlEl, ShapeContext context) {
        Layout2 obj = new Layout2(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
