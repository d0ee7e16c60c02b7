/*
 * Wraps an XML element as a line-attribute holder that is parsed as soon as it is created and does
 * nothing when released.
 */
package formula;

final class SectionHost extends LineAttributeHolder {
	private SectionHost(final XmlElement node) {
		super(node);
	}

	@Override
	public final void onReleased() {}

	/**
	 * The private constructor means create is the only way to get an instance, and it always
	 * parses with the given context before returning.
	 */
	public static SectionHost create(XmlElement node, ShapeContext ctx) {
		SectionHost s = new SectionHost(node);
		s.parse(ctx);
		return s;
	}
}
