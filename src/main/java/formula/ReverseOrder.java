/*
 * Sets isMaxMin true only when val equals maxMin ignoring case, then releases the taken text.
 */
package formula;

final class ReverseOrder extends ValueElement2
{
	public boolean isMaxMin;
	
	private ReverseOrder(XmlElement x)
	{
		super(x);
		isMaxMin = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ReverseOrder parseVal(XmlElement x)
	{
		ReverseOrder result = new ReverseOrder(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue text = i.takeText();
		if (CurrencyData.equalsIgnoreCaseString(text, "maxMin"))
		{
			result.isMaxMin = true;
		}
		if (text != null)
		{
			text.release();
		}
		return result;
	}
}
