/*
 * Declares no fields. parse runs readAll with the base reader handling the whole element, and
 * onReleased therefore does nothing.
 */
package formula;

final class EmptyNodeD extends ShapeOptionReader 
{
	private EmptyNodeD(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static EmptyNodeD parse(XmlElement elem, ShapeContext pi)
	{
		EmptyNodeD inst = new EmptyNodeD(elem);

		inst.readAll(pi);
		return inst;
	}
}
