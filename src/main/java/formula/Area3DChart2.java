/*
 * Builds an area chart group from its XML element in one pass over the children, in document
 * order. c:axId and c:ser entries are appended to the axIds and series lists. c:bandFmts, c:extLst
 * and c:wireframe each fill one field, and any other child goes to the inherited readComplex.
 * Releasing is left to AreaChartBase.
 */
package formula;

final class Area3DChart2 extends AreaChartBase {
    private Area3DChart2(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
        super.onReleased();
    }

    public static Area3DChart2 create(XmlElement element, ShapeContext context) {
        Area3DChart2 chart = new Area3DChart2(element);
        ValueList points = element.children;
        int count = CurrencyData.sizeOf(points);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.elementAt(points, i);
            // Tags are matched exactly. A repeated single-value tag such as c:wireframe replaces
            // the earlier field, while repeated c:axId or c:ser entries accumulate in order.
            if (child.equalsString("c:axId")) {
                IntValue axId = IntValue.parse(child);
                CurrencyData.addItem(chart.axIds, axId, false);
            } else if (child.equalsString("c:bandFmts")) {
                chart.bandFormats = BandFormats.parse(child, context);
            } else if (child.equalsString("c:extLst")) {
                chart.extLst = ExtensionList2.parse(child, context);
            } else if (child.equalsString("c:ser")) {
                AreaSeries series = AreaSeries.parse(child, context);
                CurrencyData.addItem(chart.series, series, false);
            } else if (child.equalsString("c:wireframe")) {
                chart.wireframe = BooleanValue.parse(child);
            } else {
                chart.readComplex(child, context);
            }
        }
        return chart;
    }
}
