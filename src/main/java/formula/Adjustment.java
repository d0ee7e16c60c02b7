/*
 * Parses one adjustment element into an object holding only its idx attribute as an unquoted
 * string. parse builds the object and runs readAll, and any other attribute is handed to the base
 * reader.
 */
package formula;

final class Adjustment extends ShapeOptionReader
{
	private StringValue idx=null;


	private Adjustment(XmlElement elem)
	{
		super(elem);
		idx = null;
	}

	@Override public final void onReleased()
	{
		if ( idx != null )
		{
			idx.release();
			idx = null;
		}
	}

	/** static parse method */
	public static Adjustment parse(XmlElement elem, ShapeContext pi)
	{
		Adjustment inst = new Adjustment(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		if ( attr.isNamed("idx") )
		{
			idx = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}
}
