package formula;

/**
 * Holds the "dgm:cxn" children of one element as parsed Connection objects, in document order.
 * Children with other names are skipped, and attributes on this element are not read.
 */
final class ConnectionList extends ShapeOptionReader {
	private ValueList connections = null;

	private ConnectionList(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.connections = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		// Runs while the list is still referenced, before the list itself is released and the
		// field is cleared.
		CurrencyData.releaseAll(this.connections);
		if (this.connections != null) {
			this.connections.release();
			this.connections = null;
		}
	}

	public static final ConnectionList parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ConnectionList localConnectionList = new ConnectionList(
				paramXmlElement);
		ValueList localValueList = paramXmlElement.children;
		int i = CurrencyData.sizeOf(localValueList);
		for (int j = 0; j < i; j++) {
			XmlElement localXmlElement = (XmlElement) CurrencyData.itemAt(
					localValueList, j);
			if (localXmlElement.equalsString("dgm:cxn")) {
				Connection localConnection = Connection.parse(localXmlElement,
						paramShapeContext);
				CurrencyData.appendItem(localConnectionList.connections,
						localConnection, false);
			}
		}
		return localConnectionList;
	}
}
