/*
 * Wraps an XML element in a BaseColorElement subclass. The private constructor forces creation
 * through load, which constructs the object and immediately parses it against the given context.
 */
package formula;

final class ValueLoader extends BaseColorElement
{
	private ValueLoader(XmlElement element)
	{
		super(element);
	}

	@Override
	public final void onReleased()
	{
	}

	public static ValueLoader load(XmlElement node, ShapeContext context)
	{
		ValueLoader result = new ValueLoader(node);
		result.parse(context);
		return result;
	}
}
