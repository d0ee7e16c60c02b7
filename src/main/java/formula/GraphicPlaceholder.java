/*
 * Wraps a graphic element as a ShapeOptionReader node that holds no values, so its release step
 * has nothing to free.
 */
package formula;

final class GraphicPlaceholder extends ShapeOptionReader {
    private GraphicPlaceholder(XmlElement element) {
        super(element);
    }
    @Override
    public final void onReleased(){}

	/**
	 * A new node is built on every call, and the child walk stores nothing on it.
	 */
	public static GraphicPlaceholder read(XmlElement element) {
        GraphicPlaceholder placeholder = new GraphicPlaceholder(element);
        ValueHolder holder = new ValueHolder();
        ValueList list = element.children;
        int count = CurrencyData.sizeOf(list);
        for (int i = 0; i < count; i++) {
            XmlElement element2 = CurrencyData.valueAt(list, i);
            element2.equalsString("c:xxx");
        }
        holder.release();
        return placeholder;
	}
}
