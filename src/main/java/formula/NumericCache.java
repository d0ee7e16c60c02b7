/*
 * Parses a cached numeric series in one pass over its children. Each pt element is appended to
 * points in document order, formatCode, ptCount and extLst fill single fields, and other tags go
 * to readComplex.
 */
package formula;

/**
 * Numeric point cache: format code, point list, point count and extension list.
 */
final class NumericCache extends ValueElement2
{
	public ValueRef2 formatCode;
	public ExtensionList2 extList;
	public ValueList points;
	public IntValueNode ptCount;
	
	private NumericCache(XmlElement x)
	{
		super(x);
		formatCode = null;
		extList = null;
		// points starts as a fresh list, so parse can append to it without a null check.
		points = CurrencyData.newDefault();
		ptCount = null;
	}
	
	@Override
	public void onReleased()
	{
		if (formatCode != null)
		{
			formatCode.release();
			formatCode = null;
		}
		if (extList != null)
		{
			extList.release();
			extList = null;
		}
		// The entries are cleared before the list itself is released and nulled.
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
	
	public static NumericCache parse(XmlElement x, ShapeContext c)
	{
		NumericCache result = new NumericCache(x);
		ValueList children = x.children;
		int count = CurrencyData.sizeOf(children);
		for (int i = 0; i < count; i++)
		{
			XmlElement child = CurrencyData.itemAt(children, i);
			if (child.equalsString("c:extLst"))
			{
				result.extList = ExtensionList2.parse(child, c);
			}
			else if (child.equalsString("c:formatCode"))
			{
				result.formatCode = ValueRef2.parse(child);
			}
			else if (child.equalsString("c:pt"))
			{
				// Points are stored in arrival order, and ptCount is read separately with no check
				// against the number of pt elements found.
				SeriesHeader pt = SeriesHeader.parse(child, c);
				CurrencyData.addToList(result.points, pt, false);
			}
			else if (child.equalsString("c:ptCount"))
			{
				result.ptCount = IntValueNode.parse(child);
			}
			else
			{
				result.readComplex(child, c);
			}
		}
		return result;
	}
}
