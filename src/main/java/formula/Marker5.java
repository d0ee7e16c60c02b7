/*
 * Reads a marker element's val attribute into enabled, which holds the boolean parser's result;
 * the taken text is released afterwards.
 */
package formula;

final class Marker5 extends ValueElement2
{
	public boolean enabled;
	
	private Marker5(XmlElement x)
	{
		super(x);
		enabled = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static Marker5 parseVal(XmlElement x)
	{
		Marker5 result = new Marker5(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue val = i.takeText();
		result.enabled = XmlUtils.parseBoolean(val);
		if (val != null)
		{
			val.release();
		}
		return result;
	}
}
