/*
 * rotation holds val converted with toInt and stays 0 when the element has no val text; the text
 * is released after conversion.
 */
package formula;

final class RotationDegrees extends ValueElement2
{
	public int rotation;
	
	private RotationDegrees(XmlElement x)
	{
		super(x);
		rotation = 0;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static RotationDegrees parseVal(XmlElement x)
	{
		RotationDegrees result = new RotationDegrees(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue val = i.takeText();
		if (val != null)
		{
			result.rotation = val.toInt();
			val.release();
		}
		return result;
	}
}
