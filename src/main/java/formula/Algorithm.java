/*
 * Parses an algorithm element. The rev and type attributes become unquoted strings, a dgm:extLst
 * child is parsed without the context, and each dgm:param child becomes a ParameterEntry appended
 * to params. Anything else is passed to the base reader, and onReleased frees every field that was
 * filled.
 */
package formula;

final class Algorithm extends ShapeOptionReader
{
	private StringValue rev = null;
	private StringValue type = null;
	private ExtensionList3 extLst = null;
	private ValueList params = null;


	private Algorithm(XmlElement elem)
	{
		super(elem);
		rev = null;
		type = null;
		extLst = null;
		// params starts as a list, not null, so readComplex can append to it without a check.
		params = CurrencyData.<ParameterEntry>newDefault();
	}

	@Override public final void onReleased()
	{
		if ( rev != null )
		{
			rev.release();
			rev = null;
		}
		if ( type != null )
		{
			type.release();
			type = null;
		}
		if ( extLst != null )
		{
			extLst.release();
			extLst = null;
		}
		CurrencyData.clearList(this.params);
		if ( params != null )
		{
			params.release();
			params = null;
		}
	}

	/** static parse method */
	public static Algorithm parse(XmlElement elem, ShapeContext pi)
	{
		Algorithm inst = new Algorithm(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		if ( attr.isNamed("rev") )
		{
			rev = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("type") )
		{
			type = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `extLst` element
		if ( elem.equalsString("dgm:extLst") )
		{
			// A later dgm:extLst replaces the one stored here, whereas params keeps every
			// dgm:param.
			this.extLst = ExtensionList3.parse(elem);
		}
		else
		// try reading an `param` element
		if ( elem.equalsString("dgm:param") )
		{
			ParameterEntry param = ParameterEntry.parse(elem, pi);
			CurrencyData.addItem(params, param, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
