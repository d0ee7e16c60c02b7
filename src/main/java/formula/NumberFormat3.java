/*
 * Reads formatCode into numberFormat, which this node then owns and releases; sourceLinked is read
 * and passed through the boolean parser.
 */
package formula;

final class NumberFormat3 extends ValueElement2
{
	public StringValue numberFormat;
	
	private NumberFormat3(XmlElement x)
	{
		super(x);
		numberFormat = null;
	}
	
	@Override
	public void onReleased()
	{
		if (numberFormat != null)
		{
			numberFormat.release();
			numberFormat = null;
		}
	}
	
	public static NumberFormat3 parse(XmlElement x)
	{
		NumberFormat3 result = new NumberFormat3(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("formatCode", i);
		result.numberFormat = i.takeText();
		x.getAttributeValue("sourceLinked", i);
		StringValue sourceLinked = i.takeText();
		XmlUtils.parseBoolean(sourceLinked);
		if (sourceLinked != null)
		{
			sourceLinked.release();
		}
		// The holder is released only after both attributes have been taken, because the second
		// lookup reuses it.
		i.release();
		return result;
	}
}
