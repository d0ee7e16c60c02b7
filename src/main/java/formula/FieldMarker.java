/*
 * Builds a ColorTransforms node for an XML element through create, which calls readAll with the
 * given context before returning it.
 */
package formula;

final class FieldMarker extends ColorTransforms {

	private FieldMarker(XmlElement parent) {
		super(parent);
	}

	@Override
	public final void onReleased() {
	}

	public static FieldMarker create(XmlElement parent, ShapeContext context) {
		FieldMarker vv = new FieldMarker(parent);

		vv.readAll(context);
		return vv;
	}

}
