/*
 * Parses an element's children through BaseColorElement with a readComplex that only forwards;
 * LineProperties stores one for its a:extLst child.
 */
package formula;

final class SoftEdgeEffect extends BaseColorElement {
	private SoftEdgeEffect(XmlElement xmlElement) {
		super(xmlElement);
	}

	@Override
	public final void onReleased() {
	}

	public static SoftEdgeEffect parse(XmlElement xmlElement, ShapeContext context) {
		SoftEdgeEffect util = new SoftEdgeEffect(xmlElement);
		util.parseChildren(context);
		return util;
	}
	
	@Override
	public final boolean readComplex(XmlElement xmlElement, ShapeContext context) {
		boolean result = super.readComplex(xmlElement, context);
		return result;
	}
}
