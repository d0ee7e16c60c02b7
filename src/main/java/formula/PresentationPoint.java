/*
 * Holds a diagram point's presentation settings: twenty-eight attribute strings covering category
 * and type ids, custom angle, flip, scale, size, linear-factor and radial-scale overrides,
 * placeholder flags and presentation name, style label, index and count, plus two child sections.
 * parse does not call readAll; it walks the element's attributes and then its children in two
 * explicit loops. Attributes with an unrecognised name and children other than dgm:presLayoutVars
 * and dgm:style are skipped without error. onReleased releases every field and clears it.
 */
package formula;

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
	 * The only public field, so other code can read the style label directly after parsing.
	 */
	public StringValue presentationStyleLabel = null;
	private StringValue qsCategoryId = null;
	private StringValue qsTypeId = null;
	/**
	 * Filled from the dgm:presLayoutVars child through LayoutNode3.parse.
	 */
	private LayoutNode3 presentationLayoutVars = null;
	/**
	 * Filled from the dgm:style child through StyleRefs.create.
	 */
	private StyleRefs style = null;

	/**
	 * Private; only parse builds instances, and every field starts as null.
	 */
	private PresentationPoint(XmlElement element) {
		super(element);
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

	@Override
	public final void onReleased() {
		// Fields are released in declaration order, and each is set to null afterwards so a
		// repeated call finds nothing left to release.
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

	public static final PresentationPoint parse(XmlElement element,
			ShapeContext context) {
		// Because the constructor sets every field to null, any attribute absent from the element
		// stays null after parsing.
		PresentationPoint point = new PresentationPoint(
				element);
		// First pass, over the attributes. Each entry is cast to LiteralValue, so the attributes
		// list must hold only that type or the cast throws ClassCastException.
		ValueList list = element.attributes;
		int i = CurrencyData.sizeOf(list);
		for (int j = 0; j < i; j++) {
			LiteralValue attribute = (LiteralValue) CurrencyData
					.itemAt(list, j);
			// Names are compared one by one and the first match wins; abbreviated XML names map to
			// expanded fields, for example custAng to customAngle, custSzX to customSizeX, phldrT
			// to placeholderText and presStyleCnt to presentationStyleCount. There is no final
			// else, so an unknown attribute is neither stored nor passed to a superclass, and a
			// repeated name overwrites the earlier value.
			if (attribute.isNamed("coherent3DOff"))
				point.coherent3DOff = attribute
						.unquoted(true);
			else if (attribute.isNamed("csCatId"))
				point.csCategoryId = attribute
						.unquoted(true);
			else if (attribute.isNamed("csTypeId"))
				point.csTypeId = attribute
						.unquoted(true);
			else if (attribute.isNamed("custAng"))
				point.customAngle = attribute
						.unquoted(true);
			else if (attribute.isNamed("custFlipHor"))
				point.customFlipHorizontal = attribute
						.unquoted(true);
			else if (attribute.isNamed("custFlipVert"))
				point.customFlipVertical = attribute
						.unquoted(true);
			else if (attribute.isNamed("custLinFactNeighborX"))
				point.customLinearFactorNeighborX = attribute
						.unquoted(true);
			else if (attribute.isNamed("custLinFactNeighborY"))
				point.customLinearFactorNeighborY = attribute
						.unquoted(true);
			else if (attribute.isNamed("custLinFactX"))
				point.customLinearFactorX = attribute
						.unquoted(true);
			else if (attribute.isNamed("custLinFactY"))
				point.customLinearFactorY = attribute
						.unquoted(true);
			else if (attribute.isNamed("custRadScaleInc"))
				point.customRadialScaleIncrease = attribute
						.unquoted(true);
			else if (attribute.isNamed("custRadScaleRad"))
				point.customRadialScaleRadius = attribute
						.unquoted(true);
			else if (attribute.isNamed("custScaleX"))
				point.customScaleX = attribute
						.unquoted(true);
			else if (attribute.isNamed("custScaleY"))
				point.customScaleY = attribute
						.unquoted(true);
			else if (attribute.isNamed("custSzX"))
				point.customSizeX = attribute
						.unquoted(true);
			else if (attribute.isNamed("custSzY"))
				point.customSizeY = attribute
						.unquoted(true);
			else if (attribute.isNamed("custT"))
				point.customTranslation = attribute
						.unquoted(true);
			else if (attribute.isNamed("loCatId"))
				point.loCategoryId = attribute
						.unquoted(true);
			else if (attribute.isNamed("loTypeId"))
				point.loTypeId = attribute
						.unquoted(true);
			else if (attribute.isNamed("phldr"))
				point.placeholder = attribute
						.unquoted(true);
			else if (attribute.isNamed("phldrT"))
				point.placeholderText = attribute
						.unquoted(true);
			else if (attribute.isNamed("presAssocID"))
				point.presentationAssociationId = attribute
						.unquoted(true);
			else if (attribute.isNamed("presName"))
				point.presentationName = attribute
						.unquoted(true);
			else if (attribute.isNamed("presStyleCnt"))
				point.presentationStyleCount = attribute
						.unquoted(true);
			else if (attribute.isNamed("presStyleIdx"))
				point.presentationStyleIndex = attribute
						.unquoted(true);
			else if (attribute.isNamed("presStyleLbl"))
				point.presentationStyleLabel = attribute
						.unquoted(true);
			else if (attribute.isNamed("qsCatId"))
				point.qsCategoryId = attribute
						.unquoted(true);
			else if (attribute.isNamed("qsTypeId"))
				point.qsTypeId = attribute
						.unquoted(true);
		}
		// list and i are reassigned to the child elements here; the attribute loop no longer needs
		// them.
		list = element.children;
		i = CurrencyData.sizeOf(list);
		for (int k = 0; k < i; k++) {
			// Children are cast to XmlElement. Only dgm:presLayoutVars and dgm:style are parsed,
			// each with the caller's context, and a later duplicate replaces the earlier one.
			XmlElement child = (XmlElement) CurrencyData.itemAt(
					list, k);
			if (child.equalsString("dgm:presLayoutVars"))
				point.presentationLayoutVars = LayoutNode3
						.parse(child, context);
			else if (child.equalsString("dgm:style"))
				point.style = StyleRefs.create(child,
						context);
		}
		return point;
	}
}
