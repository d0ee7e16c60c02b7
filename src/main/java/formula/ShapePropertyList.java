package formula;

/**
 * Keeps a table of property entries and owns the property-list holder handed to its constructor,
 * releasing both when it is released.
 */
public class ShapePropertyList extends DocumentLayoutHelper
{
	private PropertyListHolder holder;
	public ValueList propertyTable;

	public ShapePropertyList(PropertyListHolder data)
	{
		holder = data;
		propertyTable = CurrencyData.newList();
	}
	
	// IMPLEMENTATION:
	@Override
	public void onReleased()
	{
		if (holder != null)
		{
			holder.release();
			holder = null;
		}
		// The table is cleared before its own release, so its entries are dropped first.
		CurrencyData.clearList(propertyTable);

		if (propertyTable != null)
		{
			propertyTable.release();
			propertyTable = null;
		}
	}
	
	
	public void addEntry(PropertyEntry item)
	{
		CurrencyData.pushItem(propertyTable, item, true);
	}
	
	
	public PropertyEntry findEntry(PropertyKey key)
	{
		return null;
	}
}
