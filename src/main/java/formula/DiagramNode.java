package formula;

/** a named diagram node */
final class DiagramNode extends ShapeOptionReader {
	/** name for this node */
	public StringValue name = null;
	/** user extensions */
	private ExtensionList3 extensions = null;
	/** 3D scene for the node */
	public DiagramScene3D scene3d = null;
	/** 3D settings for the shape */
	private Shape3D2 shape3d = null;
	/** diagram style */
	private StyleRefs style = null;
	/** text settings for this shape */
	private Shape3DSettings textProperties = null;

	// -------- constructor --------

	private DiagramNode (XmlElement element) {
		super (element);
		name = null;
		extensions = null;
		scene3d = null;
		shape3d = null;
		style = null;
		textProperties = null;
	} /* end constructor */

	@Override
	public final void onReleased () {
		// Releases every child and the name that were read, and clears each field.
		if (name != null) {
			name.release ();
			name = null;
		} /* end if */
		if (extensions != null) {
			extensions.release ();
			extensions = null;
		} /* end if */
		if (scene3d != null) {
			scene3d.release ();
			scene3d = null;
		} /* end if */
		if (shape3d != null) {
			shape3d.release ();
			shape3d = null;
		} /* end if */
		if (style != null) {
			style.release ();
			style = null;
		} /* end if */
		if (textProperties != null) {
			textProperties.release ();
			textProperties = null;
		} /* end if */
	} /* end method */

	// -------- complex element reader --------

	public static DiagramNode parse (XmlElement element, ShapeContext context) {
		// The name attribute comes through readOption. The children come through readComplex.
		final DiagramNode result = new DiagramNode (element);
		// read child contents and attributes ===================
		result.readAll (context);
		return (result);
	} /* end method */

	@Override
	public final boolean readOption (LiteralValue attribute, ShapeContext context) {
		boolean result = false;
		// Only the name attribute is kept, and only in unquoted form.
		if (attribute.isNamed ("name")) {
			result = true;
			name = attribute.unquoted (true);
		} else {
			result = super.readOption (attribute, context);
		} /* end if */
		return (result);
	} /* end method */

	@Override
	public final boolean readComplex (XmlElement element, ShapeContext context) {
		boolean result = false;
		// Names are matched with the dgm: prefix, so a child under another prefix falls to the
		// inherited reader.
		if (element.equalsString ("dgm:extLst")) {
			result = true;
			// Extensions are parsed without the context.
			extensions = ExtensionList3.parse (element);
		} else if (element.equalsString ("dgm:scene3d")) {
			result = true;
			scene3d = DiagramScene3D.parse (element, context);
		} else if (element.equalsString ("dgm:sp3d")) {
			result = true;
			shape3d = Shape3D2.parse (element, context);
		} else if (element.equalsString ("dgm:style")) {
			result = true;
			// Style and text settings use create factories. A repeated child overwrites the
			// earlier field.
			style = StyleRefs.create (element, context);
		} else if (element.equalsString ("dgm:txPr")) {
			result = true;
			textProperties = Shape3DSettings.create (element, context);
		} else {
			result = super.readComplex (element, context);
		} /* end if */
		return (result);
	} /* end method */

} /* end class */
