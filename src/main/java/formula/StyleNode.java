/*
 * Reads a style element entirely through the inherited layout-definition behaviour via readAll; it
 * has no fields, so onReleased does nothing.
 */
package formula;

final class StyleNode extends LayoutDefinition {
	private StyleNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final StyleNode parse(XmlElement element,
			ShapeContext context) {
		StyleNode node = new StyleNode(element);
		node.readAll(context);
		return node;
	}
}
