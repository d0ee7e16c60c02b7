/*
 * Parses an element and its children; the final readOption and readComplex pass each attribute and
 * child straight to BaseColorElement and return its result, so the node keeps no fields and
 * onReleased frees nothing.
 */
package formula;

final class OuterShadowEffect2 extends BaseColorElement {
	private OuterShadowEffect2(XmlElement xmlElement) {
		super(xmlElement);
	}
	
	@Override
	public final void onReleased() {
	}
	
	public static OuterShadowEffect2 parse(XmlElement xmlElement, ShapeContext context) {
		OuterShadowEffect2 util = new OuterShadowEffect2(xmlElement);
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
