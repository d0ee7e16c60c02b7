/*
 * Passes its element to ShapeOptionReader and keeps nothing of its own to release.
 */
package formula;

class SimpleContainer extends ShapeOptionReader
{
	public
	SimpleContainer(XmlElement elem)
	{
		super(elem);
	}
	
	
	@Override
	public void
	onReleased()
	{
	}
}
