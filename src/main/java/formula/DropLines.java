/*
 * Wraps an element whose whole content is read by the inherited readAll, using the shape context;
 * it declares no fields.
 */
package formula;

final class DropLines extends ValueElement2 {
    private DropLines(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static DropLines parse(XmlElement xmlEl, ShapeContext context) {
        DropLines obj = new DropLines(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
