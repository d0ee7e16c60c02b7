/*
 * Mutable box for a FormulaFunction that starts at the invalid value.
 */
package formula;

public final class FunctionHolder {
	FormulaFunction function = FormulaFunction._fn_invalid;
	
	public FunctionHolder() {
		function = FormulaFunction._fn_invalid;
	}
}
