/*
 * Wraps a chart element whose val attribute is fetched, converted with toInt and released. The
 * converted value is not stored, and with no fields onReleased frees nothing.
 */
package formula;

final class ChartVaryColors extends ValueElement2 {
    private ChartVaryColors(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static ChartVaryColors create(XmlElement element) {
        ChartVaryColors colors = new ChartVaryColors(element);
        ValueHolder data = new ValueHolder();
        element.getAttributeValue("val", data);
        StringValue text = (StringValue) data.take();
        if (text != null) {
            text.toInt();
            text.release();
        }
        return colors;
    }
}
