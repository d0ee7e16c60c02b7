/*
 * Reads a shape element entirely through the inherited ColorTransform behaviour via readAll; it
 * stores nothing of its own, so releasing frees nothing extra.
 */
package formula;

final class ShapeNode2 extends ColorTransform {
	private ShapeNode2(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final ShapeNode2 parse(XmlElement element,
			ShapeContext context) {
		ShapeNode2 node = new ShapeNode2(element);
		node.readAll(context);
		return node;
	}
}
