/*
 * Parses an element and its children with no fields of its own; only readOption is overridden,
 * forwarding to BaseColorElement, so children use the inherited handling.
 */
package formula;

final class InnerShadowEffect extends BaseColorElement {
	private InnerShadowEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static InnerShadowEffect parse(XmlElement xmlElement, ShapeContext context) {
		InnerShadowEffect util = new InnerShadowEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
	
	@Override
	public final boolean readOption(LiteralValue literalValue, ShapeContext context) {
		boolean result = super.readOption(literalValue, context);
		return result;
	}
}
