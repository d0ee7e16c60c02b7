/*
 * Owns a list of properties created at construction; release empties the list, then releases it
 * and nulls the field.
 */
package formula;

class PropertyListHolder extends DocumentLayoutHelper
{
	public ValueList properties;
	public PropertyListHolder()
	{
		properties = CurrencyData.newList();
	}
	
	// IMPLEMENTATION:		
	@Override
	public void onReleased()
	{
		CurrencyData.resetList(properties);
		if (properties != null)
		{
			properties.release();
			properties = null;
		}
	}
}
