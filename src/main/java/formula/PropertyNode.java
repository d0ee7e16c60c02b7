/*
 * Reads an element entirely through the inherited BaseColorElement behaviour via readAll; the
 * class has no fields, so onReleased is empty.
 */
package formula;

final class PropertyNode extends BaseColorElement {
	private PropertyNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final PropertyNode parse(XmlElement element,
			ShapeContext context) {
		PropertyNode node = new PropertyNode(element);
		node.readAll(context);
		return node;
	}
}
