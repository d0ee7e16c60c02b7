/*
 * Maps each recognized fill child of an element onto a field of its own. parse loops over
 * elem.children directly rather than calling readAll, so base-reader handling never runs, and a
 * child whose name is not among the eight checked is dropped. onReleased frees every field that
 * was set.
 */
package formula;

/**
 * Holds at most one child of each fill kind. All but solidFill are kept as a plain SimpleContainer.
 */
final class FillStyleList extends ShapeOptionReader
{
	private SimpleContainer blipFill = null;
	private SimpleContainer effectDag = null;
	private SimpleContainer effectLst = null;
	private SimpleContainer gradFill = null;
	private SimpleContainer grpFill = null;
	private SimpleContainer noFill = null;
	private SimpleContainer pattFill = null;
	private SimpleRecord2 solidFill = null;

	private FillStyleList(XmlElement elem)
	{
		super(elem);
		blipFill = null;
		effectDag = null;
		effectLst = null;
		gradFill = null;
		grpFill = null;
		noFill = null;
		pattFill = null;
		solidFill = null;
	}

	@Override public final void onReleased()
	{
		if ( blipFill != null )
		{
			blipFill.release();
			blipFill = null;
		}
		if ( effectDag != null )
		{
			effectDag.release();
			effectDag = null;
		}
		if ( effectLst != null )
		{
			effectLst.release();
			effectLst = null;
		}
		if ( gradFill != null )
		{
			gradFill.release();
			gradFill = null;
		}
		if ( grpFill != null )
		{
			grpFill.release();
			grpFill = null;
		}
		if ( noFill != null )
		{
			noFill.release();
			noFill = null;
		}
		if ( pattFill != null )
		{
			pattFill.release();
			pattFill = null;
		}
		if ( solidFill != null )
		{
			solidFill.release();
			solidFill = null;
		}
	}

	/** static parse method; reads only the child elements, attributes are not read */
	public static FillStyleList parse(XmlElement elem, ShapeContext pi)
	{
		// The new instance starts with all eight fields null, and any kind absent from the element
		// stays null.
		FillStyleList inst = new FillStyleList(elem);

		ValueList children = elem.children;
		// An element with no children leaves the loop unrun, and the returned instance has nothing
		// set.
		int nChild = CurrencyData.sizeOf(children);
		for(int i=0;i<nChild;i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);

			// dgm:blipFill
			if ( child.equalsString("dgm:blipFill") )
			{
				// The child element is wrapped as is and its contents are not parsed here. A
				// repeat of the same kind overwrites the field.
				SimpleContainer item = new SimpleContainer(child);
				inst.blipFill = item;
			}
			else
			// dgm:effectDag
			if ( child.equalsString("dgm:effectDag") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.effectDag = item;
			}
			else
			// dgm:effectLst
			if ( child.equalsString("dgm:effectLst") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.effectLst = item;
			}
			else
			// dgm:gradFill
			if ( child.equalsString("dgm:gradFill") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.gradFill = item;
			}
			else
			// dgm:grpFill
			if ( child.equalsString("dgm:grpFill") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.grpFill = item;
			}
			else
			// dgm:noFill
			if ( child.equalsString("dgm:noFill") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.noFill = item;
			}
			else
			// dgm:pattFill
			if ( child.equalsString("dgm:pattFill") )
			{
				SimpleContainer item = new SimpleContainer(child);
				inst.pattFill = item;
			}
			else
			// dgm:solidFill
			if ( child.equalsString("dgm:solidFill") )
			{
				// solidFill alone goes through SimpleRecord2.create with the context, so it is the
				// only child that uses pi.
				SimpleRecord2 item = SimpleRecord2.create(child, pi);
				inst.solidFill = item;
			}

		}
		// The returned object holds the wrappers it created and frees them in onReleased.
		return inst;
	}
}
