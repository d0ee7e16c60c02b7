/*
 * Collects each dgm:cxn child of an element as a parsed Connection in an owned list. The element's
 * attributes and any other children are not read here.
 */
package formula;

final class ConnectionList extends ShapeOptionReader {
	private ValueList connections = null;

	private ConnectionList(XmlElement element) {
		super(element);
		// Created up front so parse can append to it without a null check.
		this.connections = CurrencyData.newDefault();
	}

	@Override
	public final void onReleased() {
		// The contained connections are released before the list that holds them.
		CurrencyData.releaseAll(this.connections);
		if (this.connections != null) {
			this.connections.release();
			this.connections = null;
		}
	}

	public static final ConnectionList parse(XmlElement element,
			ShapeContext context) {
		ConnectionList result = new ConnectionList(
				element);
		ValueList children = element.children;
		int i = CurrencyData.sizeOf(children);
		for (int j = 0; j < i; j++) {
			XmlElement child = CurrencyData.itemAt(
					children, j);
			// Matching children are appended in document order; any other child is skipped.
			if (child.equalsString("dgm:cxn")) {
				Connection connection = Connection.parse(child,
						context);
				CurrencyData.appendItem(result.connections,
						connection, false);
			}
		}
		return result;
	}
}
