/*
 * Layout helper whose release hook does nothing, so releasing frees no held values.
 */
package formula;

final class NoOpRecord3 extends DocumentLayoutHelper
{
	// IMPLEMENTATION:
	@Override
	public final void onReleased()
	{
	}
}
