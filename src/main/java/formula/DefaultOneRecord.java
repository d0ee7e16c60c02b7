/*
 * Fixes the TextAtom constructor arguments to 0 and 1 for every instance.
 */
package formula;

final class DefaultOneRecord extends TextAtom
{
	public DefaultOneRecord()
	{
		super((byte)0, (char)1);
	}
}
