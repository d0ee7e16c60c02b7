/*
 * Reads an element's val attribute into one flag: crossesValue becomes true only when the text
 * matches none of cross, in or out, ignoring case.
 */
package formula;

final class AxisCrossing extends ValueElement2
{
	public boolean crossesValue;
	
	private AxisCrossing(XmlElement x)
	{
		super(x);
		crossesValue = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static AxisCrossing parseVal(XmlElement x)
	{
		AxisCrossing result = new AxisCrossing(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue text = i.takeText();
		if (!CurrencyData.equalsIgnoreCaseString(text, "cross") && !CurrencyData.equalsIgnoreCaseString(text, "in") && !CurrencyData.equalsIgnoreCaseString(text, "out"))
		{
			result.crossesValue = true;
		}
		// The text is released once compared, because the node keeps only the flag.
		if (text != null)
		{
			text.release();
		}
		return result;
	}
}
