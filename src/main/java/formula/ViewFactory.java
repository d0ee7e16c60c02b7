/*
 * Shape option reader that can only be made through create. create constructs it on an XML element
 * and binds it to a shape context before returning it. onReleased does nothing.
 */
package formula;

final class ViewFactory extends ShapeOptionReader
{
	private ViewFactory(XmlElement element)
	{
		super(element);
	}

	@Override
	public final void onReleased()
	{

	}

	public static ViewFactory create(XmlElement element, ShapeContext context)
	{
		ViewFactory factory = new ViewFactory(element);
		factory.bind(context);
		return factory;
	}
}
