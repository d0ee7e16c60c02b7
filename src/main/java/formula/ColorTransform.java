/*
 * Parses a color-transform element. The hueDir and meth attributes are kept as unquoted strings,
 * and each child of the six a: color kinds handled in readComplex is appended to one colors list
 * in document order. The class is not final and its onReleased can be overridden, while readOption
 * and readComplex are final. Other attributes and children are handed to the base reader.
 */
package formula;

class ColorTransform extends ShapeOptionReader
{
	private StringValue hueDir=null;
	private StringValue meth=null;
	private ValueList colors=null;

	/**
	 * The constructor is public and reads nothing itself, and this class has no static parse
	 * method, so reading happens only through readAll.
	 */
	public ColorTransform(XmlElement elem)
	{
		super(elem);
		hueDir = null;
		meth = null;
		// colors mixes HslColor and SimpleContainer items, so code reading the list back meets
		// both kinds.
		colors = CurrencyData.newDefault();
	}

	@Override public void onReleased()
	{
		if ( hueDir != null )
		{
			hueDir.release();
			hueDir = null;
		}
		if ( meth != null )
		{
			meth.release();
			meth = null;
		}
		CurrencyData.clearList(colors);
		if ( colors != null )
		{
			colors.release();
			colors = null;
		}
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		if ( attr.isNamed("hueDir") )
		{
			hueDir = attr.unquoted(true);
		}
		else if ( attr.isNamed("meth") )
		{
			meth = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result = true;

		// try reading a `a:hslClr`
		if ( elem.equalsString("a:hslClr")  )
		{
			HslColor hslClr = HslColor.create(elem, pi);
			CurrencyData.addItem(colors, hslClr, false);
		}
		// try reading a `a:prstClr`
		else
		if ( elem.equalsString("a:prstClr") )
		{
			// Only a:hslClr is parsed with the context; the other kinds are wrapped directly in a
			// SimpleContainer.
			SimpleContainer prstClr = new SimpleContainer(elem);
			CurrencyData.addItem(colors, prstClr, false);
		}
		// try reading a `a:schemeClr`
		else
		if ( elem.equalsString("a:schemeClr") )
		{
			SimpleContainer schemeClr = new SimpleContainer(elem);
			CurrencyData.addItem(colors, schemeClr, false);
		}
		// try reading a `a:scrgbClr`
		else
		if ( elem.equalsString("a:scrgbClr") )
		{
			SimpleContainer scrgbClr = new SimpleContainer(elem);
			CurrencyData.addItem(colors, scrgbClr, false);
		}
		// try reading a `a:srgbClr`
		else
		if ( elem.equalsString("a:srgbClr") )
		{
			SimpleContainer srgbClr = new SimpleContainer(elem);
			CurrencyData.addItem(colors, srgbClr, false);
		}
		// try reading a `a:sysClr`
		else
		if ( elem.equalsString("a:sysClr")  )
		{
			SimpleContainer sysClr = new SimpleContainer(elem);
			CurrencyData.addItem(colors, sysClr, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
