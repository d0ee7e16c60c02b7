/*
 * Wraps a shape element read entirely by the inherited readAll with the shape context; it holds no
 * fields.
 */
package formula;

final class Shape4 extends ValueElement2 {
    private Shape4(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Shape4 parse(XmlElement xmlEl, ShapeContext context) {
        Shape4 obj = new Shape4(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
