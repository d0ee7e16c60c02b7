/*
 * Builds an area chart group from its XML element by walking the children once, in document order.
 * Each known child tag is parsed by its own class, with the shared shape context passed on where
 * that class takes one. Axis ids and series are appended to lists inherited from ChartGroup2,
 * while other known children are stored in single fields. Unknown children go to the inherited
 * readComplex. Only gapDepth is declared here, so only gapDepth is released in onReleased.
 */
package formula;

// Handle Area chart
final class AreaChart2 extends ChartGroup2 {
    /**
     * Owned by this group and released with it; it stays null when the element has no c:gapDepth
     * child.
     */
    private GapDepth gapDepth = null;
    
    private AreaChart2(XmlElement xmlEl) {
        super(xmlEl);
        
        this.gapDepth = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.gapDepth!=null) {
            this.gapDepth.release();
            this.gapDepth = null;}
    }
    
    public static AreaChart2 parse(XmlElement xmlEl, ShapeContext context) {
        AreaChart2 obj = new AreaChart2(xmlEl);
        
        // A child element that repeats, such as two c:axId children, appends two entries, whereas
        // a repeated single-valued tag leaves only the last one parsed in its field.
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        for (int index=0; index<count; index++) {
            XmlElement childEl = (XmlElement)CurrencyData.itemAt(values, index);
            if (childEl.equalsString("c:axId")) {
                IntValue item1 = IntValue.parse(childEl);
                CurrencyData.addToList(obj.axIds, item1, false);}
            else if (childEl.equalsString("c:dLbls")) {
                obj.dataLabels = DataLabels.parse(childEl, context);}
            else if (childEl.equalsString("c:dropLines")) {
                obj.dropLines = DropLines.parse(childEl, context);}
            else if (childEl.equalsString("c:extLst")) {
                obj.extLst = ExtensionList2.parse(childEl, context);}
            else if (childEl.equalsString("c:gapDepth")) {
                obj.gapDepth = GapDepth.parse(childEl, context);}
            else if (childEl.equalsString("c:grouping")) {
                obj.grouping = Grouping.parse(childEl);}
            else if (childEl.equalsString("c:ser")) {
                LineSeries item1 = LineSeries.parse(childEl, context);
                CurrencyData.addToList(obj.series, item1, false);}
            else if (childEl.equalsString("c:varyColors")) {
                obj.varyColors = DiscardedValue.parse(childEl);}
            else {
                // A tag matching none of the branches above is handed to the base class, so it is
                // still read rather than skipped.
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
