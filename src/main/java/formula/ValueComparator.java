package formula;

public class ValueComparator extends DocumentLayoutHelper
{
	public int compareValues(DocumentLayoutHelper a, DocumentLayoutHelper b)
	// returns 0 for equality, 1 for a > b, -1 for a < b
	{
	return 0; // placeholder to be overridden
	}
}
