/*
 * Wraps an outline element read entirely by the inherited readAll with the shape context; it keeps
 * no fields.
 */
package formula;

final class Outline2 extends ValueElement2 {
    private Outline2(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static Outline2 parse(XmlElement xmlEl, ShapeContext context) {
        Outline2 obj = new Outline2(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
