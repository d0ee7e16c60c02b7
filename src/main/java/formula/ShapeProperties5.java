/*
 * Parses a wrapper element whose only interpreted child is c:spPr. The resulting ShapeProperties7
 * is owned here and released in onReleased, and any other child is passed to the inherited
 * readComplex.
 */
package formula;

final class ShapeProperties5 extends ValueElement2 {
    /**
     * Null when there is no c:spPr child. It is private, so it is only held so that it can be
     * released.
     */
    private ShapeProperties7 shapeProperties = null;
    
    private ShapeProperties5(XmlElement xmlEl) {
        super(xmlEl);
        
        this.shapeProperties = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.shapeProperties!=null) {
            this.shapeProperties.release();
            this.shapeProperties = null;}
    }
    
    public static ShapeProperties5 parse(XmlElement xmlEl, ShapeContext context) {
        ShapeProperties5 obj = new ShapeProperties5(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = (XmlElement)CurrencyData.itemAt(values, index);
            // The last c:spPr child in document order is the one kept.
            if (childEl.equalsString("c:spPr")) {
                obj.shapeProperties = ShapeProperties7.parse(childEl, context);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
