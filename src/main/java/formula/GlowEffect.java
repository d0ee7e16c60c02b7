/*
 * Builds the node and parses its children in parse; attributes and children reach BaseColorElement
 * through the forwarding readOption and readComplex, so behaviour matches the base class and
 * release frees nothing.
 */
package formula;

final class GlowEffect extends BaseColorElement {
	private GlowEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static GlowEffect parse(XmlElement xmlElement, ShapeContext context) {
		GlowEffect util = new GlowEffect(xmlElement);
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
