/*
 * Builds an instance from an XmlElement, then calls readAll with the given ShapeContext before
 * returning it; onReleased does nothing.
 */
package formula;

final class ComposedTransition extends ColorChoice2 {
	private ComposedTransition(XmlElement element) {
		super(element);
	}
	
	@Override
	public final void onReleased() {}
	
	public static ComposedTransition create(XmlElement element, ShapeContext ctx)
	{
		ComposedTransition composedTransition = new ComposedTransition(element);
		composedTransition.readAll(ctx);
		return composedTransition;
	}
}
