/*
 * Forwards attributes to BaseColorElement through a final readOption, so subclasses cannot change
 * attribute handling.
 */
package formula;

class PassthroughAttrElement extends BaseColorElement
{
	public PassthroughAttrElement(XmlElement namespacedNodeName)
	{
		super(namespacedNodeName);
	}
	@Override
	public void onReleased() {}
	@Override
	public final boolean readOption(LiteralValue attribute, ShapeContext importContext)
	{
		return super.readOption(attribute, importContext);
	}

}
