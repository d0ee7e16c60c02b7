/*
 * Builds a LineFormatContainer from an XML element; create runs parse with the given context
 * before returning the object.
 */
package formula;

final class DefaultRecordHandler extends LineFormatContainer {
	@Override
	public final void onReleased() {}
	
	private DefaultRecordHandler(XmlElement src) {
		super(src);
	}
	
	public static DefaultRecordHandler create(XmlElement src, ShapeContext ctx) {
		DefaultRecordHandler obj = new DefaultRecordHandler(src);
		obj.parse(ctx);
		return obj;
	}
}
