/*
 * Keeps one retained ItemPair as the current reference and releases it on release; the worksheet
 * passed to the constructor is not stored.
 */
package formula;

public final class ReferenceHolder extends DocumentLayoutHelper
{
	private ItemPair current;
	
	
	public
	ReferenceHolder(SheetModel worksheet)
	{
		current = null;
	}
	
	
	@Override
	public final void
	onReleased()
	{
		if( current != null ) {
			current.release();
			current = null;
		}
	}
	
	
	public final void
	setCurrent(ItemPair reference)
	{
		// Passing the object already held does nothing, which avoids releasing it before retaining
		// it again.
		if( current != reference ) {
			if( current != null ) {
				current.release();
				current = null;
			}
			current = (ItemPair)reference.retain();
		}
	}
}
