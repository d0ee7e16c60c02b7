/*
 * Wraps a chart element whose contents are read only through the inherited readAll. With no fields
 * of its own, onReleased has nothing to release.
 */
package formula;

final class ChartNoOpElementB extends ValueElement2 {
    private ChartNoOpElementB(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static ChartNoOpElementB create(XmlElement element, ShapeContext context) {
        ChartNoOpElementB elementB = new ChartNoOpElementB(element);
        elementB.readAll(context);
        return elementB;
    }
}
