/*
 * Builds a TableStyleHolder over an XML element and parses it right away. The private constructor
 * makes create the only way to get one.
 */
package formula;

final class ReaderFactory extends TableStyleHolder {
	private ReaderFactory(XmlElement e) {
		super(e);
	}

	@Override
	public final void onReleased() {
	}

	public static ReaderFactory create(XmlElement e, ShapeContext tdoc) {
		ReaderFactory r = new ReaderFactory(e);
		r.parse(tdoc);
		return r;
	}
}
