/*
 * Reads color transform attributes from an XML element. It keeps the lastClr attribute as unquoted
 * text and passes every other attribute to the base class. Instances are built only through
 * create, which reads the attributes straight away.
 */
package formula;

final class LastColorStyle
	extends ColorTransforms
{
	private LastColorStyle(final XmlElement element)
	{
		super(element);
		this.lastColor = null;
	}

	@Override
	public final void onReleased()
	{
		// The color is released and cleared, so a second release does nothing.
		if (lastColor != null)
		{
			lastColor.release();
			lastColor = null;
		}
	}

	public static LastColorStyle create(final XmlElement parent, final ShapeContext context)
	{
		LastColorStyle result = new LastColorStyle(parent);
		result.readAttributes(context);
		return result;
	}

	@Override
	public final boolean readOption(final LiteralValue attr, final ShapeContext context)
	{
		boolean result = true;

		if (attr.isNamed("lastClr"))
		{
			lastColor = attr.unquoted(true);
		}
		else
		{
			// Whether an unknown attribute is accepted is decided by the base class.
			result = super.readOption(attr, context);
		}

		return result;
	}

	public StringValue lastColor = null;

}
