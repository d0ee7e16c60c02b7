package formula;

/**
 * Presentation settings for one point. Twenty-seven attributes are kept as unquoted strings. The
 * "dgm:presLayoutVars" and "dgm:style" children are kept as parsed objects. Any field may stay
 * null when its attribute or child is absent.
 */
final class PresentationPoint extends ShapeOptionReader {
	private StringValue coherent3DOff = null;
	private StringValue csCategoryId = null;
	private StringValue csTypeId = null;
	private StringValue customAngle = null;
	private StringValue customFlipHorizontal = null;
	private StringValue customFlipVertical = null;
	private StringValue customLinearFactorNeighborX = null;
	private StringValue customLinearFactorNeighborY = null;
	private StringValue customLinearFactorX = null;
	private StringValue customLinearFactorY = null;
	private StringValue customRadialScaleIncrease = null;
	private StringValue customRadialScaleRadius = null;
	private StringValue customScaleX = null;
	private StringValue customScaleY = null;
	private StringValue customSizeX = null;
	private StringValue customSizeY = null;
	private StringValue customTranslation = null;
	private StringValue loCategoryId = null;
	private StringValue loTypeId = null;
	private StringValue placeholder = null;
	private StringValue placeholderText = null;
	private StringValue presentationAssociationId = null;
	private StringValue presentationName = null;
	private StringValue presentationStyleCount = null;
	private StringValue presentationStyleIndex = null;
	/**
	 * The only public field. Every other field can be reached only inside this class.
	 */
	public StringValue presentationStyleLabel = null;
	private StringValue qsCategoryId = null;
	private StringValue qsTypeId = null;
	private LayoutNode3 presentationLayoutVars = null;
	private StyleRefs style = null;

	private PresentationPoint(XmlElement paramXmlElement) {
		super(paramXmlElement);
		this.coherent3DOff = null;
		this.csCategoryId = null;
		this.csTypeId = null;
		this.customAngle = null;
		this.customFlipHorizontal = null;
		this.customFlipVertical = null;
		this.customLinearFactorNeighborX = null;
		this.customLinearFactorNeighborY = null;
		this.customLinearFactorX = null;
		this.customLinearFactorY = null;
		this.customRadialScaleIncrease = null;
		this.customRadialScaleRadius = null;
		this.customScaleX = null;
		this.customScaleY = null;
		this.customSizeX = null;
		this.customSizeY = null;
		this.customTranslation = null;
		this.loCategoryId = null;
		this.loTypeId = null;
		this.placeholder = null;
		this.placeholderText = null;
		this.presentationAssociationId = null;
		this.presentationName = null;
		this.presentationStyleCount = null;
		this.presentationStyleIndex = null;
		this.presentationStyleLabel = null;
		this.qsCategoryId = null;
		this.qsTypeId = null;
		this.presentationLayoutVars = null;
		this.style = null;
	}

	/**
	 * Releases every string and both child objects, then nulls each one. A second call therefore
	 * finds only nulls and does nothing.
	 */
	@Override
	public final void onReleased() {
		if (this.coherent3DOff != null) {
			this.coherent3DOff.release();
			this.coherent3DOff = null;
		}
		if (this.csCategoryId != null) {
			this.csCategoryId.release();
			this.csCategoryId = null;
		}
		if (this.csTypeId != null) {
			this.csTypeId.release();
			this.csTypeId = null;
		}
		if (this.customAngle != null) {
			this.customAngle.release();
			this.customAngle = null;
		}
		if (this.customFlipHorizontal != null) {
			this.customFlipHorizontal.release();
			this.customFlipHorizontal = null;
		}
		if (this.customFlipVertical != null) {
			this.customFlipVertical.release();
			this.customFlipVertical = null;
		}
		if (this.customLinearFactorNeighborX != null) {
			this.customLinearFactorNeighborX.release();
			this.customLinearFactorNeighborX = null;
		}
		if (this.customLinearFactorNeighborY != null) {
			this.customLinearFactorNeighborY.release();
			this.customLinearFactorNeighborY = null;
		}
		if (this.customLinearFactorX != null) {
			this.customLinearFactorX.release();
			this.customLinearFactorX = null;
		}
		if (this.customLinearFactorY != null) {
			this.customLinearFactorY.release();
			this.customLinearFactorY = null;
		}
		if (this.customRadialScaleIncrease != null) {
			this.customRadialScaleIncrease.release();
			this.customRadialScaleIncrease = null;
		}
		if (this.customRadialScaleRadius != null) {
			this.customRadialScaleRadius.release();
			this.customRadialScaleRadius = null;
		}
		if (this.customScaleX != null) {
			this.customScaleX.release();
			this.customScaleX = null;
		}
		if (this.customScaleY != null) {
			this.customScaleY.release();
			this.customScaleY = null;
		}
		if (this.customSizeX != null) {
			this.customSizeX.release();
			this.customSizeX = null;
		}
		if (this.customSizeY != null) {
			this.customSizeY.release();
			this.customSizeY = null;
		}
		if (this.customTranslation != null) {
			this.customTranslation.release();
			this.customTranslation = null;
		}
		if (this.loCategoryId != null) {
			this.loCategoryId.release();
			this.loCategoryId = null;
		}
		if (this.loTypeId != null) {
			this.loTypeId.release();
			this.loTypeId = null;
		}
		if (this.placeholder != null) {
			this.placeholder.release();
			this.placeholder = null;
		}
		if (this.placeholderText != null) {
			this.placeholderText.release();
			this.placeholderText = null;
		}
		if (this.presentationAssociationId != null) {
			this.presentationAssociationId.release();
			this.presentationAssociationId = null;
		}
		if (this.presentationName != null) {
			this.presentationName.release();
			this.presentationName = null;
		}
		if (this.presentationStyleCount != null) {
			this.presentationStyleCount.release();
			this.presentationStyleCount = null;
		}
		if (this.presentationStyleIndex != null) {
			this.presentationStyleIndex.release();
			this.presentationStyleIndex = null;
		}
		if (this.presentationStyleLabel != null) {
			this.presentationStyleLabel.release();
			this.presentationStyleLabel = null;
		}
		if (this.qsCategoryId != null) {
			this.qsCategoryId.release();
			this.qsCategoryId = null;
		}
		if (this.qsTypeId != null) {
			this.qsTypeId.release();
			this.qsTypeId = null;
		}
		if (this.presentationLayoutVars != null) {
			this.presentationLayoutVars.release();
			this.presentationLayoutVars = null;
		}
		if (this.style != null) {
			this.style.release();
			this.style = null;
		}
	}

	/**
	 * Reads attributes and children directly instead of calling readAll. readOption and
	 * readComplex are therefore never called for this element. Attributes and children with other
	 * names are dropped silently and never reach the superclass.
	 */
	public static final PresentationPoint parse(XmlElement paramXmlElement,
			ShapeContext paramShapeContext) {
		PresentationPoint localPresentationPoint = new PresentationPoint(
				paramXmlElement);
		// The attribute list is read first and the child list second. The two passes touch
		// separate fields, so their order does not change the result.
		ValueList localValueList = paramXmlElement.attributes;
		int i = CurrencyData.sizeOf(localValueList);
		for (int j = 0; j < i; j++) {
			LiteralValue localLiteralValue = (LiteralValue) CurrencyData
					.itemAt(localValueList, j);
			// Each known name sets exactly one field. If an attribute repeats, the last value
			// wins, and the earlier string is not released. The names are shortened forms of the
			// field names, for example "custSzX" for customSizeX and "phldrT" for placeholderText.
			if (localLiteralValue.isNamed("coherent3DOff"))
				localPresentationPoint.coherent3DOff = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("csCatId"))
				localPresentationPoint.csCategoryId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("csTypeId"))
				localPresentationPoint.csTypeId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custAng"))
				localPresentationPoint.customAngle = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custFlipHor"))
				localPresentationPoint.customFlipHorizontal = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custFlipVert"))
				localPresentationPoint.customFlipVertical = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custLinFactNeighborX"))
				localPresentationPoint.customLinearFactorNeighborX = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custLinFactNeighborY"))
				localPresentationPoint.customLinearFactorNeighborY = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custLinFactX"))
				localPresentationPoint.customLinearFactorX = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custLinFactY"))
				localPresentationPoint.customLinearFactorY = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custRadScaleInc"))
				localPresentationPoint.customRadialScaleIncrease = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custRadScaleRad"))
				localPresentationPoint.customRadialScaleRadius = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custScaleX"))
				localPresentationPoint.customScaleX = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custScaleY"))
				localPresentationPoint.customScaleY = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custSzX"))
				localPresentationPoint.customSizeX = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custSzY"))
				localPresentationPoint.customSizeY = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("custT"))
				localPresentationPoint.customTranslation = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("loCatId"))
				localPresentationPoint.loCategoryId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("loTypeId"))
				localPresentationPoint.loTypeId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("phldr"))
				localPresentationPoint.placeholder = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("phldrT"))
				localPresentationPoint.placeholderText = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("presAssocID"))
				localPresentationPoint.presentationAssociationId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("presName"))
				localPresentationPoint.presentationName = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("presStyleCnt"))
				localPresentationPoint.presentationStyleCount = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("presStyleIdx"))
				localPresentationPoint.presentationStyleIndex = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("presStyleLbl"))
				localPresentationPoint.presentationStyleLabel = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("qsCatId"))
				localPresentationPoint.qsCategoryId = localLiteralValue
						.unquoted(true);
			else if (localLiteralValue.isNamed("qsTypeId"))
				localPresentationPoint.qsTypeId = localLiteralValue
						.unquoted(true);
		}
		// The size variable is reused for the child count. It must be read again here, or the loop
		// would run with the attribute count.
		localValueList = paramXmlElement.children;
		i = CurrencyData.sizeOf(localValueList);
		for (int k = 0; k < i; k++) {
			XmlElement localXmlElement = (XmlElement) CurrencyData.itemAt(
					localValueList, k);
			// Only these two child names are kept. If either repeats, the last one parsed replaces
			// the field.
			if (localXmlElement.equalsString("dgm:presLayoutVars"))
				localPresentationPoint.presentationLayoutVars = LayoutNode3
						.parse(localXmlElement, paramShapeContext);
			else if (localXmlElement.equalsString("dgm:style"))
				localPresentationPoint.style = StyleRefs.create(localXmlElement,
						paramShapeContext);
		}
		return localPresentationPoint;
	}
}
