/*
 * Builds an element from XML and reads all its options, taking an option named "r" as its unquoted
 * value and passing every other option to the base class.
 */
package formula;

final class AttributeHandler extends BaseColorElement
{
	public AttributeHandler(XmlElement xe)
	{
		super(xe);
	}

	@Override
	public final void onReleased()
	{
	}

	public static AttributeHandler create(XmlElement element, ShapeContext context)
	{
		AttributeHandler result = new AttributeHandler(element);
		result.readAll(context);
		return result;
	}

	@Override
	public boolean readOption(LiteralValue option, ShapeContext context)
	{
		boolean result = true;

		if (option.hasName("r"))
			value = option.unquoted(true);
		else
			result = super.readOption(option, context);

		return result;
	}
}
