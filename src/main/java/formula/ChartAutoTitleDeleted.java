/*
 * Wraps one chart element whose val attribute is read as a string, passed through toInt and then
 * released. No field keeps the result, so onReleased has nothing to free.
 */
package formula;

final class ChartAutoTitleDeleted extends ValueElement2 {
    private ChartAutoTitleDeleted(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static ChartAutoTitleDeleted create(XmlElement element) {
        ChartAutoTitleDeleted deleted = new ChartAutoTitleDeleted(element);
        ValueHolder data = new ValueHolder();
        element.getAttributeValue("val", data);
        StringValue text = (StringValue) data.take();
        if (text != null) {
            text.toInt();
            text.release();
        }
        return deleted;
    }
}
