/*
 * Parses a choose element. Its name attribute is kept, each dgm:if child becomes a RuleNode
 * appended to ifs in document order, and a dgm:else child becomes a StyleNode. Other attributes
 * and children fall through to the base reader, and onReleased releases name, the else branch and
 * the ifs list.
 */
package formula;

/** Reads `dgm:if` branches and a `dgm:else` branch. */
final class Choose extends ShapeOptionReader
{
	private StringValue name = null;
	private StyleNode elseBranch = null;
	private ValueList ifs = null;

	private Choose(XmlElement elem)
	{
		super(elem);
		name = null;
		elseBranch = null;
		// ifs starts as a list so that repeated dgm:if children can be appended.
		ifs = CurrencyData.<RuleNode>newDefault();
	}

	@Override public final void onReleased()
	{
		if ( name != null )
		{
			name.release();
			name = null;
		}

		if ( elseBranch != null )
		{
			elseBranch.release();
			elseBranch = null;
		}
		CurrencyData.clearList(ifs);
		if ( ifs != null )
		{
			ifs.release();
			ifs = null;
		}
	}

	/** static parse method */
	public static Choose parse(XmlElement elem, ShapeContext pi)
	{
		Choose inst = new Choose(elem);
		inst.readAll(pi);
		return inst;
	}
	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;
		if ( attr.isNamed("name") )
		{
			name = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}
	@Override public final boolean readComplex(XmlElement elem, ShapeContext pi)
	{
		boolean result=true;
		// try reading an `else` element
		if ( elem.equalsString("dgm:else") )
		{
			// Only one else branch is held; a second dgm:else replaces the first reference.
			elseBranch = StyleNode.parse(elem, pi);
		}
		else
			// try reading an `if` element
		if ( elem.equalsString("dgm:if") )
		{
			final RuleNode rule=RuleNode.parse(elem, pi);
			CurrencyData.addItem(ifs, rule, false);
		}
		else result = super.readComplex(elem, pi);
		return result;
	}
}
