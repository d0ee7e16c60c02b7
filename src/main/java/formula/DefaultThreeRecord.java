/*
 * Fixes the CStringAtom constructor arguments to 0 and 3 for every instance.
 */
package formula;

final class DefaultThreeRecord extends CStringAtom
{
	public DefaultThreeRecord()
	{
		super((byte)0, (char)3);
	}
}
