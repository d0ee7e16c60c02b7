package formula;

/** 3D position of the chart */
final class View3D extends ValueElement2 {
	// -------- object members --------

	/** 3D depth of the plot area */
	private ErrorBars depthPercent = null;
	/** user extensions */
	private ExtensionList2 extensions = null;
	/** 3D height of the plot area */
	private Layout2 heightPercent = null;
	/** view perspective */
	public IntValueElement perspective = null;
	/** whether the axes are calculated at right angles */
	public ChartFlag rightAngleAxes = null;
	/** X-axis angle of the arc */
	public FirstSliceAngle2 rotationX = null;
	/** Y-axis angle of the arc */
	public HoleSize2 rotationY = null;

	// -------- constructor --------

	private View3D (XmlElement element) {
		super (element);
		depthPercent = null;
		extensions = null;
		heightPercent = null;
		perspective = null;
		rightAngleAxes = null;
		rotationX = null;
		rotationY = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases each child that was read and clears its field, so a repeated call releases
		// nothing twice.
		if (depthPercent != null) {
			depthPercent.release ();
			depthPercent = null;
		} /* end if */
		if (extensions != null) {
			extensions.release ();
			extensions = null;
		} /* end if */
		if (heightPercent != null) {
			heightPercent.release ();
			heightPercent = null;
		} /* end if */
		if (perspective != null) {
			perspective.release ();
			perspective = null;
		} /* end if */
		if (rightAngleAxes != null) {
			rightAngleAxes.release ();
			rightAngleAxes = null;
		} /* end if */
		if (rotationX != null) {
			rotationX.release ();
			rotationX = null;
		} /* end if */
		if (rotationY != null) {
			rotationY.release ();
			rotationY = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static View3D parse (XmlElement element, ShapeContext context) {
		final View3D result = new View3D (element);
		// read child elements ==================================
		final ValueList children = element.children;
		final int size = CurrencyData.sizeOf (children);
		// Children may come in any order. A repeated element overwrites its field, so the last one
		// read wins.
		for (int index = 0; index < size; ++index) {
			final XmlElement child = (XmlElement) CurrencyData.itemAt (children, index);
			if (child.equalsString ("c:depthPercent")) {
				// Depth and height percent use parsers that take the context. The other values
				// here are read from the element alone.
				result.depthPercent = ErrorBars.parse (child, context);
			} else if (child.equalsString ("c:extLst")) {
				result.extensions = ExtensionList2.parse (child, context);
			} else if (child.equalsString ("c:hPercent")) {
				result.heightPercent = Layout2.parse (child, context);
			} else if (child.equalsString ("c:perspective")) {
				result.perspective = IntValueElement.parse (child);
			} else if (child.equalsString ("c:rAngAx")) {
				// The right-angle flag is read through load rather than parse.
				result.rightAngleAxes = ChartFlag.load (child);
			} else if (child.equalsString ("c:rotX")) {
				result.rotationX = FirstSliceAngle2.parse (child);
			} else if (child.equalsString ("c:rotY")) {
				result.rotationY = HoleSize2.parse (child);
			} else {
				// Unlisted names, including a misspelled one above, go to the inherited reader and
				// leave their field null.
				result.readComplex (child, context);
			} /* end if */
		} /* end for */
		return (result);
	} /* end method */

} /* end class */
