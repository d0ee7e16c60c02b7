/*
 * create wraps an XmlElement and runs readAll with the shape context before returning, so callers
 * get an object that is already read.
 */
package formula;

final class ExtendedObjectWrapper extends ColorChoice2 {
	private ExtendedObjectWrapper(XmlElement e) {
		super(e);
	}
	@Override
	public final void onReleased() {
	}
	public static ExtendedObjectWrapper create(XmlElement context, ShapeContext shapeContext) {
		ExtendedObjectWrapper w = new ExtendedObjectWrapper(context);
		w.readAll(shapeContext);
		return w;
	}
}
