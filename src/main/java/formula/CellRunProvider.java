/*
 * Hands out a fresh CellRunIterator over its column for each resolver request, passing both flags
 * through unchanged.
 */
package formula;

final class CellRunProvider extends CharStyle
{
	private Column source = null;

	public CellRunProvider(Column source)
	{
		this.source = source;
	}
	@Override
	public final void onReleased()
	{
	}

	@Override
	public final CellStyleResolver createResolver(
			boolean a, boolean b)
	{
		return (CellStyleResolver)new CellRunIterator(
					this, this.source, a, b);
	}
}
