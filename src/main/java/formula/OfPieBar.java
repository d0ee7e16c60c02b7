/*
 * Reads the val attribute into isBar, which is set true only when the text equals bar ignoring
 * case; any other value leaves it false.
 */
package formula;

final class OfPieBar extends ValueElement2
{
	public boolean isBar;
	
	private OfPieBar(XmlElement x)
	{
		super(x);
		isBar = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static OfPieBar parseVal(XmlElement x)
	{
		OfPieBar result = new OfPieBar(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue text = i.takeText();
		if (CurrencyData.equalsIgnoreCaseString(text, "bar"))
		{
			result.isBar = true;
		}
		if (text != null)
		{
			text.release();
		}
		return result;
	}
}
