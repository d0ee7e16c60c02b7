/*
 * Holds no fields of its own. parse runs readAll, leaving all attributes and children to the base
 * reader, and release frees nothing.
 */
package formula;

final class EmptyNodeA extends ShapeOptionReader 
{
	private EmptyNodeA(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static EmptyNodeA parse(XmlElement elem, ShapeContext pi)
	{
		EmptyNodeA inst = new EmptyNodeA(elem);

		inst.readAll(pi);
		return inst;
	}
}
