/*
 * Creates an area chart group by walking the element's children once. Axis ids and series are
 * collected into lists, band formats, extensions and the wireframe flag are stored in fields, and
 * unrecognised children are handed to readComplex. Cleanup is inherited from AreaChartBase.
 */
package formula;

final class AreaChart3 extends AreaChartBase {
    private AreaChart3(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
        super.onReleased();
    }

    public static AreaChart3 create(XmlElement element, ShapeContext context) {
        AreaChart3 chart = new AreaChart3(element);
        ValueList points = element.children;
        int count = CurrencyData.sizeOf(points);
        for (int i = 0; i < count; i++) {
            XmlElement child = (XmlElement) CurrencyData.elementAt(points, i);
            // Each child is tested against the tags in a fixed order. A later c:bandFmts, c:extLst
            // or c:wireframe overwrites the earlier one, while c:axId and c:ser children are
            // appended.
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
