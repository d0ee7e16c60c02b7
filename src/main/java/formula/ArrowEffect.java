/*
 * Wraps an element on PassthroughAttrElement, parsed at creation; LineProperties stores one for
 * its a:tailEnd child. It holds nothing to release.
 */
package formula;

final class ArrowEffect extends PassthroughAttrElement {
	private ArrowEffect(XmlElement xmlElement) {
		super(xmlElement);
	}
	
	@Override
	public final void onReleased() {
	}
	
	public static ArrowEffect parse(XmlElement xmlElement, ShapeContext context) {
		ArrowEffect util = new ArrowEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
}
