/*
 * Reads a color element whose g attribute is stored in the value field inherited from
 * BaseColorElement; other attributes go to the base reader.
 */
package formula;

final class GroupFill extends BaseColorElement {

	public GroupFill(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static GroupFill parse(XmlElement elem, ShapeContext pi)
	{
		GroupFill inst = new GroupFill(elem);

		inst.readAll(pi);
		return inst;
	}
	@Override public final boolean readOption(LiteralValue attr, ShapeContext pi)
	{
		boolean result=true;
		if ( attr.isNamed("g") )
		{
			value = attr.unquoted(true);
		}
		else result = super.readOption(attr, pi);
		return result;
	}
}
