package formula;

/** metadata for an axis */
final class ChartAxis extends ValueElement2 {
	// -------- object members --------

	/** axis ID */
	public IntValue axisId = null;
	/** axis position */
	public AxisPosition axisPosition = null;
	/** ID of the axis that crosses this one */
	private CrossAxis crossAxis = null;
	/** axis crossing point */
	public CrossBetween crossBetween = null;
	/** position where the axes cross */
	private Crosses crosses = null;
	/** value where the axes cross */
	private CrossesAt crossesAt = null;
	/** delete axis */
	public Delete deleted = null;
	/** display units for axis numbers */
	public DisplayUnits displayUnits = null;
	/** user extensions */
	private ExtensionList2 extensions = null;
	/** major grid lines */
	public ShapeProperties6 majorGridlines = null;
	/** major tick mark type */
	public AxisCrossing majorTickMark = null;
	/** interval between major tick marks */
	public ChartSpaceShape majorUnit = null;
	/** minor grid lines */
	public SeriesShapeProperties minorGridlines = null;
	/** minor tick mark type */
	public CrossBetween2 minorTickMark = null;
	/** interval between minor tick marks */
	private ChartOverlayShape minorUnit = null;
	/** formatting code for the axis */
	public NumberFormat3 numberFormat = null;
	/** axis scaling options */
	public Scaling scaling = null;
	/** shape properties for the axis */
	public ShapeProperties7 shapeProperties = null;
	/* tick label positioning */
	public TickLabelsHidden tickLabelPosition = null;
	/** axis title */
	public ChartTitle title = null;
	/** axis font and formatting */
	public TextBody4 textProperties = null;

	// -------- constructor --------

	private ChartAxis (XmlElement element) {
		// Every child is optional, and a field stays null when its element is absent.
		super (element);
		axisId = null;
		axisPosition = null;
		crossAxis = null;
		crossBetween = null;
		crosses = null;
		crossesAt = null;
		deleted = null;
		displayUnits = null;
		extensions = null;
		majorGridlines = null;
		majorTickMark = null;
		majorUnit = null;
		minorGridlines = null;
		minorTickMark = null;
		minorUnit = null;
		numberFormat = null;
		scaling = null;
		shapeProperties = null;
		tickLabelPosition = null;
		title = null;
		textProperties = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases every child that was read and clears its field in the same step, so a repeated
		// call releases nothing twice.
		if (axisId != null) {
			axisId.release ();
			axisId = null;
		} /* end if */
		if (axisPosition != null) {
			axisPosition.release ();
			axisPosition = null;
		} /* end if */
		if (crossAxis != null) {
			crossAxis.release ();
			crossAxis = null;
		} /* end if */
		if (crossBetween != null) {
			crossBetween.release ();
			crossBetween = null;
		} /* end if */
		if (crosses != null) {
			crosses.release ();
			crosses = null;
		} /* end if */
		if (crossesAt != null) {
			crossesAt.release ();
			crossesAt = null;
		} /* end if */
		if (deleted != null) {
			deleted.release ();
			deleted = null;
		} /* end if */
		if (displayUnits != null) {
			displayUnits.release ();
			displayUnits = null;
		} /* end if */
		if (extensions != null) {
			extensions.release ();
			extensions = null;
		} /* end if */
		if (majorGridlines != null) {
			majorGridlines.release ();
			majorGridlines = null;
		} /* end if */
		if (majorTickMark != null) {
			majorTickMark.release ();
			majorTickMark = null;
		} /* end if */
		if (majorUnit != null) {
			majorUnit.release ();
			majorUnit = null;
		} /* end if */
		if (minorGridlines != null) {
			minorGridlines.release ();
			minorGridlines = null;
		} /* end if */
		if (minorTickMark != null) {
			minorTickMark.release ();
			minorTickMark = null;
		} /* end if */
		if (minorUnit != null) {
			minorUnit.release ();
			minorUnit = null;
		} /* end if */
		if (numberFormat != null) {
			numberFormat.release ();
			numberFormat = null;
		} /* end if */
		if (scaling != null) {
			scaling.release ();
			scaling = null;
		} /* end if */
		if (shapeProperties != null) {
			shapeProperties.release ();
			shapeProperties = null;
		} /* end if */
		if (tickLabelPosition != null) {
			tickLabelPosition.release ();
			tickLabelPosition = null;
		} /* end if */
		if (title != null) {
			title.release ();
			title = null;
		} /* end if */
		if (textProperties != null) {
			textProperties.release ();
			textProperties = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static ChartAxis parse (XmlElement element, ShapeContext context) {
		final ChartAxis result = new ChartAxis (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// Children may come in any order. Each name fills one field, and a repeated element
		// overwrites the earlier one, so the last one read wins.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = CurrencyData.itemAt (children, index);
			// Matching is on the full prefixed name, so the same element under another prefix
			// falls to the inherited reader.
			if (child.equalsString ("c:axId")) {
				result.axisId = IntValue.parse (child);
			} else if (child.equalsString ("c:axPos")) {
				result.axisPosition = AxisPosition.parse (child);
			} else if (child.equalsString ("c:crossAx")) {
				result.crossAxis = CrossAxis.parse (child);
			} else if (child.equalsString ("c:crossBetween")) {
				result.crossBetween = CrossBetween.parse (child);
			} else if (child.equalsString ("c:crosses")) {
				result.crosses = Crosses.parse (child);
			} else if (child.equalsString ("c:crossesAt")) {
				// Only some child parsers take the context. Keep each call's argument list matched
				// to its parser.
				result.crossesAt = CrossesAt.parse (child, context);
			} else if (child.equalsString ("c:delete")) {
				result.deleted = Delete.parse (child);
			} else if (child.equalsString ("c:dispUnits")) {
				result.displayUnits = DisplayUnits.parse (child, context);
			} else if (child.equalsString ("c:extLst")) {
				result.extensions = ExtensionList2.parse (child, context);
			} else if (child.equalsString ("c:majorGridlines")) {
				result.majorGridlines = ShapeProperties6.parse (child, context);
			} else if (child.equalsString ("c:majorTickMark")) {
				// Major and minor tick marks are read through parseVal into two different types.
				// Each field type must match the parser that fills it.
				result.majorTickMark = AxisCrossing.parseVal (child);
			} else if (child.equalsString ("c:majorUnit")) {
				result.majorUnit = ChartSpaceShape.parse (child, context);
			} else if (child.equalsString ("c:minorGridlines")) {
				result.minorGridlines = SeriesShapeProperties.parse (child, context);
			} else
			if (child.equalsString ("c:minorTickMark")) {
				result.minorTickMark = CrossBetween2.parseVal (child);
			} else if (child.equalsString ("c:minorUnit")) {
				result.minorUnit = ChartOverlayShape.parse (child, context);
			} else if (child.equalsString ("c:numFmt")) {
				result.numberFormat = NumberFormat3.parse (child);
			} else if (child.equalsString ("c:scaling")) {
				result.scaling = Scaling.parse (child, context);
			} else if (child.equalsString ("c:spPr")) {
				result.shapeProperties = ShapeProperties7.parse (child, context);
			} else if (child.equalsString ("c:tickLblPos")) {
				// These three children use create factories rather than parse.
				result.tickLabelPosition = TickLabelsHidden.create (child);
			} else if (child.equalsString ("c:title")) {
				result.title = ChartTitle.create (child, context);
			} else if (child.equalsString ("c:txPr")) {
				result.textProperties = TextBody4.create (child, context);
			} else {
				// Anything not listed goes to the inherited reader. A typo in one of the names
				// above therefore leaves that field null and raises no error.
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
