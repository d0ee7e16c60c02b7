/*
 * Directional transition that only overrides the base flag mask it reports.
 */
package formula;

public class EdgeTransition extends DirectionalTransition
{
	@Override
	public int getBaseFlags() {
		return 0xC0000000;
	}
}
