package formula;

/**
 * Has no fields of its own. All parsing is done by LeafElement through readAll.
 */
final class ListNode extends ShapeOptionReader {
	private ListNode(XmlElement paramXmlElement) {
		super(paramXmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static final ListNode parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		ListNode localListNode = new ListNode(paramXmlElement);
		localListNode.readAll(paramShapeContext);
		return localListNode;
	}
}
