/*
 * Builds a chart surface from its XML element by dispatching each child on its exact tag name.
 * Extension list, picture options, shape properties and thickness are each parsed by their own
 * class. Only shapeProperties is public; the other fields are private and serve only to be
 * released. Unrecognised children go to the inherited readComplex, and onReleased frees each
 * non-null field and clears it.
 */
package formula;

final class Surface2 extends ValueElement2 {
    private ExtensionList2 extensions = null;
    private PlainChartElement pictureOptions = null;
    public ShapeProperties7 shapeProperties = null;
    /**
     * The c:thickness child is parsed through ChartVaryColors.create, so this field has that type.
     */
    private ChartVaryColors thickness = null;
    
    private Surface2(XmlElement xmlEl) {
        super(xmlEl);
        
        this.extensions = null;
        this.pictureOptions = null;
        this.shapeProperties = null;
        this.thickness = null;
    }
    
    @Override
    public final void onReleased() {
        // Clearing each field after release means a later call finds only nulls and releases
        // nothing twice.
        if (this.extensions!=null) {
            this.extensions.release();
            this.extensions = null;}
        if (this.pictureOptions!=null) {
            this.pictureOptions.release();
            this.pictureOptions = null;}
        if (this.shapeProperties!=null) {
            this.shapeProperties.release();
            this.shapeProperties = null;}
        if (this.thickness!=null) {
            this.thickness.release();
            this.thickness = null;}
    }
    
    public static Surface2 parse(XmlElement xmlEl, ShapeContext context) {
        Surface2 obj = new Surface2(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = (XmlElement)CurrencyData.itemAt(values, index);
            if (childEl.equalsString("c:extLst")) {
                obj.extensions = ExtensionList2.parse(childEl, context);}
            else if (childEl.equalsString("c:pictureOptions")) {
                obj.pictureOptions = PlainChartElement.parse(childEl, context);}
            else if (childEl.equalsString("c:spPr")) {
                obj.shapeProperties = ShapeProperties7.parse(childEl, context);}
            else if (childEl.equalsString("c:thickness")) {
                // Unlike the other children, thickness is built without the shape context.
                obj.thickness = ChartVaryColors.create(childEl);}
            else {
                // When a recognised tag repeats, the last occurrence overwrites its field.
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
