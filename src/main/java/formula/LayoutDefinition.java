/*
 * Parses a layout definition. Its name attribute is kept, and each child of the nine recognized
 * kinds is parsed by its own reader and appended to the single public children list, so element
 * order is preserved across types. Unrecognized attributes and children fall to the base reader.
 * The class and its overrides are not final, so subclasses can widen what is read.
 */
package formula;

/** Group of `<dgm:alg>`,`<dgm:choose>`,`<dgm:constrLst>`,`<dgm:extLst>`,`<dgm:forEach>`,`<dgm:layoutNode>`,`<dgm:presOf>`,`<dgm:ruleLst>`,`<dgm:shape>` elements */
class LayoutDefinition extends ShapeOptionReader
{
	private StringValue name = null;
	/**
	 * children is public and mixes nine object types, so callers walking it meet algorithms,
	 * choose blocks, lists and nodes interleaved as in the source.
	 */
	public ValueList children = null;

	/**
	 * The constructor only sets up an empty children list; no attribute or child is read until
	 * readAll runs.
	 */
	public LayoutDefinition(XmlElement elem)
	{
		super(elem);
		name = null;
		children = CurrencyData.newDefault();
	}

	@Override public void onReleased()
	{
		if ( name != null )
		{
			name.release();
			name = null;
		}
		// The list's items are cleared before the list itself is released.
		CurrencyData.clearList(children);
		if ( children != null )
		{
			children.release();
			children = null;
		}
	}

	@Override public boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result = true;
		if ( attr.isNamed("name") )
		{
			name = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}

	@Override public boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result = true;

		// try reading a `dgm:alg`
		if ( elem.equalsString("dgm:alg") )
		{
			Algorithm alg = Algorithm.parse(elem, pi);
			CurrencyData.addItem(children, alg, false);
		}
		// try reading a `dgm:choose`
		else
		if ( elem.equalsString("dgm:choose") )
		{
			Choose choose = Choose.parse(elem, pi);
			CurrencyData.addItem(children, choose, false);
		}
		// try reading a `dgm:constrLst`
		else
		if ( elem.equalsString("dgm:constrLst") )
		{
			ConstraintList constrLst = ConstraintList.parse(elem, pi);
			CurrencyData.addItem(children, constrLst, false);
		}
		// try reading a `dgm:extLst`
		else
		if ( elem.equalsString("dgm:extLst") )
		{
			// Here extLst goes into children like the other kinds instead of into a dedicated
			// field, and it is parsed without the context.
			ExtensionList3 extLst = ExtensionList3.parse(elem);
			CurrencyData.addItem(children, extLst, false);
		}
		// try reading a `dgm:forEach`
		else
		if ( elem.equalsString("dgm:forEach") )
		{
			AlgorithmNode forEach = AlgorithmNode.parse(elem, pi);
			CurrencyData.addItem(children, forEach, false);
		}
		// try reading a `dgm:layoutNode`
		else
		if ( elem.equalsString("dgm:layoutNode") )
		{
			LayoutNode2 layoutNode = LayoutNode2.parse(elem, pi);
			CurrencyData.addItem(children, layoutNode, false);
		}
		// try reading a `dgm:presOf`
		else
		if ( elem.equalsString("dgm:presOf") )
		{
			LayoutCondition presOf = LayoutCondition.parse(elem, pi);
			CurrencyData.addItem(children, presOf, false);
		}
		// try reading a `dgm:ruleLst`
		else
		if ( elem.equalsString("dgm:ruleLst") )
		{
			RuleList2 ruleLst = RuleList2.parse(elem, pi);
			CurrencyData.addItem(children, ruleLst, false);
		}
		// try reading a `dgm:shape`
		else
		if ( elem.equalsString("dgm:shape") )
		{
			ShapeNode3 shape = ShapeNode3.parse(elem, pi);
			CurrencyData.addItem(children, shape, false);
		}
		else result = super.readComplex(elem, pi);

		return result;
	}
}
