/*
 * Mutable box for an OperatorType that starts at the invalid value.
 */
package formula;

public final class OperatorHolder {
	OperatorType operator = OperatorType._ot_invalid;
	
	public OperatorHolder() {
		operator = OperatorType._ot_invalid;
	}
}
