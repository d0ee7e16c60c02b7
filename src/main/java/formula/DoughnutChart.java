/*
 * Builds a doughnut chart from its XML element by dispatching each child on its tag name. Hole
 * size and first slice angle are stored in fields declared here and released in onReleased. Data
 * labels, extensions, vary-colors and the pie series list are inherited from PieChartBase. Any
 * child not recognised here goes to the inherited readComplex.
 */
package formula;

final class DoughnutChart extends PieChartBase {
    /**
     * Both fields are null until the matching child is seen, so callers must null-check them
     * before reading their values.
     */
    public HoleSize holeSize = null;
    public FirstSliceAngle firstSliceAngle = null;
    
    private DoughnutChart(XmlElement xmlEl) {
        super(xmlEl);
        
        this.holeSize = null;
        this.firstSliceAngle = null;
    }
    
    @Override
    public final void onReleased() {
        if (this.holeSize!=null) {
            this.holeSize.release();
            this.holeSize = null;}
        if (this.firstSliceAngle!=null) {
            this.firstSliceAngle.release();
            this.firstSliceAngle = null;}
    }
    
    public static DoughnutChart parse(XmlElement xmlEl, ShapeContext context) {
        DoughnutChart obj = new DoughnutChart(xmlEl);
        
        ValueList values = xmlEl.children;
        int count = CurrencyData.sizeOf(values);
        // Children are visited in document order, so if a tag repeats, the last one parsed is the
        // one kept in its field.
        for (int index=0; index<count; index++) {
            XmlElement childEl = CurrencyData.itemAt(values, index);
            if (((CharSpan)childEl).equalsString("c:dLbls")) {
                obj.dataLabels = DataLabels.parse(childEl, context);}
            else if (((CharSpan)childEl).equalsString("c:extLst")) {
                obj.extLst = ExtensionList2.parse(childEl, context);}
            else if (((CharSpan)childEl).equalsString("c:holeSize")) {
                obj.holeSize = HoleSize.parse(childEl);}
            else if (((CharSpan)childEl).equalsString("c:firstSliceAng")) {
                obj.firstSliceAngle = FirstSliceAngle.parse(childEl);}
            else if (((CharSpan)childEl).equalsString("c:ser")) {
                PieSeries item1 = PieSeries.parse(childEl, context);
                CurrencyData.addToList(obj.series, item1, false);}
            else if (((CharSpan)childEl).equalsString("c:varyColors")) {
                obj.varyColors = DiscardedValue.parse(childEl);}
            else {
                obj.readComplex(childEl, context);}}
        
        return obj;
    }
}
