/*
 * Parses a constraint element into eleven optional string fields plus an optional dgm:extLst
 * child. parse creates the instance and runs readAll. readOption matches attribute names one by
 * one and stores the unquoted value in the matching field, passing unknown names to the base
 * reader, and readComplex does the same for dgm:extLst. onReleased frees each field that was set
 * and resets it to null.
 */
package formula;

final class Constraint extends ShapeOptionReader
{
	private StringValue fact = null;
	/**
	 * Holds the attribute named for, which cannot be a Java field name because for is a keyword.
	 */
	private StringValue forValue = null;
	private StringValue forName = null;
	private StringValue op = null;
	private StringValue ptType = null;
	private StringValue refFor = null;
	private StringValue refForName = null;
	private StringValue refPtType = null;
	private StringValue refType = null;
	private StringValue type = null;
	private StringValue val = null;
	private ExtensionList3 extLst = null;

	private Constraint(XmlElement elem)
	{
		super(elem);
		fact = null;
		forValue = null;
		forName = null;
		op = null;
		ptType = null;
		refFor = null;
		refForName = null;
		refPtType = null;
		refType = null;
		type = null;
		val = null;
		extLst = null;
	}

	/**
	 * Each field is released only when it was set, so an element with few attributes releases just
	 * those.
	 */
	@Override public final void onReleased()
	{
		if ( fact != null )
		{
			fact.release();
			fact = null;
		}
		if ( forValue != null )
		{
			forValue.release();
			forValue = null;
		}
		if ( forName != null )
		{
			forName.release();
			forName = null;
		}
		if ( op != null )
		{
			op.release();
			op = null;
		}
		if ( ptType != null )
		{
			ptType.release();
			ptType = null;
		}
		if ( refFor != null )
		{
			refFor.release();
			refFor = null;
		}
		if ( refForName != null )
		{
			refForName.release();
			refForName = null;
		}
		if ( refPtType != null )
		{
			refPtType.release();
			refPtType = null;
		}
		if ( refType != null) 
		{
			refType.release();
			refType=null; 
		}
		if ( type != null )
		{
			type.release();
			type = null;
		}
		if ( val != null )
		{
			val.release();
			val = null;
		}
		if ( extLst != null )
		{
			extLst.release();
			extLst = null;
		}
	}

	/** static parse method */
	public static Constraint parse(XmlElement elem, ShapeContext pi)
	{
		Constraint inst = new Constraint(elem);

		inst.readAll(pi);
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		// The checks run as one chain, so each attribute fills at most one field, and a repeated
		// attribute leaves its last value.
		if ( attr.isNamed("fact") )
		{
			fact = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("for") )
		{
			forValue = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("forName") )
		{
			forName = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("op") )
		{
			op = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("ptType") )
		{
			ptType = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("refFor") )
		{
			refFor = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("refForName") )
		{
			refForName = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("refPtType") )
		{
			refPtType = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("refType") )
		{
			refType = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("type") )
		{
			type = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("val") )
		{
			val = attr.unquoted(true);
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
			// ExtensionList3.parse takes no context, unlike the other nested parsers here; a
			// second dgm:extLst replaces the stored one.
			extLst = ExtensionList3.parse(elem);
		} 
		else result = super.readComplex(elem, pi);
		return result;
	}
}
