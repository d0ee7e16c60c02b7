/*
 * Wraps a chart element as a ShapeOptionReader node that keeps no values of its own, so releasing
 * it has nothing to free.
 */
package formula;

final class ChartPlaceholder extends ShapeOptionReader {
    private ChartPlaceholder(XmlElement element) {
        super(element);
    }
    @Override
    public final void onReleased(){}

	/**
	 * Returns a new node on every call, and nothing from the children is stored on it.
	 */
	public static ChartPlaceholder read(XmlElement element) {
        ChartPlaceholder placeholder = new ChartPlaceholder(element);
        ValueHolder holder = new ValueHolder();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = CurrencyData.valueAt(list, i);
            ((CharSpan)element2).equalsString("c:xxx");
        }
        holder.release();
        return placeholder;
	}
}
