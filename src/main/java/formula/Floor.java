/*
 * Parses a chart floor element. The only child it interprets itself is c:spPr, whose shape
 * properties it owns and releases in onReleased; every other child goes to the inherited
 * readComplex.
 */
package formula;

final class Floor extends ValueElement2 {
    /**
     * Null when the floor has no c:spPr child.
     */
    private ShapeProperties7 shapeProperties = null;
    
    private Floor(XmlElement xmlEl) {
        super(xmlEl);
        
        this.shapeProperties = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.shapeProperties!=null) {
            this.shapeProperties.release();
            this.shapeProperties = null;}
    }
    
    public static Floor parse(XmlElement xmlEl, ShapeContext context) {
        Floor obj = new Floor(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            // Each c:spPr child overwrites the field, so the last one in document order is kept.
            if (childEl.equalsString("c:spPr")) {
                obj.shapeProperties = ShapeProperties7.parse(childEl, context);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
