package formula;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps long keys to DocumentLayoutHelper values in a HashMap, boxing each key to Long so that
 * equal numbers find the same entry. put and store behave alike; store relies on autoboxing.
 * forEachEntry hands every pair to an EntryVisitor, in HashMap's unspecified order.
 */
public final class LongKeyedMap extends DocumentLayoutHelper
{
	private HashMap entries = new HashMap();

	public final DocumentLayoutHelper get4
		(
		long key_in
		)
	{
	// A missing key returns null.
	return (DocumentLayoutHelper)this.entries.get(Long.valueOf(key_in));
	}

	public final void put
		(
		long key_in,
		DocumentLayoutHelper value_in
		)
	{
	// An existing entry is replaced without any release of the old value.
	this.entries.put(Long.valueOf(key_in), value_in);
	}

	public final void store
		(
		long key_in,
		DocumentLayoutHelper value_in
		)
	{
	this.entries.put(key_in, value_in);
	}

	public final void remove
		(
		long key_in
		)
	{
	this.entries.remove(Long.valueOf(key_in));
	}

	public final void forEachEntry
		(
		EntryVisitor action_in
		)
	// calls action_in.visit(long key_in, DocumentLayoutHelper value_in) on each key-value pair
	{
	for( Iterator iter = this.entries.entrySet().iterator(); iter.hasNext(); )
		{
        Map.Entry entry = (Map.Entry)iter.next();
        action_in.visit( ((Long)entry.getKey()).longValue(), (DocumentLayoutHelper)entry.getValue() );
		}
	}
}
