/*
 * Extends the layout-definition reader for a layout node, keeping the chOrder, moveWith and
 * styleLbl attributes as unquoted strings. readComplex handles dgm:varLst itself by building a
 * DiagramProperties and appending it to the inherited children list, and forwards any other
 * element to the superclass. parse creates the node and runs readAll with the caller's context.
 */
package formula;

final class LayoutNode2 extends LayoutDefinition {
	private StringValue channelOrder = null;
	private StringValue moveWith = null;
	private StringValue styleLabel = null;
	private DiagramProperties variables = null;

	private LayoutNode2(XmlElement element) {
		super(element);
		this.channelOrder = null;
		this.moveWith = null;
		this.styleLabel = null;
		this.variables = null;
	}

	@Override
	public final void onReleased() {
		if (this.channelOrder != null) {
			this.channelOrder.release();
			this.channelOrder = null;
		}
		if (this.moveWith != null) {
			this.moveWith.release();
			this.moveWith = null;
		}
		if (this.styleLabel != null) {
			this.styleLabel.release();
			this.styleLabel = null;
		}
	}

	public static final LayoutNode2 parse(XmlElement element,
			ShapeContext context) {
		LayoutNode2 node = new LayoutNode2(element);
		node.readAll(context);
		return node;
	}

	@Override
	public final boolean readOption(LiteralValue attribute,
			ShapeContext context) {
		boolean handled = true;
		// chOrder is stored as channelOrder and styleLbl as styleLabel; moveWith keeps its name.
		if (attribute.isNamed("chOrder"))
			this.channelOrder = attribute.unquoted(true);
		else if (attribute.isNamed("moveWith"))
			this.moveWith = attribute.unquoted(true);
		else if (attribute.isNamed("styleLbl"))
			this.styleLabel = attribute.unquoted(true);
		else
			handled = super.readOption(attribute, context);
		return handled;
	}

	@Override
	public final boolean readComplex(XmlElement element,
			ShapeContext context) {
		boolean handled = true;
		// Each dgm:varLst element yields its own DiagramProperties entry, so an element with two
		// such children gets two entries.
		if (element.equalsString("dgm:varLst")) {
			DiagramProperties properties = DiagramProperties.create(
					element, context);
			// The properties go into the inherited children list, not into a field of this class.
			CurrencyData.appendItem(this.children, properties, false);
		} else {
			handled = super.readComplex(element, context);
		}
		return handled;
	}
}
