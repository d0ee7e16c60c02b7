/*
 * create builds a ColorTransforms subclass from an XmlElement and parses it with the given context
 * before returning it.
 */
package formula;

final class StyleRun extends ColorTransforms {

	@Override
	public final void onReleased() {
	}

	private StyleRun(XmlElement xml) {
		super(xml);
	}

	public static StyleRun create(XmlElement xml, ShapeContext context) {
		StyleRun style = new StyleRun(xml);
		style.parse(context);
		return style;
	}

}
