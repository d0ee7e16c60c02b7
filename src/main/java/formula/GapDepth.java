/*
 * Wraps a gap-depth element read entirely by the inherited readAll with the shape context; it has
 * no fields.
 */
package formula;

final class GapDepth extends ValueElement2 {
    private GapDepth(XmlElement xmlEl) {
        super(xmlEl);
        
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static GapDepth parse(XmlElement xmlEl, ShapeContext context) {
        GapDepth obj = new GapDepth(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
