/*
 * Holds a single integer count that starts at zero.
 */
package formula;

final class IntHolder
	extends DocumentLayoutHelper
{
	public IntHolder()
	{
		this.count = 0;
	}

	public int count = 0;

}
