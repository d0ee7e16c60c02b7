package formula;

/**
 * Collects the "a:ext" children, each wrapped in a ShapeOptionReader, in document order. The list
 * is public and is created empty, never null, until release.
 */
final class ExtensionList3 extends ShapeOptionReader {
	public ValueList extensions = null;

	private ExtensionList3(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.extensions = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		// Runs while the list is still referenced, before the list itself is released and cleared.
		CurrencyData.releaseAll(this.extensions);
		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}
	}

	/**
	 * Takes no context. Children with other names are ignored.
	 */
	public static final ExtensionList3 parse(XmlElement paramXmlElement) {
		ExtensionList3 localExtensionList3 = new ExtensionList3(
				paramXmlElement);
		ValueList localValueList = paramXmlElement.children;
		int i = CurrencyData.sizeOf(localValueList);
		for (int j = 0; j < i; j++) {
			XmlElement localXmlElement = (XmlElement) CurrencyData.itemAt(
					localValueList, j);
			if (localXmlElement.equalsString("a:ext")) {
				ShapeOptionReader localShapeOptionReader = new ShapeOptionReader(
						localXmlElement);
				CurrencyData.appendItem(localExtensionList3.extensions,
						localShapeOptionReader, false);
			}
		}
		return localExtensionList3;
	}
}
