package formula;

import java.util.HashMap;

/**
 * Maps names to values using each StringValue's toString as the key, so two StringValue objects
 * with the same text share one entry.
 */
public final class NamedObjectMap extends DocumentLayoutHelper
{
	private HashMap map = null;

	public NamedObjectMap()
	{
	this.map = new HashMap();
	}

	public NamedObjectMap(int capacity_in)
	{
	this.map = new HashMap(capacity_in);
	}

	public final DocumentLayoutHelper get5(StringValue name_in)
	{
	// A null name returns null without a lookup; put has no such guard and needs a non-null name.
	return (null != name_in)? ((DocumentLayoutHelper)this.map.get(name_in.toString())) : ((DocumentLayoutHelper)null);
	}

	public final void put
		(
		StringValue name_in,
		DocumentLayoutHelper value_in
		)
	{
	this.map.put(name_in.toString(), value_in);
	}
}
