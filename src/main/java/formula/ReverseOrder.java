package formula;

/**
 * Axis orientation read from the val attribute.
 */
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
	
	/**
	 * isMaxMin is set only when val equals maxMin, ignoring case. Any other value keeps it false.
	 */
	public static ReverseOrder parseVal(XmlElement x)
	{
		ReverseOrder result = new ReverseOrder(x);
		ValueHolder<StringValue> i = new ValueHolder<StringValue>();
		x.getAttributeValue("val", i);
		StringValue text = i.take();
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
