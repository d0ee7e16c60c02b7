/*
 * Holds one parsed element with its children and no fields; the final readOption and readComplex
 * hand every attribute and child to BaseColorElement unchanged, and onReleased has nothing to
 * release.
 */
package formula;

final class FillOverlayEffect extends BaseColorElement {
	private FillOverlayEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static FillOverlayEffect parse(XmlElement xmlElement, ShapeContext context) {
		FillOverlayEffect util = new FillOverlayEffect(xmlElement);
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
