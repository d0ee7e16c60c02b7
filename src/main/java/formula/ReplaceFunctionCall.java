/*
 * Evaluator object for REPLACE; it keeps the function and its operands in the ProxyCell base.
 */
package formula;

public final class ReplaceFunctionCall extends ProxyCell {
	
	public ReplaceFunctionCall(SpreadsheetFunction origin, ArgList operands) {
		super(origin, operands);
	}

}
