/*
 * Adds no parsing of its own: the final readOption and readComplex only forward to
 * BaseColorElement, which stops subclasses from overriding either hook.
 */
package formula;

class PassThroughElement extends BaseColorElement
{
	public PassThroughElement(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public void onReleased() {			
	}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		return super.readOption(attribute, importContext);
	}
	@Override
	public final boolean readComplex(XmlElement element, ShapeContext importContext)
	{
		return super.readComplex(element, importContext);
	}
}
