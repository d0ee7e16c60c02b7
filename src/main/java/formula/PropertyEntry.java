/*
 * Layout helper for one property entry, whose release hook does nothing.
 */
package formula;

class PropertyEntry extends DocumentLayoutHelper
{
	// IMPLEMENTATION:		
	@Override public void onReleased()
	{
	}
	
	public PropertyEntry(ShapePropertyList owner, int group)
	{
	}
}
