/*
 * Parses an element and its children into a node with no state of its own; readOption and
 * readComplex are final overrides that return whatever BaseColorElement returns, and onReleased
 * frees nothing.
 */
package formula;

final class DuotoneEffect extends BaseColorElement {
	private DuotoneEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static DuotoneEffect parse(XmlElement xmlElement, ShapeContext context) {
		DuotoneEffect util = new DuotoneEffect(xmlElement);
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
