/*
 * Reads a diagram definition from a declaration. parse takes the XmlDeclaration, reads the element
 * held in its endMarker, and keeps the declaration so that it is released along with the
 * definition. The minVer and uniqueId attributes are kept as strings, and the two namespace
 * attributes are accepted without effect. Child elements are routed into a category list, an
 * extension list, and three lists of descriptions, style labels and titles, each kept in document
 * order.
 */
package formula;

final class DiagramDefinition extends ShapeOptionReader
{
	private XmlDeclaration parent = null;
	private StringValue minVer = null;
	private StringValue uniqueId = null;
	private CategoryList catLst = null;
	private ValueList descs = null;
	private ExtensionList3 extLst = null;
	private ValueList styleLbls = null;
	private ValueList titles = null;

	private DiagramDefinition(XmlDeclaration parent, XmlElement elem)
	{
		super(elem);
		this.parent = parent;
		this.minVer = null;
		this.uniqueId = null;
		this.catLst = null;
		this.extLst = null;
		descs = CurrencyData.<DescriptionText>newDefault();
		styleLbls = CurrencyData.<ColorTransform2>newDefault();
		titles = CurrencyData.<LanguageValue>newDefault();
	}

	@Override public final void onReleased()
	{
		// Releasing the definition also releases the XmlDeclaration that was passed to parse.
		if ( parent != null )
		{
			parent.release();
			parent = null;
		}

		if ( minVer != null )
		{
			minVer.release();
			minVer = null;
		}
		if ( uniqueId != null )
		{
			uniqueId.release();
			uniqueId = null;
		}
		if ( catLst != null )
		{
			catLst.release();
			catLst = null;
		}
		if ( extLst != null )
		{
			extLst.release();
			extLst = null;
		}
		CurrencyData.clearList(descs);
		if ( descs != null )
		{
			descs.release();
			descs = null;
		}
		CurrencyData.clearList(styleLbls);
		if ( styleLbls != null )
		{
			styleLbls.release();
			styleLbls = null;
		}
		CurrencyData.clearList(titles);
		if ( titles != null )
		{
			titles.release();
			titles = null;
		}
	}

	/** static parse method */
	public static DiagramDefinition parse(XmlDeclaration parent, ShapeContext pi)
	{
		// With a null declaration, callers receive null and nothing is read.
		DiagramDefinition inst=null;
		if ( parent != null )
		{
			inst = new DiagramDefinition(parent, parent.endMarker);
			// readAll is given null rather than pi, and pi is not otherwise used in parse.
			inst.readAll(null);
		}
		return inst;
	}

	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;

		// These two names keep result true and do not reach the base reader.
		if ( attr.isNamed("xmlns:dgm") )
		{
			// namespace declaration: accepted and ignored
		}
		else
		if ( attr.isNamed("xmlns:a") )
		{
			// namespace declaration: accepted and ignored
		}
		else
		if ( attr.isNamed("minVer") )
		{
			minVer = attr.unquoted(true);
		}
		else
		if ( attr.isNamed("uniqueId") )
		{
			uniqueId = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}

	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;

		// try reading a dgm:catLst element
		if ( elem.equalsString("dgm:catLst") )
		{
			// catLst holds a single CategoryList, and a second dgm:catLst replaces the reference,
			// while desc, styleLbl and title children all accumulate.
			catLst = CategoryList.parse(elem, pi);
		}
		else
			// try reading a dgm:desc element
		if ( elem.equalsString("dgm:desc") )
		{
			final DescriptionText desc=DescriptionText.parse(elem, pi);
			CurrencyData.addItem(descs, desc, false);
		}
		else
			// try reading a dgm:extLst element
		if ( elem.equalsString("dgm:extLst") )
		{
			extLst= ExtensionList3.parse(elem);
		}
		else
			// try reading a dgm:styleLbl element
		if ( elem.equalsString("dgm:styleLbl") )
		{
			// Style labels and titles are built with create rather than parse, and both are given
			// the same context.
			final ColorTransform2 styleLbl=ColorTransform2.create(elem, pi);
			CurrencyData.addItem(styleLbls, styleLbl, false);
		}
		else
			// try reading a dgm:title element
		if ( elem.equalsString("dgm:title") )
		{
			final LanguageValue title=LanguageValue.create(elem, pi);
			CurrencyData.addItem(titles, title, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
