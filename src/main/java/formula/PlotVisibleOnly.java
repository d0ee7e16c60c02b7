/*
 * Builds a node for the element and fills it through the inherited parse with the shape context.
 */
package formula;

final class PlotVisibleOnly extends ValueElement2
{
	private PlotVisibleOnly(XmlElement x)
	{
		super(x);
	}
	
	@Override
	public void onReleased()
	{
		
	}
	
	public static PlotVisibleOnly parse(XmlElement x, ShapeContext c)
	{
		PlotVisibleOnly result = new PlotVisibleOnly(x);
		result.parse(c);
		return result;
	}
}
