/*
 * Wraps a chart element, reads it through the inherited readAll, and then scans its children for
 * c:spPr to fill shapeProperties. onReleased releases that field and clears it.
 */
package formula;

final class ChartShapeProperties extends ValueElement2 {
    public ShapeProperties7 shapeProperties = null;

    private ChartShapeProperties(XmlElement element) {
        super(element);
        this.shapeProperties = null;
    }

    @Override
    public final void onReleased() {
        if (this.shapeProperties != null) {
            this.shapeProperties.release();
            this.shapeProperties = null;
        }
    }

    public static ChartShapeProperties create(XmlElement element, ShapeContext context) {
        ChartShapeProperties properties = new ChartShapeProperties(element);
        properties.readAll(context);
        ValueList children = element.children;
        int count = CurrencyData.sizeOf(children);
        // Every child is checked even after a match. If there are several c:spPr children, the
        // last one parsed is the one kept in the field.
        for (int i = 0; i < count; i++) {
            XmlElement child = CurrencyData.elementAt(children, i);
            if (((CharSpan) child).equalsString("c:spPr")) {
                properties.shapeProperties = ShapeProperties7.parse(child, context);
            }
        }
        return properties;
    }
}
