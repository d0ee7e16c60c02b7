/*
 * Takes all behaviour from SplitHalvesTransition, except that getOrFlags returns 0.
 */
package formula;

public final class NullTransition extends SplitHalvesTransition {
	@Override
	public final int getOrFlags() {
		return 0;
	}
}
