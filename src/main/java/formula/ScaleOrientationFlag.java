/*
 * isDeleted takes the boolean parser's result for the val text, and that text is released
 * afterwards.
 */
package formula;

final class ScaleOrientationFlag extends ValueElement2
{
	public boolean isDeleted;
	
	private ScaleOrientationFlag(XmlElement x)
	{
		super(x);
		isDeleted = false;
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ScaleOrientationFlag parseVal(XmlElement x)
	{
		ScaleOrientationFlag result = new ScaleOrientationFlag(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue val = i.takeText();
		result.isDeleted = XmlUtils.parseBoolean(val);
		if (val != null)
		{
			val.release();
		}
		return result;
	}
}
