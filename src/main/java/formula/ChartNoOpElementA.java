/*
 * Wraps a chart element and reads its contents through the inherited readAll. It keeps no fields
 * of its own, so onReleased frees nothing.
 */
package formula;

final class ChartNoOpElementA extends ValueElement2 {
    private ChartNoOpElementA(XmlElement element) {
        super(element);
    }

    @Override
    public final void onReleased() {
    }

    public static ChartNoOpElementA create(XmlElement element, ShapeContext context) {
        ChartNoOpElementA elementA = new ChartNoOpElementA(element);
        elementA.readAll(context);
        return elementA;
    }
}
