/*
 * Holds a cached set of chart points. create reads the element through the inherited readAll, and
 * readComplex stores c:pt children as ChartIndexed entries in a list, c:ptCount as the count and
 * c:extLst as extensions. onReleased releases all three.
 */
package formula;

final class PointCache extends ValueElement2 {
    private ExtensionList2 extensions = null;
    private ValueList points = null;
    private IntValueNode pointCount = null;

    private PointCache(XmlElement element) {
        super(element);
        this.extensions = null;
        // The points list exists from construction on, so c:pt entries can be appended without a
        // null check.
        this.points = CurrencyData.newDefault();
        this.pointCount = null;
    }

    @Override
    public final void onReleased() {
        if (this.extensions != null) {
            this.extensions.release();
            this.extensions = null;
        }
        CurrencyData.clearList(this.points);
        if (this.points != null) {
            this.points.release();
            this.points = null;
        }
        if (this.pointCount != null) {
            this.pointCount.release();
            this.pointCount = null;
        }
    }

    public static PointCache create(XmlElement element, ShapeContext context) {
        PointCache cache = new PointCache(element);
        cache.readAll(context);
        return cache;
    }

    @Override
    public final boolean readComplex(XmlElement child, ShapeContext context) {
        if (child.equalsString("c:extLst")) {
            this.extensions = ExtensionList2.parse(child, context);
            return true;
        } else if (child.equalsString("c:pt")) {
            // Points are appended in the order their c:pt elements appear.
            ChartIndexed point = ChartIndexed.load(child, context);
            CurrencyData.addItem(this.points, point, false);
            return true;
        } else if (child.equalsString("c:ptCount")) {
            this.pointCount = IntValueNode.parse(child);
            return true;
        } else {
            // Returning true marks the child as consumed here. Any other tag is left to the base
            // class, whose result is passed back unchanged.
            return super.readComplex(child, context);
        }
    }
}
