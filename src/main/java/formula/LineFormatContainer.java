/*
 * Parses line settings from child XML elements: an a:ln element becomes line properties, an
 * a:lnRef element becomes a line reference, and any other element goes to the base reader. Both
 * values are released with the container.
 */
package formula;

class LineFormatContainer extends BaseColorElement {
	public LineProperties line = null;
	public ShapeRecord3 lineRef = null;

	public LineFormatContainer (XmlElement parent) {
		super (parent);
		this.line = null;
		this.lineRef = null;
	}

	@Override
	public void onReleased () {
		if(this.line != null) {
			this.line.release ();
			this.line = null;
		}
		if(this.lineRef != null) {
			this.lineRef.release ();
			this.lineRef = null;
		}
	}

	@Override
	public final boolean readComplex (XmlElement elem, ShapeContext info) {
		boolean ret;

		ret = true;
		if(elem.equalsString ("a:ln")) {
			this.line = LineProperties.parse (elem, info);
		}
		else if(elem.equalsString ("a:lnRef")) {
			this.lineRef = ShapeRecord3.create (elem, info);
		}
		else {
			ret = super.readComplex (elem, info);
		}
		return ret;
	}

}

/* END OF FILE */
