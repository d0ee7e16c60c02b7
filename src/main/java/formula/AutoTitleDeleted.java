/*
 * Builds a node from an element's val attribute; the text is taken from the holder, passed through
 * the boolean parser and released before the node is returned.
 */
package formula;

final class AutoTitleDeleted extends ValueElement2
{
	private AutoTitleDeleted(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static AutoTitleDeleted parseVal(XmlElement x)
	{
		AutoTitleDeleted result = new AutoTitleDeleted(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue val = i.takeText();
		XmlUtils.parseBoolean(val);
		if (val != null)
		{
			val.release();
		}
		return result;
	}
}
