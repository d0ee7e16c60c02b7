/*
 * Builds a ShapeOptionReader over an XML element and parses it at once with the given context.
 */
package formula;

final class Frame
	extends ShapeOptionReader
{
	
	@Override
	public final void onReleased()
	{
	}
	
	private Frame(XmlElement elm)
	{
		super(elm);
	}
	
	public static Frame create(XmlElement elm, ShapeContext ctx)
	{
		Frame o = new Frame(elm);
		o.parse(ctx);
		return o;
	}
}
