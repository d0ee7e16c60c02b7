/*
 * Reads an element's val attribute into crossBetween, which becomes true only when the text
 * matches none of cross, in or out, ignoring case.
 */
package formula;

final class CrossBetween2 extends ValueElement2
{
	public boolean crossBetween;
	
	private CrossBetween2(XmlElement x)
	{
		super(x);
		crossBetween = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static CrossBetween2 parseVal(XmlElement x)
	{
		CrossBetween2 result = new CrossBetween2(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue text = i.takeText();
		if (!CurrencyData.equalsIgnoreCaseString(text, "cross") && !CurrencyData.equalsIgnoreCaseString(text, "in") && !CurrencyData.equalsIgnoreCaseString(text, "out"))
		{
			result.crossBetween = true;
		}
		// The text is released after the comparisons, since only the flag is kept.
		if (text != null)
		{
			text.release();
		}
		return result;
	}
}
