/*
 * Parses an element using the LineAttributeHolder handling it inherits, adding no fields, so
 * onReleased has nothing to release.
 */
package formula;

final class TextBodyEffect extends LineAttributeHolder {
	private TextBodyEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static TextBodyEffect parse(XmlElement xmlElement, ShapeContext context) {
		TextBodyEffect util = new TextBodyEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
}
