/*
 * Builds a chart legend from its XML element in one pass over the children. Each recognised tag is
 * parsed by its own class into a field, and unrecognised tags go to the inherited readComplex.
 * Fields that are still null after parse correspond to children that were absent, so callers must
 * null-check them. onReleased releases every non-null field and nulls it, so a second release call
 * finds nothing left to free.
 */
package formula;

final class Legend extends ValueElement2 {
    private ExtensionList2 extensions = null;
    /**
     * Public fields such as layout, legendPosition, overlay and textProperties can be read
     * directly by callers. The private ones are kept only so that they can be released.
     */
    public ManualLayout layout = null;
    private LegendEntry legendEntry = null;
    public LegendPosition legendPosition = null;
    public ScaleOrientationFlag overlay = null;
    private ShapeProperties7 shapeProperties = null;
    public TextBody4 textProperties = null;
    
    private Legend(XmlElement xmlEl) {
        super(xmlEl);
        
        this.extensions = null;
        this.layout = null;
        this.legendEntry = null;
        this.legendPosition = null;
        this.overlay = null;
        this.shapeProperties = null;
        this.textProperties = null;
    }
    
    @Override
    public final void onReleased() {
        // Each field is released only if it was parsed, and is then cleared so that no released
        // object stays reachable through the legend.
        if (this.extensions!=null) {
            this.extensions.release();
            this.extensions = null;}
        if (this.layout!=null) {
            this.layout.release();
            this.layout = null;}
        if (this.legendEntry!=null) {
            this.legendEntry.release();
            this.legendEntry = null;}
        if (this.legendPosition!=null) {
            this.legendPosition.release();
            this.legendPosition = null;}
        if (this.overlay!=null) {
            this.overlay.release();
            this.overlay = null;}
        if (this.shapeProperties!=null) {
            this.shapeProperties.release();
            this.shapeProperties = null;}
        if (this.textProperties!=null) {
            this.textProperties.release();
            this.textProperties = null;}
    }
    
    public static Legend parse(XmlElement xmlEl, ShapeContext context) {
        Legend obj = new Legend(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            // Children are matched on their exact tag name, including the c: prefix, so the same
            // tag under another prefix falls through to readComplex.
            if (childEl.equalsString("c:extLst")) {
                obj.extensions = ExtensionList2.parse(childEl, context);}
            else if (childEl.equalsString("c:layout")) {
                obj.layout = ManualLayout.parse(childEl, context);}
            else if (childEl.equalsString("c:legendEntry")) {
                obj.legendEntry = LegendEntry.parse(childEl, context);}
            else if (childEl.equalsString("c:legendPos")) {
                obj.legendPosition = LegendPosition.parse(childEl);}
            else if (childEl.equalsString("c:overlay")) {
                // The overlay child is read through ScaleOrientationFlag.parseVal and takes no
                // shape context.
                obj.overlay = ScaleOrientationFlag.parseVal(childEl);}
            else if (childEl.equalsString("c:spPr")) {
                obj.shapeProperties = ShapeProperties7.parse(childEl, context);}
            else if (childEl.equalsString("c:txPr")) {
                // Text properties are built with TextBody4.create rather than a parse method, and
                // that call receives the context.
                obj.textProperties = TextBody4.create(childEl, context);}
            else {
                // If a recognised tag repeats, the last occurrence replaces the field.
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
