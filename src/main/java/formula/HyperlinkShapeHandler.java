package formula;

/*
 * Handles shapes with hyperlink.
 */
final class HyperlinkShapeHandler extends ShapeHandler {
    private WorkbookPart part = null;

    /*
     * Constructor.
     * WARNING: 'part' is not retained!
     */
    public HyperlinkShapeHandler(WorkbookPart part) {
	// The part is stored without a retain, so the caller must keep it alive for as long as this
	// handler is used.
	this.part = part;
    }

    /*
     * Nothing to release.
     */
    @Override
    public final void onReleased() { }

    /*
     * Additional method for implementation.
     * Method for get a part that used by this handler for resolve any 
     * resource links.
     * Returns the associated part.
     */
    @Override
    public final OpcPackage getTextSource() {
	return part;
    }

    /*
     * Additional method for implementation.
     * Get the relationship part that used by this handler to resolve any 
     * resource links, falling back to the workbook relationships.
     * Return value is client's responsibility to release returned object.
     */
    @Override
    public final RelationshipsPart resolveValue() {
	RelationshipsPart rels = super.resolveValue();
	if (rels == null) {
	    // The fallback is retained so the caller can release the result the same way, whichever
	    // source supplied it.
	    rels = (RelationshipsPart )(part.workbookRels == null ? null : part.workbookRels.retain());
	}

	return rels;
    }

    /*
     * Additional method for implementation.
     * Get the default handle. 
     * Return value is client's responsibility to release returned object.
     */
    @Override
    public final StringValue defaultHandle() {
	return new StringValue("/word");
    }

    /*
     * Gets the shape name handle, "/xl" if the base one is empty.
     * Return value is client's responsibility to release 
     * returned object.
     */
    @Override
    public final StringValue getNameHandle() {
	StringValue name = super.getNameHandle();
	// An empty base name is replaced by an owned copy of "/xl", so the caller releases either
	// result.
	if (CurrencyData.isLengthZero(name)) {
	    TriBool tri = TriBool._invalid_bool;
	    if (name != null)
		name.release();
	    name = CurrencyData.copyStringOrDefault("/xl", false);
	}

	return name;
    }

    /*
     * Additional method for implementation.
     * Apply the base style.
     */
    @Override
    public final void applyStyle(XmlElement shape, TextBoxInfo data, ValueHolder layoutGeom) {
	XmlUtils.applyStyle(shape, layoutGeom);
    }

    /*
     * Additional method for implementation.
     * Apply the shape style for the specified rect.
     */
    @Override
    public final void draw(Shape2 shape, XmlElement layoutGeom, TextBoxInfo data, Rect2 rect) {
	XmlUtils.applyShapeStyle(shape, layoutGeom, rect);
    }

    /*
     * Additional method for implementation.
     * Returns the parent tree node; always null here.
     */
    @Override
    public final XmlElement getParentNode() {
	return null;
    }

    /*
     * Additional method for implementation.
     * Get the shape reference of the part.
     */
    @Override
    public final XmlDeclaration getShapeRef() {
	XmlDeclaration handle = part.loadRootRels();
	return handle;
    }

    /*
     * Additional method for implementation.
     * Get the default scale value of the object.
     */
    @Override
    public final double getDefaultScale(XmlElement layoutGeom, TextBoxInfo data) {
	// Starting values are scale 1.0 and offset 0.0, handed to readScale to update from the layout
	// geometry.
	Accumulator factor = new Accumulator(1.0);
		Accumulator accumulator = new Accumulator(0.0);
	XmlUtils.readScale(layoutGeom, factor, accumulator);
	return factor.total;
    }

    /*
     * Additional method for implementation.
     * Get the default offset of the object.
     */
    @Override
    public final double getDefaultOffset(XmlElement layoutGeom, TextBoxInfo data) {
	Accumulator factor = new Accumulator(1.0);
	Accumulator accumulator = new Accumulator(0.0);
	XmlUtils.readScale(layoutGeom, factor, accumulator);
	return accumulator.total;
    }

    /*
     * Additional method for implementation.
     * Prepare the list of paragraphs for this shape.
     */
    @Override
    public final void prepare(ListParagraph target, TextBoxInfo data, XmlElement shape, XmlElement layoutGeom, XmlElement data2) {
	// Scale and offset are read from 'shape', not from the 'layoutGeom' argument.
	double defaultScale = getDefaultScale(shape, data);
	double defaultOffset = getDefaultOffset(shape, data);
	ShapeConverter.loadTextBody(target, part, shape, data2, defaultScale, defaultOffset);
    }

    /*
     * Additional method for implementation.
     * Sets the hyperlink given by 'a:hlinkClick', if any, on the shape.
     * A target starting with '#' is a cell reference or a defined name, 
     * any other target is an URL.
     */
    @Override
    public final void drawOutline(Shape2 shape, XmlElement layoutGeom) {
	XmlElement hlink = layoutGeom.findChildNamed("a:hlinkClick", 0);
	if (hlink != null) {
	    StringValue relId = hlink.getAttributeString("r:id");
	    if (!CurrencyData.isLengthZero(relId)) {
		// resolveValue hands back an owned reference, which is released once the link is built.
		RelationshipsPart rels = resolveValue();
		if (rels != null) {
		    StringValue target = rels.getTargetById(relId);
		    if (!CurrencyData.isLengthZero(target)) {
			Hyperlink3 link = null;
			// A target starting with '#' points inside the workbook. The text after it is first
			// parsed as a whole cell range, and only if that fails is it kept as a defined name.
			if (CurrencyData.charAtOrNul(target, 0) == '#') {
			    StringValue ref = CurrencyData.substringFrom(target, 1);
			    CellRangeRef cellRange = new CellRangeRef(0);
			    boolean cellRef = cellRange.parseWhole(ref);
			    if (cellRef) {
				link = new Hyperlink3();
				link.setHyperlinkType(HyperlinkType._hyperlink_cell);
				link.setCell(cellRange);
			    } else {
				link = new Hyperlink3();
				link.setHyperlinkType(HyperlinkType._hyperlink_defined_name);
				link.setDefinedName(ref);
			    }
			    
			    // The range and the stripped reference are released on both branches once the link
			    // has been filled in.
			    cellRange.release();
			    if (ref != null)
				ref.release();
			} else {
			    link = new Hyperlink3();
			    link.setHyperlinkType(HyperlinkType._hyperlink_url);
			    link.setUrl(target);
			}

			StringValue tooltip = hlink.getAttributeString("tooltip");
			if (!CurrencyData.isLengthZero(tooltip))
			    link.setTarget(tooltip);

			// A non-null but empty tooltip still holds a reference, so it is released too.
			if (tooltip != null)
			    tooltip.release();
			shape.setHyperlink(link);
			// This method drops its own reference after handing the link to the shape.
			link.release();
		    }
		} // if (rels != null)

		if (rels != null)
		    rels.release();
	    } // if (!isLengthZero(relId))

	    // relId is released even when empty, because only null skips the release.
	    if (relId != null)
		relId.release();
	} // if (hlink != null)
    }
}
