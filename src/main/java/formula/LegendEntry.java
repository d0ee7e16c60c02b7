/*
 * Wraps a legend entry element read entirely by the inherited readAll with the shape context; it
 * declares no fields.
 */
package formula;

final class LegendEntry extends ValueElement2 {
    private LegendEntry(XmlElement xmlEl) {
        super(xmlEl);
    }
    
    @Override
    public final void onReleased() {
    }
    
    public static LegendEntry parse(XmlElement xmlEl, ShapeContext context) {
        LegendEntry obj = new LegendEntry(xmlEl);
        
        obj.readAll(context);
        
        return obj;
    }
}
