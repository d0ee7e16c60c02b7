/*
 * Parses a cached string series through the inherited parse, which hands each child to the
 * overridden readComplex. Pt elements are appended to points in order, and formatCode, ptCount and
 * extLst fill private fields. Unlike NumericCache, the dispatch lives in readComplex and returns
 * the base result for tags it does not know.
 */
package formula;

final class StringCache extends ValueElement2
{
	private ExtensionList2 extList;
	private ValueRef2 formatCode;
	private ValueList points;
	private IntValueNode ptCount;
	
	private StringCache(XmlElement x)
	{
		super(x);
		extList = null;
		formatCode = null;
		points = CurrencyData.newDefault();
		ptCount = null;
	}
	
	@Override
	public void onReleased()
	{
		if (extList != null)
		{
			extList.release();
			extList = null;
		}
		if (formatCode != null)
		{
			formatCode.release();
			formatCode = null;
		}
		CurrencyData.clearList(points);
		if (points != null)
		{
			points.release();
			points = null;
		}
		if (ptCount != null)
		{
			ptCount.release();
			ptCount = null;
		}
	}
	
	public static StringCache parse(XmlElement x, ShapeContext c)
	{
		StringCache result = new StringCache(x);
		result.parse(c);
		return result;
	}
	
	@Override
	public boolean readComplex(XmlElement x, ShapeContext c)
	{
		// Starts true, so each tag matched here reports as handled.
		boolean result = true;
		if (x.equalsString("c:extLst"))
		{
			extList = ExtensionList2.parse(x, c);
		}
		else if (x.equalsString("c:formatCode"))
		{
			formatCode = ValueRef2.parse(x);
		}
		else if (x.equalsString("c:pt"))
		{
			SeriesHeader pt = SeriesHeader.parse(x, c);
			CurrencyData.addToList(points, pt, false);
		}
		else if (x.equalsString("c:ptCount"))
		{
			ptCount = IntValueNode.parse(x);
		}
		else
		{
			result = super.readComplex(x, c);
		}
		return result;
	}
}
