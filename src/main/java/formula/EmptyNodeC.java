/*
 * Carries no state of its own. parse runs readAll, the base reader takes all attributes and
 * children, and release has nothing to free.
 */
package formula;

final class EmptyNodeC extends ShapeOptionReader 
{
	private EmptyNodeC(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static EmptyNodeC parse(XmlElement elem, ShapeContext pi)
	{
		EmptyNodeC inst = new EmptyNodeC(elem);

		inst.readAll(pi);
		return inst;
	}
}
