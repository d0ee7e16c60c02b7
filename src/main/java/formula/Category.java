/*
 * Parses a category element, keeping its pri and type attributes as unquoted strings and passing
 * any other attribute to the base reader; onReleased releases whichever of the two was set.
 */
package formula;

final class Category extends ShapeOptionReader
{
	private StringValue pri=null;
	private StringValue type=null;

	private Category(XmlElement elem)
	{
		super(elem);
		pri = null;
		type = null;
	}

	@Override public final void onReleased()
	{
		if ( pri != null )
		{
			pri.release();
			pri = null;
		}
		if ( type != null )
		{
			type.release();
			type = null;
		}
	}

	/** static parse method */
	public static Category parse(XmlElement elem, ShapeContext pi)
	{
		Category inst = new Category(elem);
		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		if ( attr.isNamed("pri") )
		{
			// If an attribute repeats, the last one read replaces the field.
			pri = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("type") )
		{
			type = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}
}
