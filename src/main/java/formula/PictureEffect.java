/*
 * Parses an element with the inherited LineAttributeHolder handling; it adds no fields, and
 * onReleased releases nothing.
 */
package formula;

final class PictureEffect extends LineAttributeHolder {
	private PictureEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static PictureEffect parse(XmlElement xmlElement, ShapeContext context) {
		PictureEffect util = new PictureEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
}
