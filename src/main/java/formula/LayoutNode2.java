package formula;

/**
 * Layout node that keeps three attributes as unquoted strings and accepts "dgm:varLst" children.
 * Attributes and children it does not know go to LayoutDefinition.
 */
final class LayoutNode2 extends LayoutDefinition {
	private StringValue channelOrder = null;
	private StringValue moveWith = null;
	private StringValue styleLabel = null;
	private DiagramProperties variables = null;

	private LayoutNode2(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.channelOrder = null;
		this.moveWith = null;
		this.styleLabel = null;
		this.variables = null;
	}

	/**
	 * Releases only the three attribute strings. Other data belongs to the superclass.
	 */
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

	public static final LayoutNode2 parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		LayoutNode2 localLayoutNode2 = new LayoutNode2(paramXmlElement);
		localLayoutNode2.readAll(paramShapeContext);
		return localLayoutNode2;
	}

	/**
	 * Maps "chOrder" and "styleLbl" to the longer field names. A repeated attribute replaces the
	 * earlier value.
	 */
	@Override
	public final boolean readOption(LiteralValue paramLiteralValue,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		if (paramLiteralValue.isNamed("chOrder"))
			this.channelOrder = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("moveWith"))
			this.moveWith = paramLiteralValue.unquoted(true);
		else if (paramLiteralValue.isNamed("styleLbl"))
			this.styleLabel = paramLiteralValue.unquoted(true);
		else
			handled = super.readOption(paramLiteralValue, paramShapeContext);
		return handled;
	}

	@Override
	public final boolean readComplex(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		boolean handled = true;
		// The parsed variables are appended to the inherited children list, not stored in the
		// variables field. Each "dgm:varLst" adds one more entry.
		if (paramXmlElement.equalsString("dgm:varLst")) {
			DiagramProperties localDiagramProperties = DiagramProperties.create(
					paramXmlElement, paramShapeContext);
			CurrencyData.appendItem(this.children, localDiagramProperties, false);
		} else {
			handled = super.readComplex(paramXmlElement, paramShapeContext);
		}
		return handled;
	}
}
