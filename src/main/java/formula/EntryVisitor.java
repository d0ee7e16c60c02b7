package formula;

/**
 * Callback base for LongKeyedMap.forEachEntry; visit does nothing until a subclass overrides it.
 */
public class EntryVisitor extends DocumentLayoutHelper
{
	public EntryVisitor()
	{
	super();
	}

	public void visit
		(
		long key_in,
		DocumentLayoutHelper value_in
		)
	{
	// placeholder to be overridden
	}
}
