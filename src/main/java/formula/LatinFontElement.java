/*
 * Builds a FontInfo element: create constructs it and runs parseChildren with the import context,
 * so all parsing behaviour is inherited from FontInfo.
 */
package formula;

final class LatinFontElement extends FontInfo
{
	private LatinFontElement(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public final void onReleased()
	{
	}
	public static LatinFontElement create(XmlElement namespacedNodeName, ShapeContext importContext)
	{
		LatinFontElement latinFontElement = new LatinFontElement(namespacedNodeName);
		latinFontElement.parseChildren(importContext);
		return latinFontElement;
	}
}
