/*
 * A mutable char holder that lets methods such as readRangeFull hand back char results through
 * their parameters.
 */
package formula;

public final class CharValue {
	public char value;

	public CharValue() {
		this.value = 0;
	}

	public CharValue(char c) {
		this.value = c;
	}
}
