/*
 * Per-evaluation state for COMBIN, holding the truncated first argument until the second one
 * arrives.
 */
package formula;

public final class CombinState extends ProxyCell {
	public int value;

	public CombinState(SpreadsheetFunction function,
			ArgList args) {
		super(function, args);
		this.value = 0;
	}
}
