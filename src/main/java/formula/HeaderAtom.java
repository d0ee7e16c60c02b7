/*
 * Geometry shape built from an XML element. Only the static create builds one, and it reads all
 * content before returning it.
 */
package formula;

final class HeaderAtom extends GeometryShape {

	private HeaderAtom(XmlElement element) { super(element);
	}

	@Override
	public final void onReleased() {
	}

	/**
	 * Reading runs inside create, so callers never see an unread atom.
	 */
	public static HeaderAtom create(XmlElement element, ShapeContext context) {
		HeaderAtom atom = new HeaderAtom(element);
		atom.readAll(context);
		return atom;
	}
}
