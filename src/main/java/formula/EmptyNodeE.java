/*
 * Stores nothing itself. parse hands the element to readAll for the base reader to handle, and
 * onReleased has nothing to release.
 */
package formula;

final class EmptyNodeE extends ShapeOptionReader 
{
	private EmptyNodeE(XmlElement elem)
	{
		super(elem);
	}

	@Override public final void onReleased()
	{
	}

	/** static parse method */
	public static EmptyNodeE parse(XmlElement elem, ShapeContext pi)
	{
		EmptyNodeE inst = new EmptyNodeE(elem);

		inst.readAll(pi);
		return inst;
	}
}
