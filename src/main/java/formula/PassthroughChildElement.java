/*
 * Forwards child elements to BaseColorElement through a final readComplex, so subclasses cannot
 * change child handling.
 */
package formula;

class PassthroughChildElement extends BaseColorElement
{
	public PassthroughChildElement (XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public void onReleased() {}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		return super.readComplex(element, importContext);
	}

}
