/*
 * Reads an element entirely through the inherited ColorTransform behaviour via readAll; it holds
 * no fields, so releasing it frees nothing extra.
 */
package formula;

final class ConnectionNode extends ColorTransform {
	private ConnectionNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final ConnectionNode parse(XmlElement element,
			ShapeContext context) {
		ConnectionNode result = new ConnectionNode(
				element);
		result.readAll(context);
		return result;
	}
}
