/*
 * Builds a connection record from an element's attributes and an optional dgm:extLst child. Unlike
 * most readers in this package, parse does not call readAll. Instead it walks elem.attributes and
 * elem.children itself, so the base reader's readOption and readComplex are not consulted, and
 * unlisted attributes or children are skipped without effect. The nine string attributes and
 * extLst are all released in onReleased.
 */
package formula;

final class Connection extends ShapeOptionReader
{
	private StringValue destId = null;
	private StringValue destOrd = null;
	private StringValue modelId = null;
	private StringValue parTransId = null;
	private StringValue presId = null;
	private StringValue sibTransId = null;
	private StringValue srcId = null;
	private StringValue srcOrd = null;
	private StringValue type = null;
	private ExtensionList3 extLst = null;

	private Connection(XmlElement elem)
	{
		super(elem);
		destId = null;
		destOrd = null;
		modelId = null;
		parTransId = null;
		presId = null;
		sibTransId = null;
		srcId = null;
		srcOrd = null;
		type = null;
		extLst = null;
	}

	@Override public final void onReleased()
	{
		if ( destId != null )
		{
			destId.release();
			destId = null;
		}
		if ( destOrd != null )
		{
			destOrd.release();
			destOrd = null;
		}
		if ( modelId != null )
		{
			modelId.release();
			modelId = null;
		}
		if ( parTransId != null )
		{
			parTransId.release();
			parTransId = null;
		}
		if ( presId != null )
		{
			presId.release();
			presId = null;
		}
		if ( sibTransId != null )
		{
			sibTransId.release();
			sibTransId = null;
		}
		if ( srcId != null )
		{
			srcId.release();
			srcId = null;
		}
		if ( srcOrd != null )
		{
			srcOrd.release();
			srcOrd = null;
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
	}

	/** static parse method */
	public static Connection parse(XmlElement elem, ShapeContext pi)
	{
		// The context pi is not used anywhere in this method. The new instance starts with every
		// field null.
		Connection inst = new Connection(elem);

		// read attrs
		ValueList attrs = elem.attributes;
		// sizeOf gives the attribute count. With zero attributes the loop runs zero times and all
		// nine fields stay null.
		int nAttr = CurrencyData.sizeOf(attrs);
		for (int i=0;i<nAttr;i++)
		{
			LiteralValue anAttr=CurrencyData.itemAt(attrs, i);

			// The name tests are chained, so each attribute sets at most one field, and a repeated
			// name overwrites the earlier value.
			if ( anAttr.isNamed("destId") )
			{
				inst.destId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("destOrd") )
			{
				inst.destOrd = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("modelId") )
			{
				inst.modelId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("parTransId") )
			{
				inst.parTransId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("presId") )
			{
				inst.presId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("sibTransId") )
			{
				inst.sibTransId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("srcId") )
			{
				inst.srcId = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("srcOrd") )
			{
				inst.srcOrd = anAttr.unquoted(true);
			}
			else
			if ( anAttr.isNamed("type") )
			{
				inst.type = anAttr.unquoted(true);
			}
		}

		// read children
		ValueList children = elem.children;
		int nChild = CurrencyData.sizeOf(children);
		for(int i=0;i<nChild;i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);

			// try reading an `extLst` element
			if ( child.equalsString("dgm:extLst") )
			{
				inst.extLst= ExtensionList3.parse(child);
			}
		}
		return inst;
	}
}
