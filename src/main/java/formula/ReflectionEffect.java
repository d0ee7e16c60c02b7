/*
 * Parses an element and its children; only readComplex is overridden, forwarding each child to
 * BaseColorElement, and with no fields onReleased frees nothing.
 */
package formula;

final class ReflectionEffect extends BaseColorElement {
	private ReflectionEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static ReflectionEffect parse(XmlElement xmlElement, ShapeContext context) {
		ReflectionEffect util = new ReflectionEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
	
	@Override
	public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = super.readComplex(xmlElement, context);
		return result;
	}

}
