/*
 * Parses a numeric data reference: c:f gives the formula, c:numCache the cached values through
 * NumericCache, and c:extLst an extension list, while other children go to readComplex. The node
 * owns all three and releases them in onReleased.
 */
package formula;

final class NumericReference extends ValueElement2
{
	private ExtensionList2 extList;
	public CategoryRef formula;
	public NumericCache numCache;
	
	private NumericReference(XmlElement x)
	{
		super(x);
		extList = null;
		formula = null;
		numCache = null;
	}
	
	@Override
	public void onReleased()
	{
		if (extList != null)
		{
			extList.release();
			extList = null;
		}
		if (formula != null)
		{
			formula.release();
			formula = null;
		}
		if (numCache != null)
		{
			numCache.release();
			numCache = null;
		}
	}
	
	public static NumericReference parse(XmlElement x, ShapeContext c)
	{
		NumericReference result = new NumericReference(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);
			if (child.equalsString("c:extLst"))
			{
				result.extList = ExtensionList2.parse(child, c);
			}
			else if (child.equalsString("c:f"))
			{
				// The formula is parsed by CategoryRef with no shape context.
				result.formula = CategoryRef.parse(child);
			}
			else if (child.equalsString("c:numCache"))
			{
				result.numCache = NumericCache.parse(child, c);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}
