/*
 * Builds a node from an element; when val text is present, it is converted with toInt and then
 * released.
 */
package formula;

final class PlotVisibleFlag extends ValueElement2
{
	private PlotVisibleFlag(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static PlotVisibleFlag parseVal(XmlElement x)
	{
		PlotVisibleFlag result = new PlotVisibleFlag(x);
		ValueHolder i = new ValueHolder();
		x.getAttributeValue("val", i);
		StringValue val = i.takeText();
		if (val != null)
		{
			val.toInt();
			val.release();
		}
		return result;
	}
}
