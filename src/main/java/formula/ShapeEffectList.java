/*
 * Creates the node and parses its children; readOption and readComplex forward everything to
 * BaseColorElement and return its answer unchanged, so this class adds no state and its onReleased
 * releases nothing.
 */
package formula;

final class ShapeEffectList extends BaseColorElement {
	private ShapeEffectList(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static ShapeEffectList parse(XmlElement xmlElement, ShapeContext context) {
		ShapeEffectList util = new ShapeEffectList(xmlElement);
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
