/*
 * ProxyCell that pairs a spreadsheet function with its argument list.
 */
package formula;

public final class FunctionResult extends ProxyCell {

	public FunctionResult(SpreadsheetFunction function, ArgList args) {

		super(function, args);
	}

}
