/*
 * Pairs an integer index with a name, both set by the constructor.
 */
package formula;

public final class NamedIndex
{
	String name;
	int index = -1;

	public NamedIndex(int idx, String string)
	{
		name = string;
		index = idx;
	}
}
