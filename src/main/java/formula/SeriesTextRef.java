/*
 * Parses a series text reference. readComplex stores the c:f child as a CategoryRef formula,
 * c:strCache as a ChartPointList and c:extLst as extensions, and defers other tags to the base
 * class. getSeriesText then reads the first entry of that string cache.
 */
package formula;

final class SeriesTextRef extends ValueElement2 {
    private ExtensionList2 extensions = null;
    private CategoryRef formula = null;
    public ChartPointList stringCache = null;

    private SeriesTextRef(XmlElement element) {
        super(element);
        this.extensions = null;
        this.formula = null;
        this.stringCache = null;
    }

    @Override
    public final void onReleased() {
        if (this.extensions != null) {
            this.extensions.release();
            this.extensions = null;
        }
        if (this.formula != null) {
            this.formula.release();
            this.formula = null;
        }
        if (this.stringCache != null) {
            this.stringCache.release();
            this.stringCache = null;
        }
    }

    public static SeriesTextRef create(XmlElement element, ShapeContext context) {
        // readAll is run at once, so every field is filled before create returns.
        SeriesTextRef ref = new SeriesTextRef(element);
        ref.readAll(context);
        return ref;
    }

    @Override
    public final boolean readComplex(XmlElement child, ShapeContext context) {
        if (child.equalsString("c:extLst")) {
            this.extensions = ExtensionList2.parse(child, context);
            return true;
        } else if (child.equalsString("c:f")) {
            this.formula = CategoryRef.parse(child);
            return true;
        } else if (child.equalsString("c:strCache")) {
            this.stringCache = ChartPointList.parse(child, context);
            return true;
        } else {
            // Tags other than the three above keep the base class's handling and its return value.
            return super.readComplex(child, context);
        }
    }

    // Returns a retained copy of the first cached string, or null.
    public final StringValue getSeriesText() {
        // Relies on stringCache having been set from a c:strCache child. Only the point at index 0
        // is consulted, and later cached strings are ignored.
        ChartIndexed point = (ChartIndexed) CurrencyData.itemAt(this.stringCache.points, 0);
        if (point == null) {
            return null;
        }
        CellValue2 element = point.element;
        // The caller takes over the retained reference and should release it when done. A point
        // whose element holds no value yields null.
        return (StringValue) (element.value == null ? null : element.value.retain());
    }
}
