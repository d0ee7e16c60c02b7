/*
 * A CStringAtom built with instance value 2.
 */
package formula;

final class CStringAtomVariant extends CStringAtom
{
	public CStringAtomVariant()
	{
		super((byte) 0, (char) 2);
	}
}
