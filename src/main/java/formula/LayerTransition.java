/*
 * Takes all behaviour from FlipTransition, except that getOrFlags returns 0x80.
 */
package formula;

public class LayerTransition extends FlipTransition {
	@Override
	public int getOrFlags() {
		return 0x80;
	}
}
