/*
 * Builds the diagram data model from an XML declaration, taking the element at the declaration's
 * endMarker and sorting its direct children into background, connection list, extension list,
 * point list and whole-diagram sections. Children are handled by an explicit loop rather than
 * readAll, so attributes on the root element are not read here. The object keeps the declaration
 * as owner and releases it together with the five sections in onReleased.
 */
package formula;

final class DiagramData extends ShapeOptionReader {
	/**
	 * The declaration this data was parsed from; it is released along with the sections in
	 * onReleased.
	 */
	private XmlDeclaration owner = null;
	private FillStyleList background = null;
	private ConnectionList connections = null;
	/**
	 * extensions and pointList are public so other code can read them directly; the other sections
	 * are private.
	 */
	public ExtensionList3 extensions = null;
	public PointList pointList = null;
	private EffectStyleList whole = null;

	/**
	 * Private; the declaration passed in becomes the owner field.
	 */
	private DiagramData(XmlDeclaration declaration,
			XmlElement element) {
		super(element);
		this.owner = declaration;
		this.background = null;
		this.connections = null;
		this.extensions = null;
		this.pointList = null;
		this.whole = null;
	}

	@Override
	public final void onReleased() {
		if (this.owner != null) {
			this.owner.release();
			this.owner = null;
		}
		if (this.background != null) {
			this.background.release();
			this.background = null;
		}
		if (this.connections != null) {
			this.connections.release();
			this.connections = null;
		}
		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}
		if (this.pointList != null) {
			this.pointList.release();
			this.pointList = null;
		}
		if (this.whole != null) {
			this.whole.release();
			this.whole = null;
		}
	}

	public static final DiagramData parse(XmlDeclaration declaration,
			ShapeContext context) {
		// A null declaration yields null; otherwise parsing continues on declaration.endMarker
		// with a null context rather than the one passed in.
		return declaration != null ? parse(declaration,
				declaration.endMarker, null) : null;
	}

	public static final DiagramData parse(XmlDeclaration declaration,
			XmlElement element, ShapeContext context) {
		DiagramData result = new DiagramData(declaration,
				element);
		// Children are matched by name; one not listed below is ignored, and a later child with
		// the same name replaces the earlier section in its field.
		ValueList children = element.children;
		int i = CurrencyData.sizeOf(children);
		for (int j = 0; j < i; j++) {
			XmlElement child = CurrencyData.itemAt(
					children, j);
			if (child.equalsString("dgm:bg"))
				result.background = FillStyleList.parse(
						child, context);
			else if (child.equalsString("dgm:cxnLst"))
				result.connections = ConnectionList.parse(
						child, context);
			else if (child.equalsString("dgm:extLst"))
				result.extensions = ExtensionList3
						.parse(child);
			else if (child.equalsString("dgm:ptLst"))
				result.pointList = PointList.parse(child,
						context);
			else if (child.equalsString("dgm:whole"))
				result.whole = EffectStyleList.parse(child);
		}
		return result;
	}
}
