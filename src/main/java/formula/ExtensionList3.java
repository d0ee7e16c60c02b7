/*
 * Gathers the a:ext children of an element into an owned list, wrapping each one in a plain
 * ShapeOptionReader built from the child with no further reading. Other children are skipped.
 */
package formula;

final class ExtensionList3 extends ShapeOptionReader {
	public ValueList extensions = null;

	private ExtensionList3(XmlElement element) {
		super(element);
		// Created eagerly so parse can append without a null check; the field is public, so
		// callers can read the gathered extensions directly.
		this.extensions = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		// The contained readers are released before the list that holds them.
		CurrencyData.releaseAll(this.extensions);
		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}
	}

	public static final ExtensionList3 parse(XmlElement element) {
		ExtensionList3 result = new ExtensionList3(
				element);
		ValueList children = element.children;
		int i = CurrencyData.sizeOf(children);
		for (int j = 0; j < i; j++) {
			XmlElement child = CurrencyData.itemAt(
					children, j);
			if (child.equalsString("a:ext")) {
				ShapeOptionReader extension = new ShapeOptionReader(
						child);
				CurrencyData.appendItem(result.extensions,
						extension, false);
			}
		}
		return result;
	}
}
