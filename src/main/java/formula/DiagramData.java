package formula;

/**
 * Parsed diagram data element. Each recognised child name fills one field. If a child repeats, the
 * last occurrence is kept. Any field may stay null when its child is absent.
 */
final class DiagramData extends ShapeOptionReader {
	private XmlDeclaration owner = null;
	private FillStyleList background = null;
	private ConnectionList connections = null;
	public ExtensionList3 extensions = null;
	public PointList pointList = null;
	private EffectStyleList whole = null;

	private DiagramData(XmlDeclaration paramXmlDeclaration,
			XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.owner = paramXmlDeclaration;
		this.background = null;
		this.connections = null;
		this.extensions = null;
		this.pointList = null;
		this.whole = null;
	}

	/**
	 * Also releases the declaration passed to the constructor, so this object owns it once parsing
	 * has succeeded.
	 */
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

	/**
	 * Returns null for a null declaration. Otherwise parsing starts from the declaration's
	 * endMarker element. The context argument is not forwarded, so children are parsed with a null
	 * context.
	 */
	public static final DiagramData parse(XmlDeclaration paramXmlDeclaration,
			ShapeContext paramShapeContext) {
		return paramXmlDeclaration != null ? parse(paramXmlDeclaration,
				paramXmlDeclaration.endMarker, null) : null;
	}

	public static final DiagramData parse(XmlDeclaration paramXmlDeclaration,
			XmlElement paramXmlElement, ShapeContext paramShapeContext) {
		DiagramData localDiagramData = new DiagramData(paramXmlDeclaration,
				paramXmlElement);
		ValueList localValueList = paramXmlElement.children;
		int i = CurrencyData.sizeOf(localValueList);
		for (int j = 0; j < i; j++) {
			XmlElement localXmlElement = (XmlElement) CurrencyData.itemAt(
					localValueList, j);
			// Children with unlisted names are ignored. No readAll call is made, so this element's
			// own attributes are not read.
			if (localXmlElement.equalsString("dgm:bg"))
				localDiagramData.background = FillStyleList.parse(
						localXmlElement, paramShapeContext);
			else if (localXmlElement.equalsString("dgm:cxnLst"))
				localDiagramData.connections = ConnectionList.parse(
						localXmlElement, paramShapeContext);
			else if (localXmlElement.equalsString("dgm:extLst"))
				localDiagramData.extensions = ExtensionList3
						.parse(localXmlElement);
			else if (localXmlElement.equalsString("dgm:ptLst"))
				localDiagramData.pointList = PointList.parse(localXmlElement,
						paramShapeContext);
			else if (localXmlElement.equalsString("dgm:whole"))
				localDiagramData.whole = EffectStyleList.parse(localXmlElement);
		}
		return localDiagramData;
	}
}
