/*
 * Parses a marker element's children in one pass: extLst, size, spPr and symbol each fill one
 * field, and other tags go to readComplex. onReleased frees and nulls all four fields, so the node
 * owns each child it stores.
 */
package formula;

final class MarkerGroup extends ValueElement2
{
	private ExtensionList2 extList;
	private ClearedFlag size;
	public ShapeProperties7 shapeProperties;
	public MarkerSymbol symbol;

	private MarkerGroup(XmlElement x)
	{
		super(x);
		extList = null;
		size = null;
		shapeProperties = null;
		symbol = null;
	}
	
	@Override
	public void onReleased()
	{
		if (extList != null)
		{
			extList.release();
			extList = null;
		}
		if (size != null)
		{
			size.release();
			size = null;
		}
		if (shapeProperties != null)
		{
			shapeProperties.release();
			shapeProperties = null;
		}
		if (symbol != null)
		{
			symbol.release();
			symbol = null;
		}
	}
	
	public static MarkerGroup parse(XmlElement x, ShapeContext c)
	{
		MarkerGroup result = new MarkerGroup(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		// A repeated tag replaces the field set by the earlier one.
		for (int i = 0; i < count; i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);
			if (child.equalsString("c:extLst"))
			{
				result.extList = ExtensionList2.parse(child, c);
			}
			else if (child.equalsString("c:size"))
			{
				result.size = ClearedFlag.parse(child);
			}
			else if (child.equalsString("c:spPr"))
			{
				result.shapeProperties = ShapeProperties7.parse(child, c);
			}
			else if (child.equalsString("c:symbol"))
			{
				// The symbol is built with create and, unlike the other children, gets no shape
				// context.
				result.symbol = MarkerSymbol.create(child);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}
