/*
 * Parses an element and its children into a node without fields; both final read overrides return
 * exactly what BaseColorElement returns for the same attribute or child, and release has nothing
 * to free.
 */
package formula;

final class SoftColorEffect extends BaseColorElement {
	private SoftColorEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static SoftColorEffect parse(XmlElement xmlElement, ShapeContext context) {
		SoftColorEffect util = new SoftColorEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
	
	@Override
	public final boolean readOption(LiteralValue literalValue, ShapeContext context) {
		boolean result = super.readOption(literalValue, context);
		return result;
	}
	
	@Override
	public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = super.readComplex(xmlElement, context);
		return result;
	}
}
