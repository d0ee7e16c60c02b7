/*
 * Gathers every dgm:pt child into a list of DataPoint2 objects through parseAll. The list is
 * created at construction, and it is cleared and released on release.
 */
package formula;

final class PointList extends ShapeOptionReader {
    public ValueList points;

    private PointList(XmlElement element) {
        super(element);
        this.points = CurrencyData.newDefault();
    }

    /**
     * The list's entries are cleared before the list itself is released and dropped.
     */
    @Override
    public final void onReleased() {
        CurrencyData.clearList(this.points);
        if (this.points != null) {
            this.points.release();
            this.points = null;
        }
    }

    public static PointList parse(XmlElement scope, ShapeContext holder) {
        PointList element = new PointList(scope);
        element.parseAll(holder);
        return element;
    }

    @Override
    public final boolean readComplex(XmlElement child, ShapeContext holder) {
        boolean loaded;
        // Each point is parsed with the same context that this list received.
        if (child.equalsString("dgm:pt")) {
            DataPoint2 item = DataPoint2.parse(child, holder);
            CurrencyData.addItem(this.points, item, false);
            loaded = true;
        } else {
            loaded = super.readComplex(child, holder);
        }
        return loaded;
    }
}
