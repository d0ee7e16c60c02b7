/*
 * Builds a node on the BaseColorElement base and fills it through the inherited parse with the
 * given shape context.
 */
package formula;

final class ChartTextElement extends BaseColorElement
{
	private ChartTextElement(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static ChartTextElement parse(XmlElement x, ShapeContext c)
	{
		ChartTextElement result = new ChartTextElement(x);
		result.parse(c);
		return result;
	}
}
