/*
 * Reads a list element entirely through the inherited ShapeOptionReader behaviour via readAll; it
 * keeps no fields, so releasing it frees nothing extra.
 */
package formula;

final class ListNode extends ShapeOptionReader {
	private ListNode(XmlElement element) {
		super(element);
	}

	@Override
	public final void onReleased() {
	}

	public static final ListNode parse(XmlElement element,
			ShapeContext context) {
		ListNode node = new ListNode(element);
		node.readAll(context);
		return node;
	}
}
