/*
 * Holds one char value, which starts at zero and has nothing to release.
 */
package formula;

final class CharValueRecord extends IndexedValue
{
	public char Value;
	
	public CharValueRecord()
	{
		Value = 0;
	}
	
	@Override
	public final void onReleased(){}
}
