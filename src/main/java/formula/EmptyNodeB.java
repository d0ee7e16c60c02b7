/*
 * Has no fields of its own. parse runs readAll so the base reader handles every attribute and
 * child, and onReleased is empty.
 */
package formula;

final class EmptyNodeB extends ShapeOptionReader
{
	private EmptyNodeB(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static EmptyNodeB parse(XmlElement elem, ShapeContext pi)
	{
		EmptyNodeB inst = new EmptyNodeB(elem);

		inst.readAll(pi);
		return inst;
	}
}
