/*
 * Reads a text element entirely through the inherited ColorTransform behaviour via readAll; it
 * stores no fields of its own, so onReleased is empty.
 */
package formula;

final class TextNode2 extends ColorTransform {
	private TextNode2(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final TextNode2 parse(XmlElement element,
			ShapeContext context) {
		TextNode2 node = new TextNode2(element);
		node.readAll(context);
		return node;
	}
}
